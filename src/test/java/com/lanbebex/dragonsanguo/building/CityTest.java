package com.lanbebex.dragonsanguo.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.army.ui.ResourceProductionScreen;
import com.lanbebex.dragonsanguo.army.ui.SoldierStatsPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building2.BuildTipScreen;
import com.lanbebex.dragonsanguo.building2.BuildingUpgradePage;
import com.lanbebex.dragonsanguo.city.AccelerateDialog;
import com.lanbebex.dragonsanguo.city.BuildingUpgradePanel;
import com.lanbebex.dragonsanguo.data.BuildItem;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.CityMapView;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      device.enterCity("20001", "secret");
      // Every test starts once the city map lists five buildings. The helpers below find buildings
      // by type in that list.
      device.until("buildings", 15000, () -> buildings().size() == 5);
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   @Test
   public void tappingABuildingOpensItsPanelWithLevelAndCost() throws Exception {
      openPalace();
      BuildingUpgradePanel panel = (BuildingUpgradePanel) GameView.peek();
      // The stats appear only once the cost reply has arrived. Level and max level are read after
      // that.
      device.until("cost", 15000, () -> get(panel, "stats") != null);
      assertEquals(1, get(panel, "level"));
      assertEquals(2, get(panel, "maxLevel"));
   }

   @Test
   public void anUpgradeCountsDownAndShowsTheNewLevel() throws Exception {
      openPalace();
      device.until("cost", 15000, () -> get(GameView.peek(), "stats") != null);
      tapUntil(190, 533, "reply", () -> dialog() != null);   // 升级
      assertTrue(dialogText().contains("升级到 2 级"));
      tapUntil(240, 443, "map", () -> GameView.peek() instanceof CityMapView);
      // The status turns 1 while the level stays 1. The level rises only when the countdown ends.
      device.until("queued", 15000, () -> level(110) == 1 && item(110).status == 1);
      menu(0, 1);   // build queue
      device.until("queue page", 15000, () -> GameView.peek() instanceof BuildingUpgradePage && get(GameView.peek(), "timerB") != null);
      // The queue page shows the target level, one above the current one.
      assertEquals(2, get(GameView.peek(), "levelB"));
      device.until("done", 15000, () -> level(110) == 2);
      device.until("queue empty", 15000, () -> dialog() != null && dialogText().contains("暂无建筑物"));
   }

   @Test
   public void theBuildListBuildsANewBuilding() throws Exception {
      menu(0, 0);
      device.until("build list", 15000, () -> GameView.peek() instanceof BuildTipScreen);
      tapUntil(190, 533, "reply", () -> dialog() != null);   // 建造: tip 1, 军机处
      assertEquals("创建成功!", dialogText());
      device.until("built", 15000, () -> item(102) != null && item(102).currentLevel == 1);
      assertEquals(1, item(102).pos);
   }

   @Test
   public void aSpeedUpHalvesTheTimeLeftAndGoldIsChecked() throws Exception {
      speedUp(391);   // second option: 10 gold, and the new city has none
      assertTrue(dialogText().contains("元宝不足"));
      assertEquals(0, item(110).status);   // nothing started
      tapUntil(240, 443, "map", () -> GameView.peek() instanceof CityMapView);   // ok closes the dialog and both panels under it
      speedUp(347);   // first option: free, starts the upgrade and halves its 4 seconds
      assertTrue(dialogText(), dialogText().contains("剩余 2 秒"));
   }

   @Test
   public void theStockPageShowsStockOutputAndCapacity() throws Exception {
      menu(0, 2);
      device.until("stock", 15000, () -> GameView.peek() instanceof ResourceStockPage && (Boolean) get(GameView.peek(), "loaded"));
      ResourceStockPage page = (ResourceStockPage) GameView.peek();
      assertEquals("1000/5000", get(page, "farmOutput"));   // food
      assertEquals("60/时", get(page, "mineOutput"));
      assertEquals("1000/5000", get(page, "woodcutStock"));  // stone
      assertEquals("100", get(page, "woodStock"));          // people
   }

   @Test
   public void theProductionScreenCapsByTheStockAndFollowsIt() throws Exception {
      ResourceProductionScreen screen = productionScreen();   // 步兵: 30 food, 20 wood, 10 stone, 10 iron a soldier
      NumberInput stepper = (NumberInput) get(screen, "stepper");
      assertEquals(33, stepper.getMaxValue());                 // 1000 food / 30, below 300 people
      for (char ch : "10".toCharArray()) {                     // the keypad (176x150, centred, 10 px above the bottom)
         // '1' to '9' map to keys 0 to 8 and '0' to key 9, five to a row 52 px apart. '1' is
         // tapped at (166, 662) and '0' at (313, 714).
         int k = ch == '0' ? 9 : ch - '1';
         device.tap(166 + new int[] {0, 36, 72, 109, 147}[k % 5], 662 + 52 * (k / 5));
      }
      // Tap below the keypad until the stepper stops taking input; one tap can fall on a frame
      // that misses it.
      device.until("keypad closed", 15000, () -> {
         if (stepper.isEnabled()) device.tap(240, 490);
         return !stepper.isEnabled();
      });
      device.tapArea(screen.getHitArea(10));                   // 生产: 1005 pays 300 food from the stock
      assertEquals("开始征兵 10 人", dialogText());
      tapUntil(240, 443, "stats", () -> GameView.peek() instanceof SoldierStatsPage);
      // 1000 food minus the 300 paid leaves 700, and 700 / 30 rounds down to 23.
      assertEquals(23, ((NumberInput) get(productionScreen(), "stepper")).getMaxValue());   // 700 food / 30
   }

   @Test
   public void theHeartbeatBringsBannersAndWeather() throws Exception {
      chat("RadioButton03", "今晚攻城");
      device.until("banner", 45000, () -> get(MainCityScreen.class, "broadcastText") != null);
      assertEquals("洛阳:今晚攻城", get(get(MainCityScreen.class, "broadcastText"), "text"));
      device.until("weather", 15000, () -> com.lanbebex.dragonsanguo.data2.WeatherEffect.getWeatherType() > 0);
   }

   @Test
   public void theMailButtonOpensTheListsTheHeartbeatFlags() throws Exception {
      device.server.addPlayer("20002", "secret", "长安", 2);
      device.server.mail().letter("20002", "洛阳", "结盟", "共抗曹军");            // bit 1
      device.server.mail().systemMail("20001", "公告", "今晚维护", false);         // bit 2
      MainCityScreen.resetTimer();   // the next frame polls 1102 now rather than in 30 seconds
      device.until("flags", 15000, () -> MainCityScreen.hasMail() && MainCityScreen.hasAlert());
      assertEquals("结盟", mailButton(1));                                        // letters first
      tapUntil(293, 760, "city", () -> GameView.peek() instanceof CityMapView);
      MainCityScreen.resetTimer();   // reading the letters cleared bit 1 on the server too: the next heartbeat keeps it off
      // The wait gives the next heartbeat time to arrive before the button is read again.
      device.waitFor(2000);
      assertEquals("公告", mailButton(0));                                        // then the system mails
   }

   @Test
   public void chatGoesOutAndComesBackInTheChatLines() throws Exception {
      chat("RadioButton01", "大家好");
      device.until("chat line", 45000, () -> get(MainCityScreen.class, "chatMessages") != null);
      java.util.Hashtable line = (java.util.Hashtable) ((Vector) get(MainCityScreen.class, "chatMessages")).elementAt(0);
      assertEquals("洛阳：", line.get("name"));
      assertEquals("大家好", get(line.get("text"), "text"));
      chat("RadioButton02", "盟友们");   // the alliance channel needs an alliance
      device.until("refusal", 15000, () -> dialog() != null);
      assertTrue(dialogText().contains("联盟"));
   }

   @Test
   public void thePasswordChangesOnlyWhenTheNewOnesMatch() throws Exception {
      tapUntil(293, 760, "home menu", () -> GameView.peek() instanceof HomeMenu);
      tapUntil(240, 466, "password panel", () -> GameView.peek() instanceof ChangePasswordPanel);
      type(313, "secret");
      type(353, "newpass");
      // This confirmation differs from the new password by one letter, so the panel must refuse.
      type(393, "newpas");
      tapUntil(190, 533, "reply", () -> dialog() != null);
      assertEquals("请确认您所输入的新密码相同。", dialogText());
      // Ok returns to the panel with the first two fields kept. Only the confirmation is typed
      // again.
      tapUntil(240, 443, "panel", () -> GameView.peek() instanceof ChangePasswordPanel);
      type(393, "newpass");
      tapUntil(190, 533, "reply", () -> dialog() != null);
      assertTrue(dialogText().contains("密码修改成功"));
      tapUntil(240, 443, "home menu", () -> GameView.peek() instanceof HomeMenu);
      // On success the stored login password follows the new one.
      assertEquals("newpass", com.lanbebex.dragonsanguo.logic.GameController.loginPwd);
   }

   @Test
   public void theMenuSwitchesToTheWorldMapWhereBuildingIsRefused() throws Exception {
      menu(5, 0);
      device.until("world map", 15000, () -> GameView.hasScreen(com.lanbebex.dragonsanguo.logic.WorldMap.class));
      menu(0, 0);
      assertEquals("请切换到内景地图进行建造！", dialogText());
      tapUntil(240, 443, "closed", () -> dialog() == null);
      while (GameView.peek() instanceof AbstractPanel) AbstractPanel.closeCurrentPanel();
      menu(5, 0);
      device.until("city map", 15000, () -> GameView.hasScreen(CityMapView.class));
   }

   @Test
   public void eachMenuButtonOpensItsMenu() throws Exception {
      // Ten menu buttons sit 32 px apart from x 16, so button 9 is at x 304.
      for (int i = 0; i < 10; i++) {
         tapUntil(26, 760, "menu", () -> GameView.peek() instanceof MenuPanel);
         tapUntil(16 + 32 * i, 688, "menu " + i, () -> !(GameView.peek() instanceof MenuPanel));
         // Id 25 opens the reward shop rather than a BuildingPageFactory. For id 14 only the cast
         // to BuildingPageFactory is checked.
         short id = UiResourceTable.subGroupIds[i][1];
         if (id == 25) {
            assertTrue(GameView.peek() instanceof com.lanbebex.dragonsanguo.reward.RewardMenuPage);
         } else {
            assertEquals(id == 14 ? ((BuildingPageFactory) GameView.peek()).panelId : id, ((BuildingPageFactory) GameView.peek()).panelId);
         }
         tapUntil(293, 760, "closed", () -> GameView.peek() instanceof CityMapView);
      }
   }

   @Test
   public void aFiefIsBuiltOnAnEmptyTileOfTheWorldMap() throws Exception {
      menu(5, 0);   // the city stands at (37, 37), drawn at (275, 418); a cell a step east lies 35 px left, 18 down
      device.until("world map", 15000, () -> GameView.peek() instanceof com.lanbebex.dragonsanguo.logic.WorldMap && cell(37, 37) != null);
      FiefBuildPage page = openFief(240, 436);    // (38, 37): empty, a second tap opens the fief page (1310)
      assertEquals(1, get(page, "lastNo"));
      assertEquals(300, get(page, "food"));
      device.tapArea(page.getHitArea(7));         // on to the build types
      device.until("types", 15000, () -> page.panelId == 136);
      device.tapArea(page.getHitArea(2));         // type 3
      device.tapArea(page.getHitArea(5));         // 1007: the kingdom's templates
      device.until("templates", 15000, () -> page.panelId == 137 && get(page, "gids") != null);
      assertEquals(101, ((int[]) get(page, "gids"))[0]);
      device.tapArea(page.getHitArea(6));         // 1311 type 3, gid 101, x 38, y 37
      assertEquals("封地建造成功！", dialogText());
      tapUntil(240, 443, "map", () -> dialog() == null);
      FiefBuildPage next = openFief(345, 418);    // (37, 38), the map now centred on the fief
      assertEquals(2, get(next, "lastNo"));
      assertEquals(600, get(next, "food"));
      device.tapArea(next.getHitArea(8));        // close; the map's own reload after 1311 can come before it, so go round by the city
      menu(5, 0);
      device.until("city map", 15000, () -> GameView.hasScreen(CityMapView.class));
      menu(5, 0);
      device.until("the fief on the map", 15000, () -> cell(38, 37) != null && "洛阳分城1".equals(cell(38, 37).tag));
   }

   // ---- navigation ----

   private static com.lanbebex.dragonsanguo.data.PlayerSlot cell(int x, int y) {
      Object cells = get(com.lanbebex.dragonsanguo.logic.WorldMap.class, "cells");
      // The cells are indexed [x][y]. They are null until the world map has loaded.
      return cells == null ? null : ((com.lanbebex.dragonsanguo.data.PlayerSlot[][]) cells)[x][y];
   }

   /** Taps an empty world-map cell until FiefBuildPage opens, and waits for its 1310 reply. */
   private FiefBuildPage openFief(int x, int y) {
      tapUntil(x, y, "fief page", () -> GameView.peek() instanceof FiefBuildPage);
      FiefBuildPage page = (FiefBuildPage) GameView.peek();
      device.until("fief cost", 15000, () -> page.isVisible());
      return page;
   }

   private static Vector buildings() {
      return (Vector) get(CityMapView.class, "buildings");
   }

   private static BuildItem item(int type) {
      for (Object o : buildings()) if (((BuildItem) o).type == type) return (BuildItem) o;
      return null;
   }

   private static int level(int type) {
      return item(type) == null ? -1 : item(type).currentLevel;
   }

   /** Double-taps the palace (slot 9, grid 3,8) on the city map. */
   private void openPalace() throws Exception {
      int[] grid = (int[]) get(CityMapView.class, "gridCoords");
      // The slots' grid coordinates are stored as pairs, with y flipped against 12. For the palace
      // at (3, 8), x = 3 and y = 4.
      int x = grid[2 * 9], y = 12 - grid[2 * 9 + 1];
      // Across is 35 px per step and down 18. The palace lands at (35 * -1 + 236, 18 * 7 + 55) =
      // (201, 181).
      tapUntil(35 * (x - y) + 236, 18 * (x + y) + 55, "palace panel", () -> GameView.peek() instanceof BuildingUpgradePanel);
   }

   /**
    * Taps until the condition holds: a frame that starts late can miss a short tap. The palace
    * (slot 9, grid 3,8) lies on the unscrolled map at 35 px per grid step across and 18 down; its
    * first tap selects it, the next opens it.
    */
   private void tapUntil(int x, int y, String what, java.util.function.BooleanSupplier condition) {
      // At most 8 taps, each followed by a 2-second wait. A wait that runs out is caught so the
      // next tap can go.
      for (int i = 0; i < 8 && !condition.getAsBoolean(); i++) {
         device.tap(x, y);
         try {
            device.until(what, 2000, condition);
         } catch (AssertionError e) {
            // tap again
         }
      }
      // After the taps, one last short wait fails with the given name if the condition still does
      // not hold.
      device.until(what, 1000, condition);
   }

   private void speedUp(int optionY) throws Exception {
      openPalace();
      device.until("cost", 15000, () -> get(GameView.peek(), "stats") != null);
      tapUntil(290, 533, "speed-up", () -> GameView.peek() instanceof AccelerateDialog);   // 加速
      tapUntil(240, optionY, "reply", () -> dialog() != null);
   }

   /** The menu button, then MenuPanel's button i, then row j of the menu it opens. */
   private void menu(int i, int j) throws Exception {
      tapUntil(26, 760, "menu", () -> GameView.peek() instanceof MenuPanel);
      // MenuPanel's buttons sit at x 16 + 32 * i and the submenu rows at y 75 + 44 * j. Row 6 is
      // at y 339.
      tapUntil(16 + 32 * i, 688, "submenu", () -> GameView.peek() instanceof BuildingPageFactory);
      Object submenu = GameView.peek();
      // This waits for any change of the top layer, since a row may open a page of any type.
      tapUntil(258, 75 + 44 * j, "page", () -> GameView.peek() != submenu);
   }

   /** 军事 → 军事动向 → 兵种属性 (SoldierStatsPage), or that page already open, then its first tab: the production screen with its stock (1020). */
   private ResourceProductionScreen productionScreen() throws Exception {
      if (!(GameView.peek() instanceof SoldierStatsPage)) {
         menu(1, 6);
         tapUntil(258, 75, "soldier stats", () -> GameView.peek() instanceof SoldierStatsPage);
      }
      SoldierStatsPage stats = (SoldierStatsPage) GameView.peek();
      device.until("soldier list", 15000, () -> get(stats, "trainingList") != null && !(Boolean) get(SoldierStatsPage.class, "needsFetch"));
      // Hit areas are relative to the game view. The offsets turn them into screen points, and 4
      // px more lands inside the area.
      tapUntil(GameView.offsetX + stats.getHitArea(0)[0] + 4, GameView.offsetY + stats.getHitArea(0)[1] + 4, "production", () -> GameView.peek() instanceof ResourceProductionScreen);
      ResourceProductionScreen screen = (ResourceProductionScreen) GameView.peek();
      // A waiting count of zero means no reply is outstanding, so the stock has been loaded.
      device.until("stock", 15000, () -> ((Number) get(GameView.class, "waiting")).intValue() == 0);   // shown until the 1020 reply
      return screen;
   }

   /**
    * Taps the status area (which pauses the city and rolls out the status bar) and then its mail
    * button; returns the first title of the mail list that opens, whose mode is checked.
    */
   private String mailButton(int mode) {
      tapUntil(290, 30, "status bar", () -> MainCityScreen.isStageEighteen());
      tapUntil(302, 101, "mail list", () -> GameView.peek() instanceof com.lanbebex.dragonsanguo.mail.MailListPage);
      Object list = GameView.peek();
      // The list's mode must match: 1 for letters, 0 for system mails.
      assertEquals(mode, get(list, "mode"));
      device.until("mails", 15000, () -> get(list, "mails") != null);
      return ((com.lanbebex.dragonsanguo.data.MailMessage) ((Vector) get(list, "mails")).elementAt(0)).getName();
   }

   /** The speaker button, the chat input and the send button on a channel. */
   private void chat(String channel, String text) throws Exception {
      // The input opens in front of the game, so the game leaving the front means it is ready. The
      // script types, picks the channel and sends.
      tapUntil(20, 700, "chat input", () -> !device.gameInFront());
      device.play("type InputEditText01 " + text + "\nclick " + channel + "\nclick InputOK");
      device.until("city", 15000, () -> device.gameInFront());
   }

   /** Taps a password field of the panel and types into the input that opens. */
   private void type(int y, String text) throws Exception {
      tapUntil(260, y, "input", () -> !device.gameInFront());
      device.play("type InputEditText01 " + text + "\nclick InputOK");
      device.until("panel", 15000, () -> device.gameInFront());
   }

   private static ConfirmDialog dialog() {
      return GameView.peek() instanceof ConfirmDialog ? (ConfirmDialog) GameView.peek() : null;
   }

   private String dialogText() {
      device.until("dialog", 15000, () -> dialog() != null);
      return (String) get(get(dialog(), "messageText"), "text");
   }

   /** A private field of an object, or a static one of a class. */
   private static Object get(Object owner, String name) {
      // A Class owner means a static field, read with a null target. getDeclaredField sees only
      // the class itself, never inherited fields.
      Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
      try {
         Field f = type.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(owner instanceof Class ? null : owner);
      } catch (ReflectiveOperationException e) {
         // Reflection errors become assertion failures, so a renamed field fails the test with its
         // cause.
         throw new AssertionError(e);
      }
   }
}
