package com.lanbebex.dragonsanguo.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building2.BuildTipScreen;
import com.lanbebex.dragonsanguo.building2.BuildingUpgradePage;
import com.lanbebex.dragonsanguo.city.AccelerateDialog;
import com.lanbebex.dragonsanguo.city.BuildingUpgradePanel;
import com.lanbebex.dragonsanguo.data.BuildItem;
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
      device.until("cost", 15000, () -> get(panel, "stats") != null);
      assertEquals(1, get(panel, "level"));
      assertEquals(2, get(panel, "maxLevel"));
   }

   @Test
   public void anUpgradeCountsDownAndShowsTheNewLevel() throws Exception {
      openPalace();
      device.tap(190, 533);   // 升级
      assertTrue(dialogText().contains("升级到 2 级"));
      device.tap(240, 443);
      device.until("queued", 15000, () -> level(110) == 1 && item(110).status == 1);
      menu(0, 1);   // build queue
      device.until("queue page", 15000, () -> GameView.peek() instanceof BuildingUpgradePage && get(GameView.peek(), "timerB") != null);
      assertEquals(2, get(GameView.peek(), "levelB"));
      device.until("done", 15000, () -> level(110) == 2);
      device.until("queue empty", 15000, () -> dialog() != null && dialogText().contains("暂无建筑物"));
   }

   @Test
   public void theBuildListBuildsANewBuilding() throws Exception {
      menu(0, 0);
      device.until("build list", 15000, () -> GameView.peek() instanceof BuildTipScreen);
      device.tap(190, 533);   // 建造: tip 1, 军机处
      assertEquals("创建成功!", dialogText());
      device.until("built", 15000, () -> item(102) != null && item(102).currentLevel == 1);
      assertEquals(1, item(102).pos);
   }

   @Test
   public void aSpeedUpHalvesTheTimeLeftAndGoldIsChecked() throws Exception {
      speedUp(391);   // second option: 10 gold, and the new city has none
      assertTrue(dialogText().contains("元宝不足"));
      assertEquals(0, level(110));
      device.tap(240, 443);   // ok closes the dialog and both panels under it
      device.until("map", 15000, () -> GameView.peek() instanceof MainCityScreen);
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
   public void theHeartbeatBringsBannersAndWeather() throws Exception {
      chat("RadioButton03", "今晚攻城");
      device.until("banner", 45000, () -> get(MainCityScreen.class, "broadcastText") != null);
      assertEquals("洛阳:今晚攻城", get(get(MainCityScreen.class, "broadcastText"), "text"));
      device.until("weather", 15000, () -> com.lanbebex.dragonsanguo.data2.WeatherEffect.getWeatherType() > 0);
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

   // ---- navigation ----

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
   private void openPalace() {
      tapCell(9);
      tapCell(9);
      device.until("palace panel", 15000, () -> GameView.peek() instanceof BuildingUpgradePanel);
   }

   /** A slot's diamond on the unscrolled map: grid (x, 12 - y) drawn 35 px per step across and 18 down. */
   private void tapCell(int slot) {
      int[] grid = (int[]) get(CityMapView.class, "gridCoords");
      int x = grid[2 * slot], y = 12 - grid[2 * slot + 1];
      device.tap(35 * (x - y) + 236, 18 * (x + y) + 55);
   }

   private void speedUp(int optionY) {
      openPalace();
      device.tap(290, 533);   // 加速
      device.until("speed-up", 15000, () -> GameView.peek() instanceof AccelerateDialog);
      device.tap(240, optionY);
   }

   /** The menu button, then MenuPanel's button i, then row j of the menu it opens. */
   private void menu(int i, int j) {
      device.tap(26, 760);
      device.until("menu", 15000, () -> GameView.peek() instanceof MenuPanel);
      device.tap(16 + 32 * i, 688);
      device.until("submenu", 15000, () -> GameView.peek() instanceof BuildingPageFactory);
      device.tap(258, 75 + 44 * j);
   }

   /** The speaker button, the chat input and the send button on a channel. */
   private void chat(String channel, String text) throws Exception {
      device.tap(20, 700);
      device.until("chat input", 15000, () -> device.find("InputEditText01") != null);
      device.play("type InputEditText01 " + text + "\nclick " + channel + "\nclick InputOK");
      device.until("city", 15000, () -> device.gameInFront());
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
      Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
      try {
         Field f = type.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(owner instanceof Class ? null : owner);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }
}
