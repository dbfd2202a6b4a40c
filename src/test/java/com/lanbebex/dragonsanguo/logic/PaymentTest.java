/*
 * Drives the booted game through its top-up screens and its update offer under Robolectric, and
 * checks what the user sees and what leaves the app: SMS sends, installer intents, the written
 * file and the server's gold. Each test clears SelectServerActivity's static server state, boots a
 * fresh Device and shuts it down afterwards. topUp walks from the city menu to PaymentTypeActivity
 * and confirms a type, and updateOffered sets the server's client version and walks from the main
 * menu to the offer. GameServerStandIn settings and injected replies are made before the flow that
 * reads them, and the download tests make /sdcard when the host lacks it, skip when it cannot be
 * written, and remove what they made.
 */
package com.lanbebex.dragonsanguo.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.R;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.reward.RewardMenuPage;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn;

import java.io.File;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Card and SMS top-up and the app update, against a stand-in whose billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentTest {
   /**
    * Key under which device.server keeps the account's gold, so goldOf can show that an unpaid
    * order added none.
    */
   static final String GAME_HOST = "game.server.example:8000";
   /** Where ApkDownloadTask writes and AppUpdater.installApk reads the download. */
   static final File APK = new File("/sdcard/updatedemo/UpdateDemoRelease.apk");
   private Device device;

   @Before
   public void boot() throws Exception {
      // These static fields are reset before boot so each test starts the server screen from the
      // same state, not from what an earlier test in this JVM left there.
      SelectServerActivity.versionChecking = false;
      SelectServerActivity.serverNames = null;
      SelectServerActivity.serverIps = null;
      device = Device.boot();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- helpers ----

   /** In the city: the menu button, the shop (menu entry 9), its top-up button, then a payment type. */
   private void topUp(int type) throws Exception {
      device.enterCity("20001", "secret");
      device.play("wait 500\ntap 26 760"); // the menu button, bottom left
      device.until("menu", 15000, () -> GameView.peek() instanceof MenuPanel);
      // Entry 9 is the tenth of the side-by-side cells, so its centre is nine widths plus half a
      // width right of the first cell's x; with x 0 and width 48 that is 0 + 432 + 24 = 456.
      short[] first = ((MenuPanel) GameView.peek()).getHitArea(0); // ten entries side by side
      device.tap(first[0] + first[2] * 9 + first[2] / 2, first[1] + first[3] / 2);
      device.until("shop", 15000, () -> GameView.peek() instanceof RewardMenuPage);
      device.tapArea(((RewardMenuPage) GameView.peek()).getHitArea(9));
      device.until("payment types", 15000, () -> device.front() instanceof PaymentTypeActivity);
      ((Spinner) device.find("paymenttypelist")).setSelection(type);
      // selectedType is only set once the activity sees the Spinner's change, so waiting for it
      // makes the OK confirm the chosen type rather than the default one.
      device.until("type chosen", 15000, () -> ((PaymentTypeActivity) device.front()).selectedType == type);
      device.play("click OK");
   }

   private AlertDialog alert(String what) {
      // ProgressDialog is itself an AlertDialog, so it is skipped here; otherwise a progress
      // dialog still in front would be returned in place of the alert being waited for.
      device.until(what, 15000, () -> {
         AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
         return d != null && !(d instanceof ProgressDialog) && d.isShowing();
      });
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   private String text(String id) {
      return ((TextView) device.find(id)).getText().toString();
   }

   private AlertDialog updateOffered(String version) throws Exception {
      // The version is set before the main menu is left, so the version check made after the
      // server screen's OK sees it and offers that version against the installed 1.0.
      GameServerStandIn.setClientVersion(version);
      device.until("main menu", 15000, () -> GameView.peek() instanceof MainMenu);
      device.play("tap 241 744");
      device.until("server screen", 15000, () -> device.front() instanceof SelectServerActivity);
      device.play("click OK");
      AlertDialog offer = alert("update offer");
      assertEquals("版本更新", String.valueOf(shadowOf(offer).getTitle()));
      assertEquals("发现新版本 " + version + "，您的版本是 1.0", String.valueOf(shadowOf(offer).getMessage()));
      return offer;
   }

   // ---- the tests ----

   @Test
   public void aCardOrderIsAnsweredUnpaidAndPaymentOkShowsIt() throws Exception {
      topUp(1); // 神州行充值卡
      device.until("card page", 15000, () -> device.front() instanceof PaymentActivity);
      assertEquals("0", text("curGold"));
      assertEquals("您当前有元宝 0，1元可兑换 10 元宝", text("desc"));
      device.play("type cardId 12345678901234567\ntype cardPwd 123456789012345678\nshot target/card.png\nclick OK");
      device.until("paymentok", 15000, () -> device.find("resultdesc") != null);
      assertEquals("未支付：充值卡 12345678901234567 未扣款，元宝未增加（当前 0）", text("resultdesc"));
      assertEquals(0, device.server.goldOf(GAME_HOST, "20001"));
   }

   @Test
   public void smsPaymentIsRefusedAndSendsNothing() throws Exception {
      // Clearing first makes the final null check speak only of this test's flow, not of a message
      // sent by an earlier one.
      shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
      topUp(0); // 短信快捷支付
      device.until("sms page", 15000, () -> device.front() instanceof MMSPayActivity);
      AlertDialog refused = alert("refusal");
      assertEquals("网络错误", String.valueOf(shadowOf(refused).getTitle()));
      refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      device.settle();
      assertTrue(device.gameInFront());
      assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
   }

   @Test
   public void withAChannelSetByTheTestTheSmsTextReachesSmsManager() throws Exception {
      // Set before topUp, so MMSPayActivity shows this channel's text and sends to its number
      // instead of refusing as in the test above.
      GameServerStandIn.setSmsChannel("中国移动", "发送短信充值10元", "10661234", "CZ10*X");
      topUp(0);
      device.until("channels", 15000, () -> device.front() instanceof MMSPayActivity
            && "发送短信充值10元".equals(text("textView1")));
      device.play("click OK");
      ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
      assertEquals("10661234", sent.getDestinationAddress());
      assertEquals("CZ10_20001_91_1_1", sent.getText());
      assertEquals("快速充值", String.valueOf(shadowOf(alert("sent")).getTitle()));
   }

   @Test
   public void updateNowDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
      // ApkDownloadTask writes to /sdcard/updatedemo, as on the phone; this host has no /sdcard
      File sdcard = new File("/sdcard");
      // made is true only when this test created /sdcard, so the finally block removes the
      // directory only in that case.
      boolean made = !sdcard.exists() && sdcard.mkdir();
      Assume.assumeTrue("/sdcard can be made on this host", sdcard.isDirectory() && sdcard.canWrite());
      try {
         updateOffered("2.0").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
         device.settle();
         AlertDialog progress = alert("progress");
         assertEquals("软件更新中，请勿切换程序", String.valueOf(shadowOf(progress).getTitle()));
         // systemIntents holds the intents the app sent outside itself, and the first one is
         // expected to be the installer.
         device.until("installer", 15000, () -> !device.systemIntents.isEmpty());
         Intent install = device.systemIntents.get(0);
         assertEquals(Intent.ACTION_VIEW, install.getAction());
         assertEquals("file:///sdcard/updatedemo/UpdateDemoRelease.apk", String.valueOf(install.getData()));
         assertEquals("application/vnd.android.package-archive", install.getType());
         // The full 256 KiB on disk shows the download ran to the end before the installer was
         // opened.
         assertEquals(256 * 1024, APK.length());
         // the count takes the end-of-stream -1 before it stops, so the bar ends at 99
         assertTrue(((ProgressBar) progress.findViewById(R.id.progress)).getProgress() >= 99);
      } finally {
         // The file goes before its directory because a directory is only deleted once empty;
         // doing this in finally leaves no APK behind for the next download test.
         APK.delete();
         new File("/sdcard/updatedemo").delete();
         if (made) {
            sdcard.delete();
         }
      }
   }

   @Test
   public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
      AlertDialog offer = updateOffered("2.0");
      GameServerStandIn.setClientVersion("2.1");             // the offered file is gone: 404
      offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      device.settle();
      // Read straight after settle, while the failed download has not yet closed it, so the next
      // wait can see it go.
      AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("软件更新中，请勿切换程序", String.valueOf(shadowOf(progress).getTitle()));
      device.until("progress closed", 15000, () -> !progress.isShowing());
      assertEquals("更新下载失败，请检查手机网络设置是否正确。", ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void laterGoesOnToTheServerList() throws Exception {
      updateOffered("2.0").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      device.until("server list", 15000, () -> device.find("sp") != null);
      // boot cleared serverNames, so these two entries were loaded during this test.
      assertEquals(2, ((Spinner) device.find("sp")).getCount());
   }

   // ---- the error paths they rest on ----

   @Test
   public void emptyCardFieldsAreRefusedByTheAnswer() throws Exception {
      topUp(2); // 联通充值卡
      device.until("card page", 15000, () -> device.front() instanceof PaymentActivity);
      // Both card fields are left empty, so the order sent carries no card number or password.
      device.play("click OK"); // the code sends the order as it stands
      device.until("paymentok", 15000, () -> device.find("resultdesc") != null);
      assertEquals("卡号、密码或金额有误", text("resultdesc"));
   }

   @Test
   public void aFailedGoldReadingGoesToTheNetworkErrorHandler() throws Exception {
      // Injected before topUp so that the gold request made on the way to the card page gets this
      // reply.
      GameServerStandIn.injectReply("1114", "{PBT:"); // a malformed reply, at once
      topUp(1);
      AlertDialog error = alert("network error");
      assertEquals("网络错误", String.valueOf(shadowOf(error).getTitle()));
      assertEquals("请检查手机网络设置是否正确。", String.valueOf(shadowOf(error).getMessage()));
      error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      device.settle();
      assertTrue(device.gameInFront());
   }

   @Test
   public void cancelStopsTheDownload() throws Exception {
      File sdcard = new File("/sdcard");
      // Same /sdcard handling as the download test above: create it only if missing and remove
      // only what was created.
      boolean made = !sdcard.exists() && sdcard.mkdir();
      Assume.assumeTrue("/sdcard can be made on this host", sdcard.isDirectory() && sdcard.canWrite());
      try {
         updateOffered("2.1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
         device.settle();
         alert("progress").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
         // Waiting past the time the whole file takes shows the download really stopped: no
         // installer intent and a shorter file.
         device.waitFor(1500); // the stand-in sends its 256 KiB over about half a second
         assertTrue(device.systemIntents.isEmpty());
         assertTrue(APK.length() < 256 * 1024);
      } finally {
         APK.delete();
         new File("/sdcard/updatedemo").delete();
         if (made) {
            sdcard.delete();
         }
      }
   }
}
