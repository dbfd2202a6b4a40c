/*
 * Drives the game from a cold boot through the main menu, server list, login, registration,
 * password recovery, city founding, help and quit. Each test scripts taps, keys and typed text on
 * the Device and then polls a condition with until. The helpers build on each other: menu waits
 * for the main menu, toServerList opens the server screen and loads the list, toLogin goes on to
 * the login screen, and logIn fills and submits the form. Statics in SelectServerActivity,
 * GameController and HttpWorker outlive a test, so boot and shutdown reset them. The last three
 * tests inject broken or empty replies to reach the error dialogs.
 */
package com.lanbebex.dragonsanguo.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.building.CityNamePage;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.GuideScreen;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.building.MainMenu;
import com.lanbebex.dragonsanguo.building.SplashPage;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The way into the game, from the launcher, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
   /**
    * Host and port under which the server keeps account data; only the gold lookup in the
    * city-founding test uses it.
    */
   static final String GAME_HOST = "game.server.example:8000";
   /**
    * Made fresh in boot and shut down in shutdown, so no test sees another test's screens or
    * server data.
    */
   private Device device;

   @Before
   public void boot() throws Exception {
      // the server screen keeps its version check and list in statics; each test starts afresh
      SelectServerActivity.versionChecking = false;
      SelectServerActivity.serverNames = null;
      SelectServerActivity.serverIps = null;
      // The chained assignment empties both the login id and the password, so no account from an
      // earlier test carries into this one.
      GameController.loginId = GameController.loginPwd = "";
      // Booting comes after the resets, so start-up reads the cleared statics.
      device = Device.boot();
   }

   @After
   public void shutdown() {
      device.shutdown();
      HttpWorker.enabled = true; // AppExit turns the workers off
   }

   // ---- helpers shared by the tests ----

   private void menu() {
      // Both checks are needed: the menu can be the game's top view while another activity covers
      // the game.
      device.until("main menu", 15000, () -> GameView.peek() instanceof MainMenu && device.gameInFront());
   }

   private void toServerList() throws Exception {
      menu();
      // The same point the help test uses to enter the selected entry; with the first entry
      // selected, it opens the server screen.
      device.play("tap 241 744");
      device.until("server screen", 15000, () -> device.front() instanceof SelectServerActivity);
      // This first OK starts the version check and the list fetch. The list counts as loaded once
      // the spinner "sp" exists.
      device.play("click OK");
      device.until("server list", 15000, () -> device.find("sp") != null);
   }

   private void toLogin() throws Exception {
      toServerList();
      // This second OK accepts the selected server and moves on to login.
      device.play("click OK");
      device.until("login screen", 15000, () -> device.front() instanceof LoginActivity);
   }

   private void logIn(String id, String pwd) throws Exception {
      // The newline-separated script types the id and password and clicks Button01. It does not
      // wait, so callers poll for the outcome themselves.
      device.play("type EditText01 " + id + "\ntype EditText02 " + pwd + "\nclick Button01");
   }

   /** The alert showing now (not a progress dialog). */
   private AlertDialog alert(String what) {
      // ProgressDialog extends AlertDialog, so the latest dialog may be a request spinner. Only a
      // showing non-progress dialog ends the wait.
      device.until(what, 15000, () -> {
         AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
         return d != null && !(d instanceof ProgressDialog) && d.isShowing();
      });
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   private static String message(AlertDialog d) {
      // String.valueOf turns a null message into "null", so a missing message fails assertEquals
      // instead of throwing.
      return String.valueOf(shadowOf(d).getMessage());
   }

   private String text(String id) {
      // EditText extends TextView, so this also reads input fields such as EditText01.
      return ((TextView) device.find(id)).getText().toString();
   }

   private static Object field(Object o, String name) {
      try {
         // getDeclaredField searches only the runtime class, not its superclasses, so the field
         // must be declared there.
         Field f = o.getClass().getDeclaredField(name);
         f.setAccessible(true);
         return f.get(o);
      } catch (ReflectiveOperationException e) {
         // Rethrown as an AssertionError, so a wrong field name fails the test.
         throw new AssertionError(e);
      }
   }

   // ---- the tests ----

   @Test
   public void startShowsTheSplashThenTheMainMenu() throws Exception {
      // Checked at once after boot, with no wait, so the splash must already be the top view.
      assertTrue(GameView.peek() instanceof SplashPage);
      menu();
      device.play("wait 300\nshot target/menu.png");
   }

   @Test
   public void choosingAServerChecksTheVersionAndTakesItsAddress() throws Exception {
      toServerList();
      AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
      // When the versions match, the latest dialog is either absent or the progress spinner left
      // over from the request.
      assertTrue("same version: no update offered", update == null || update instanceof ProgressDialog);
      Spinner list = (Spinner) device.find("sp");
      // The list holds two servers, and position 1 is the second one.
      assertEquals(2, list.getCount());
      assertEquals("二区(100x100)", list.getItemAtPosition(1));
      list.setSelection(1);
      // The selection is handled after setSelection returns, so the test waits for the URL to
      // change.
      device.until("second server chosen", 15000, () -> GameController.serverUrl.contains("game2"));
      assertEquals("http://game2.server.example:8000/sango?", GameController.serverUrl);
      // The size in the server's entry becomes the world dimensions, 100 by 100 here.
      assertEquals(100, GameController.worldHeight);
      assertEquals(100, GameController.worldWidth);
      device.key(4);                                         // back to the menu, then the cached list again
      toServerList();
      // On the second pass the first server is selected again, and its world height is 150.
      device.until("first server again", 15000, () -> !GameController.serverUrl.contains("game2"));
      assertEquals(150, GameController.worldHeight);
      device.play("shot target/servers.png\nclick OK");
      device.until("login screen", 15000, () -> device.front() instanceof LoginActivity);
   }

   @Test
   public void registeringWithTheCaptchaShowsTheNewAccountAndAWrongCodeFails() throws Exception {
      toLogin();
      device.play("click Button02");
      device.until("captcha", 15000, () -> device.front() instanceof ResgisterActivity
            && ((ImageView) device.find("checkimage")).getDrawable() != null);
      device.play("type Email 13800000001\ntype Code 1111\nclick OK"); // the first captcha reads 1111
      device.until("registerok", 15000, () -> device.find("zhanghao") != null);
      // Registration sets GameController.loginPwd, and the page shows account 10001 followed by
      // that password.
      assertTrue(text("zhanghao"), text("zhanghao").startsWith("10001  密码:" + GameController.loginPwd));
      assertTrue(text("mima"), text("mima").contains("注册成功"));
      // The new id is stored in MainActivity's private preferences under the key "loginId".
      assertEquals("10001", MainActivity.instance.getPreferences(Context.MODE_PRIVATE).getString("loginId", ""));
      device.play("shot target/registerok.png\nclick OK");
      device.until("login screen", 15000, () -> device.front() instanceof LoginActivity);
      // Back on the login screen, the id field is prefilled with the new account.
      assertEquals("10001", text("EditText01"));
      device.play("click Button02");
      device.until("second captcha", 15000, () -> device.front() instanceof ResgisterActivity
            && ((ImageView) device.find("checkimage")).getDrawable() != null);
      device.play("type Code 1111\nclick OK"); // the second reads 2222
      device.until("registerfail", 15000, () -> device.find("content") != null);
      assertEquals("验证码错误，请重新输入", text("content"));
   }

   @Test
   public void forgottenPasswordSendsTheNumberAndAnEmptyOneIsRefused() throws Exception {
      // Binds phone number 13900000002 to account 20002, so a lookup by that number finds it.
      device.server.addAccount("20002", "pw2", "13900000002");
      toLogin();
      device.play("click Button03");
      device.until("forget screen", 15000, () -> device.front() instanceof ForgetActivity);
      // Typing with no text leaves the field empty. The refusal message then holds an empty
      // number, which is why two spaces appear at 178.
      device.play("type PhoneNum\nclick OK");
      device.until("refusal", 15000, () -> device.find("content") != null);
      assertEquals("手机号  没有绑定任何账号", text("content"));
      device.play("click OK");
      device.until("login screen", 15000, () -> device.front() instanceof LoginActivity);
      device.play("click Button03");
      device.until("forget screen", 15000, () -> device.front() instanceof ForgetActivity);
      device.play("type PhoneNum 13900000002\nclick OK");
      // the answer is result 0: the page shows the account saved on this device
      device.until("found", 15000, () -> device.find("zhanghao") != null);
      // Compared against GameController.loginId rather than 20002, because the page shows the
      // account saved on the device.
      assertEquals(GameController.loginId, text("zhanghao"));
   }

   @Test
   public void loginEntersAndSavesTheAccountAndAWrongPasswordFails() throws Exception {
      device.server.addPlayer("20001", "secret", "洛阳", 1);
      toLogin();
      logIn("20001", "wrong");
      AlertDialog failed = alert("login failure");
      assertEquals("登录失败", String.valueOf(shadowOf(failed).getTitle()));
      assertEquals("账号或密码错误", message(failed));
      // Dismissing the failure dialog leaves the login screen ready for the correct password.
      failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      device.enterCity("20001", "secret");
      SharedPreferences prefs = MainActivity.instance.getPreferences(Context.MODE_PRIVATE);
      // The id and the password are both saved after a successful login.
      assertEquals("20001", prefs.getString("loginId", ""));
      assertEquals("secret", prefs.getString("loginPwd", ""));
      // The city name in the order comes from the player the server was given.
      assertEquals("洛阳", GameView.getLogic().getOrder().getCName());
   }

   @Test
   public void aNewPlayerFoundsACity() throws Exception {
      // This account has no player, so logging in leads to the city naming page and not to a city.
      device.server.addAccount("30001", "pw", null);
      toLogin();
      logIn("30001", "pw");
      device.until("city name page", 15000, () -> GameView.peek() instanceof CityNamePage && device.gameInFront());
      CityNamePage page = (CityNamePage) GameView.peek();
      device.tapArea(page.getHitArea(3)); // the name field
      device.until("input", 15000, () -> device.front() instanceof InputActivity);
      device.play("type InputEditText01 新城\nclick InputOK");
      // Waits for the game to be back in front with the typed name in the page's private cityName
      // field.
      device.until("name taken", 15000, () -> device.gameInFront() && "新城".equals(field(page, "cityName")));
      device.tapArea(page.getHitArea(1)); // 蜀
      device.tapArea(page.getHitArea(5)); // the second direction
      device.tapArea(page.getHitArea(8)); // on to the templates (1007)
      // Waits on the page's panel id, since the template panel has no widget the device can find.
      device.until("templates", 15000, () -> page.panelId == 71);
      device.play("shot target/citytemplates.png");
      device.tapArea(page.getHitArea(2)); // the third template
      device.tapArea(page.getHitArea(3)); // found it (1003)
      device.until("city", 15000, () -> GameView.peek() instanceof CityMapView && device.gameInFront());
      assertTrue(GameView.peek().getNext() instanceof MainCityScreen);
      assertEquals("新城", GameView.getLogic().getOrder().getCName());
      assertEquals(2, GameView.getLogic().getOrder().getCid());
      assertEquals(203, field(GameView.getLogic().getOrder(), "gid"));
      // The gold is looked up by host and account.
      assertEquals(0, device.server.goldOf(GAME_HOST, "30001")); // the stand-in holds the city
      device.play("wait 1000\nshot target/newcity.png");
   }

   @Test
   public void theHelpEntriesOpenTheGuideAndPageThroughIt() throws Exception {
      menu();
      // until the first release, a held touch is read on every frame: a first tap off the buttons
      device.play("tap 240 100\ntap 354 743\ntap 241 744"); // right arrow to entry 2, then enter
      device.until("guide", 15000, () -> GameView.peek() instanceof GuideScreen);
      GuideScreen guide = (GuideScreen) GameView.peek();
      device.play("tap 243 382"); // the second tab opens the help pictures
      device.until("pictures", 15000, () -> Boolean.TRUE.equals(field(guide, "pageOpen")));
      device.play("tap 450 400\ntap 450 400\ntap 30 400"); // next, next, back
      device.until("page 2", 15000, () -> Integer.valueOf(2).equals(field(guide, "pageIndex")));
      // More next taps go past the last picture, and the pictures then close (pageOpen becomes
      // false).
      device.play("shot target/help.png\ntap 450 400\ntap 450 400\ntap 450 400\ntap 450 400");
      device.until("pictures closed", 15000, () -> Boolean.FALSE.equals(field(guide, "pageOpen")));
      device.play("tap 243 342"); // the first tab shows its text
      device.until("tab text", 15000, () -> Boolean.TRUE.equals(field(guide, "tipShown")));
      // Presses back at most three times and stops as soon as the guide is no longer the top view.
      for (int i = 0; i < 3 && GameView.peek() == guide; i++) {
         device.key(4);
      }
      menu();
      // A single right arrow reaches entry 3, because the menu still has entry 2 selected from
      // before.
      device.play("tap 354 743\ntap 241 744"); // entry 3: the rules
      // Requires a new GuideScreen instance, so the earlier guide cannot satisfy the wait.
      device.until("rules", 15000, () -> GameView.peek() instanceof GuideScreen && GameView.peek() != guide);
      assertEquals(Boolean.TRUE, field(GameView.peek(), "rulesEnabled"));
   }

   @Test
   public void backOnTheMainMenuAsksAndYesQuits() throws Exception {
      menu();
      // Kept so the test can poll isFinishing on this activity after the quit.
      MainActivity activity = MainActivity.instance;
      device.key(4);
      device.until("confirm", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      device.play("tap 298 444"); // cancel
      menu();
      device.key(4);
      device.until("confirm", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      device.play("tap 183 443"); // ok
      device.until("quit", 15000, activity::isFinishing);
      // Lets pending work finish before the recorded system intents are read.
      device.settle();
      // The first recorded system intent must be the home-screen launch.
      Intent home = device.systemIntents.get(0);
      assertEquals(Intent.ACTION_MAIN, home.getAction());
      assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
      assertNull(GameView.peek());
      // Quitting disables the HTTP workers, and shutdown turns them back on for the next test.
      assertFalse(HttpWorker.enabled);
      // under Robolectric killProcess only records the pid: the test JVM goes on
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
   }

   // ---- the error paths they rest on ----

   @Test
   public void aResultHeaderErrorShowsTheServersMessage() throws Exception {
      toLogin();
      // Replaced after the login screen is up, so the login request goes to a host the server does
      // not run, and its message names that host and port.
      GameController.serverUrl = "http://game9.server.example:8000/sango?"; // a server the stand-in does not run
      logIn("20001", "secret");
      AlertDialog error = alert("error");
      assertEquals("错误", String.valueOf(shadowOf(error).getTitle()));
      assertEquals("没有这个服务器：game9.server.example:8000", message(error));
      error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // After the error is dismissed, the game returns to the main menu.
      menu();
   }

   @Test
   public void aMalformedServerListIsANetworkError() throws Exception {
      // A truncated reply for server.txt makes list parsing fail.
      GameServerStandIn.injectReply("server.txt", "{LIST:{SL:");
      menu();
      device.play("tap 241 744");
      device.until("server screen", 15000, () -> device.front() instanceof SelectServerActivity);
      device.play("click OK");
      AlertDialog error = alert("network error");
      assertEquals("请检查手机网络设置是否正确。", message(error));
      // The failed parse leaves the cached server names null.
      assertNull(SelectServerActivity.serverNames);
      error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      menu();
   }

   @Test
   public void aLoginWithoutAnAnswerFailsWithTheNetworkMessage() throws Exception {
      toLogin();
      GameServerStandIn.injectReply("1001", ""); // an empty body, at once: no timeout to wait out
      logIn("20001", "secret");
      AlertDialog error = alert("error");
      assertEquals("网络错误，请检查手机网络设置是否正确。", message(error));
      // After the network error the app stays on the login screen.
      assertTrue(device.front() instanceof LoginActivity);
   }
}
