package com.lanbebex.dragonsanguo.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.city.CoordinatePickPanel;
import com.lanbebex.dragonsanguo.city.LandListPanel;
import com.lanbebex.dragonsanguo.city.MineMapPanel;
import com.lanbebex.dragonsanguo.city.TileInfoPanel;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data.PlayerSlot;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.reward.TroopListPage;
import com.lanbebex.dragonsanguo.reward.UseItemPage;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The world map: the player's city at (37, 37) on the 150x150 server; the stand-in's places around it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldTest {
   private static final int CX = 37, CY = 37;   // where the first city founded to the north-west stands
   private int cx = CX, cy = CY;                 // where the player's city stands: the world map opens there
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- navigation, as a player goes ----

   /** City → menu (the tenth-cell bar at the bottom left) → cell 5 (panel 12: map menu) → row of that menu. */
   private void mapMenu(int row) throws Exception {
      device.waitFor(1500);
      device.tap(26, 760);
      device.until("menu", 5000, () -> GameView.peek() instanceof MenuPanel);
      short[] a = ((AbstractPanel) GameView.peek()).getHitArea(0);
      // The middle of cell 5 in the menu bar: five cell widths from the first cell's left edge,
      // plus half a width.
      device.tap(a[0] + a[2] * 5 + a[2] / 2, a[1] + a[3] / 2);
      device.until("map menu", 5000, () -> GameView.peek() instanceof BuildingPageFactory);
      short[] b = ((AbstractPanel) GameView.peek()).getHitArea(0);
      // Rows are b[3] high with 14 px between them: the middle of row 1 is at b[1] + b[3] + 14 +
      // b[3] / 2.
      device.tap(b[0] + b[2] / 2, b[1] + (b[3] + 14) * row + b[3] / 2);
   }

   /** From the start into the city, then the map menu's first row (panel 80) switches to the world map. */
   private void toWorld() throws Exception {
      device.enterCity("20001", "secret");
      mapMenu(0);
      // The map is ready once the cells have loaded and the cell under the city holds its cid.
      device.until("world map", 8000, () -> GameView.peek() instanceof WorldMap && cell(cx, cy) != null && cell(cx, cy).index == order().getCid());
   }

   /** The screen point of cell (x, y) while the map is still centred on the city (no drag since). */
   private void tapCell(int x, int y) {
      // Cells are diamonds 70 px wide and 36 px high around the centre (275, 418); for example (cx
      // + 1, cy) is at (240, 436) and (cx, cy + 1) at (310, 436).
      device.tap(275 + 35 * ((y - cy) - (x - cx)), 418 + 18 * ((x - cx) + (y - cy)));
   }

   private static PlayerSlot cell(int x, int y) {
      PlayerSlot[][] cells = (PlayerSlot[][]) get(WorldMap.class, null, "cells");
      // null until the world map has loaded its cells.
      return cells == null ? null : cells[x][y];
   }

   /**
    * Walks up through the superclasses so inherited fields are found too; static fields are read
    * with o null. A name no class declares throws IllegalArgumentException.
    */
   private static Object get(Class<?> type, Object o, String name) {
      try {
         for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
               if (f.getName().equals(name)) {
                  f.setAccessible(true);
                  return f.get(o);
               }
            }
         }
         throw new IllegalArgumentException(name);
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }

   private static Object get(Object o, String name) {
      return get(o.getClass(), o, name);
   }


   /** Waits for the request in flight to be answered and the screen to take input again. */
   private void settled() {
      // waiting stays above zero while a request is in flight; the extra 300 ms lets the screen
      // take input again.
      device.until("reply", 15000, () -> ((Number) get(GameView.class, null, "waiting")).intValue() == 0);
      device.waitFor(300);
   }

   /** Taps hit area i of the centred panel on top, as its own sprite marks it. */
   private void tapMarker(int i) {
      device.tapArea(((AbstractPanel) GameView.peek()).getHitArea(i));
   }

   /**
    * Taps a cell until its page opens: a tap on a cell already selected opens it, any other selects
    * it; a release also loads the areas around, whose reply renews the cells, so a selection made
    * before that reply must be made again.
    */
   private TileInfoPanel openTile(int x, int y) {
      // At most five rounds, so a cell that never opens ends in the wait below rather than
      // looping.
      for (int i = 0; i < 5 && !(GameView.peek() instanceof TileInfoPanel); i++) {
         tapCell(x, y);
         settled();
      }
      device.until("tile info", 5000, () -> GameView.peek() instanceof TileInfoPanel);
      return (TileInfoPanel) GameView.peek();
   }

   /** Taps the TileInfoPanel's action button i (its main sprite's markers). */
   private void tileAction(int i) {
      device.tapArea(((FrameAnimator) get(GameView.peek(), "mainSprite")).getMarker(i));
   }

   /** The message of the dialog on top, after waiting for it. */
   private String dialog() {
      device.until("dialog", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      return (String) get(get(GameView.peek(), "messageText"), "text");
   }

   private void ok() {
      device.tap(240, 443);   // the TIP dialog's button (70, 171, 100, 64) on the centred area
      device.waitFor(300);
   }

   /** Types digits on a NumberInput's keypad (176x150, centred, 10 px above the bottom), then leaves it. */
   private void keypad(String digits) {
      // x offsets by digit: 1 to 5 on the top row, 6 to 9 and then 0 on the bottom row 52 px
      // lower; digit 7 is tapped at (152 + 36 + 14, 640 + 52 + 22) = (202, 714).
      int[] kx = {147, 0, 36, 72, 109, 147, 0, 36, 72, 109};
      for (char ch : digits.toCharArray()) {
         int d = ch - '0';
         device.tap(152 + kx[d] + 14, 640 + (d >= 6 || d == 0 ? 52 : 0) + 22);
      }
      // A tap at (240, 100) lies outside the keypad and closes it.
      device.tap(240, 100);
   }

   /** Fills the two inputs of a CoordinatePickPanel (hit areas 0 and 1). */
   private void pick(String first, String second) {
      if (!((NumberInput) get(GameView.peek(), "ySlider")).isEnabled()) {
         tapMarker(0);                             // the first input starts active
      }
      keypad(first);
      tapMarker(1);
      keypad(second);
   }

   private GuildInfo order() {
      return GameView.getLogic().getOrder();
   }

   // ---- the tests ----

   @Test
   public void browseTheMapShowsCitiesAndPointsAndScrollingLoadsMore() throws Exception {
      toWorld();
      device.play("wait 500\nshot target/world.png");
      assertEquals("洛阳", cell(CX, CY).tag);
      assertEquals(6, cell(CX + 3, CY + 2).index);                      // a wood point
      assertEquals("", cell(CX + 3, CY + 2).tag);                       // nobody's
      assertEquals(5, cell(CX - 3, CY - 4).index);                      // 黄巾军
      assertNull(cell(CX - 6, CY + 4));                                 // 成都 lies outside the first area
      long t = android.os.SystemClock.uptimeMillis();                   // drag right: the map loads the area to the west
      // A 40 px drag to the right, from x = 200 to 240, with pauses so each event is handled
      // alone.
      device.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
      device.waitFor(200);
      device.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 240, 300, 0));
      device.waitFor(200);
      device.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 240, 300, 0));
      // Index 2 in that cell shows that the area to the west has been loaded.
      device.until("next area", 15000, () -> cell(CX - 6, CY + 4) != null && cell(CX - 6, CY + 4).index == 2);
      assertEquals("成都", cell(CX - 6, CY + 4).tag);
   }

   @Test
   public void tileInfoShowsTheOwnCityWhereverItWasFoundedAndGoesIntoIt() throws Exception {
      device.server.addPlayer("20001", "secret", "洛阳", 1, 4);   // facing south-east: three quarters of the map on each axis
      // Set before toWorld: both it and tapCell read cx and cy.
      cx = cy = 111;
      toWorld();
      TileInfoPanel info = openTile(cx, cy);   // the cursor starts on the city: one tap opens it
      device.play("wait 300\nshot target/tile.png");
      assertEquals("洛阳", ((PlayerSlot) get(info, "tile")).tag);
      assertEquals("魏国", get(info, "countryName"));
      tileAction(9);                          // 1203: into this city
      device.until("city map", 15000, () -> GameView.peek() instanceof CityMapView);
      assertEquals("洛阳", order().getCName());
   }

   @Test
   public void goToCoordinatesCentresTheMapThereAndLoadsIt() throws Exception {
      toWorld();
      mapMenu(1);
      device.until("coordinates", 5000, () -> GameView.peek() instanceof CoordinatePickPanel);
      pick(String.valueOf(CX + 7), String.valueOf(CY - 5));
      tapMarker(2);
      device.until("world map", 5000, () -> GameView.peek() instanceof WorldMap);
      // tileX and tileY are the cell the map is centred on.
      assertEquals(CX + 7, get(WorldMap.class, null, "tileX"));
      assertEquals(CY - 5, get(WorldMap.class, null, "tileY"));
      device.until("建业", 15000, () -> cell(CX + 7, CY - 5) != null && "建业".equals(cell(CX + 7, CY - 5).tag));
   }

   @Test
   public void resourcePointsListsThePlayersPointsAndAbandonsOne() throws Exception {
      toWorld();
      // Occupied after the map opens but before the list loads, so the list holds both.
      device.server.world().occupy("20001", CX + 3, CY + 2);
      device.server.world().occupy("20001", CX + 5, CY + 4);
      mapMenu(2);
      device.until("mine list", 15000, () -> GameView.peek() instanceof MineMapPanel && ((MineMapPanel) GameView.peek()).isVisible());
      device.play("wait 300\nshot target/mines.png");
      java.util.Vector points = (java.util.Vector) get(GameView.peek(), "points");
      assertEquals(2, points.size());
      assertEquals(CX + 3, ((java.util.Hashtable) points.elementAt(0)).get("x"));
      device.tap(120 + 176 + 19, 240 + 106 + 9);   // row 0's abandon button
      device.until("confirm", 5000, () -> GameView.peek() instanceof ConfirmDialog);
      device.tap(183, 443);                        // 确定
      // (40, 39) is (CX + 3, CY + 2), the first point in the list.
      assertEquals("已放弃木材矿点（40,39）", dialog());
      ok();                                        // reloads: one point left
      device.until("reloaded", 15000, () -> GameView.peek() instanceof MineMapPanel
            && ((java.util.Vector) get(GameView.peek(), "points")).size() == 1);
   }

   @Test
   public void aLowerRowsButtonsAnswerWhereTheyAreDrawn() throws Exception {
      toWorld();
      for (int[] d : new int[][] {{3, 2}, {-2, 5}, {5, 4}, {-4, -1}}) device.server.world().occupy("20001", CX + d[0], CY + d[1]);
      mapMenu(2);
      device.until("mine list", 15000, () -> GameView.peek() instanceof MineMapPanel
            && ((java.util.Vector) get(GameView.peek(), "points")).size() == 4);
      device.tapArea(((MineMapPanel) GameView.peek()).getHitArea(4));   // row 3
      device.until("row 3", 5000, () -> (Integer) get(GameView.peek(), "selected") == 3);
      // Row 3 is 3 * 22 = 66 px below row 0: y = 240 + 106 + 66 + 3 = 415, near the button's top
      // edge, where row 0 was tapped 9 px down.
      device.tap(120 + 176 + 19, 240 + 106 + 3 * 22 + 3);             // the top of its abandon button, 22 px a row
      device.until("confirm", 5000, () -> GameView.peek() instanceof ConfirmDialog);
   }

   @Test
   public void landListShowsTheCitiesAndRefusesToGiveUpTheMainCity() throws Exception {
      device.server.addPlayer("20001", "secret", "洛阳", 2);   // a 蜀 city
      toWorld();
      mapMenu(3);
      device.until("land list", 15000, () -> GameView.peek() instanceof LandListPanel && get(GameView.peek(), "entries") != null);
      java.util.Vector entries = (java.util.Vector) get(GameView.peek(), "entries");
      assertEquals(1, entries.size());
      assertEquals("洛阳", ((MapMarker) entries.elementAt(0)).getCityName());
      assertEquals("蜀国城市", GameData.getCityName(String.valueOf(((MapMarker) entries.elementAt(0)).getType())));
      tapMarker(4);                                // 放弃 → 确定 → 1204
      device.until("confirm", 5000, () -> GameView.peek() instanceof ConfirmDialog);
      device.tap(183, 443);
      assertEquals("主城 洛阳 不能放弃", dialog());
   }

   @Test
   public void claimAPointSendsALegionThere() throws Exception {
      toWorld();
      openTile(CX + 3, CY + 2);                    // the wood point
      tileAction(4);                               // march type 4: occupy
      device.until("legions", 15000, () -> GameView.peek() instanceof LegionListPage && get(GameView.peek(), "items") != null);
      assertEquals("洛阳", ((MapMarker) ((java.util.Vector) get(GameView.peek(), "items")).elementAt(0)).getCityName());
      tapMarker(8);                                // the first legion's city
      device.until("march", 5000, () -> GameView.hasScreen(ArmyMarchScreen.class));
      ArmyMarchScreen march = null;
      // Takes the last ArmyMarchScreen in the screen list.
      for (Object l : (java.util.Vector) get(GameView.class, null, "screens")) if (l instanceof ArmyMarchScreen) march = (ArmyMarchScreen) l;
      assertEquals(CX + 3, get(march, "targetX"));
      assertEquals(CY + 2, get(march, "targetY"));
      assertEquals(4, get(march, "type"));
   }

   @Test
   public void theMoveCityItemMovesTheCity() throws Exception {
      toWorld();
      assertEquals(CX, order().getX());
      Layer shop = shopList();
      GameView.push(new CoordinatePickPanel(1, shop, (short) 81));   // what the move-city item (cid 4, pid 3) opens
      device.waitFor(300);
      pick(String.valueOf(CY + 10), String.valueOf(CX - 10));       // this page takes y first, then x
      tapMarker(2);
      device.until("use item", 5000, () -> GameView.peek() instanceof UseItemPage);
      tapMarker(0);                                                  // 1087 cid=4 pid=3 para={x=..,y=..}
      // (27, 47) is (CX - 10, CY + 10).
      assertEquals("迁城成功，洛阳 已迁至（27,47）", dialog());
      ok();
      assertEquals(CX - 10, order().getX());
      assertEquals(CY + 10, order().getY());
      // The server holds the new position as x, then y.
      assertEquals(java.util.List.of(CX - 10, CY + 10), device.server.world().position("20001"));
   }

   /**
    * The shop's item list (TroopListPage; its list, 1085, is the market desk's) over the world map,
    * as the move-city item's use button finds it. A refusal it shows is left open: its button would
    * log out.
    */
   private Layer shopList() {
      TroopListPage shop = new TroopListPage(GameView.peek(), 3);
      GameView.push(shop);
      settled();
      return shop;
   }

   // ---- rules ----

   @Test
   public void aTapHitsTheDiamondUnderItAndInputsStayInsideTheMap() throws Exception {
      toWorld();
      int[][] cells = {{CX + 1, CY}, {CX, CY + 1}, {CX + 2, CY - 1}, {CX - 1, CY - 1}};
      for (int[] c : cells) {                      // both parities of (x - y): rows of diamonds interlock
         tapCell(c[0], c[1]);
         assertEquals(c[0], get(WorldMap.class, null, "tileX"));
         assertEquals(c[1], get(WorldMap.class, null, "tileY"));
      }
      mapMenu(1);                                  // a coordinate past the map's 150x150 comes back as 149
      device.until("coordinates", 5000, () -> GameView.peek() instanceof CoordinatePickPanel);
      pick("999", "0");
      // 999, typed first, lands in ySlider and is held at 149, the last index of the 150 cells.
      assertEquals(149, ((NumberInput) get(GameView.peek(), "ySlider")).getValue());
      assertEquals(0, ((NumberInput) get(GameView.peek(), "xSlider")).getValue());
   }

   @Test
   public void refusalsAreShownAndChangeNothing() throws Exception {
      toWorld();
      openTile(CX + 3, CY + 2);                        // a point is nobody's city: 1203 is refused
      tileAction(9);
      assertEquals("这里不是您的城池", dialog());
      ok();
      tileAction(1);                                   // close
      mapMenu(2);                                      // no points held: the list says so and closes
      assertEquals("暂无可查询的有效资源信息。", dialog());
      ok();
      Layer shop = shopList();                         // moving onto an occupied place (the 黄巾军 camp)
      GameView.push(new CoordinatePickPanel(1, shop, (short) 81));
      device.waitFor(300);
      pick(String.valueOf(CY - 4), String.valueOf(CX - 3));
      tapMarker(2);
      device.until("use item", 5000, () -> GameView.peek() instanceof UseItemPage);
      tapMarker(0);
      // (34, 33) is (CX - 3, CY - 4), the camp's cell.
      assertEquals("（34,33）已被占用，请另选坐标", dialog());
      ok();
      assertEquals(CX, order().getX());
      // The refusal changes neither the city's place in the game nor on the server.
      assertEquals(java.util.List.of(CX, CY), device.server.world().position("20001"));
   }
}
