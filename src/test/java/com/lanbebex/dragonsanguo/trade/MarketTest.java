/*
 * Robolectric tests of the market, shop, ranking and quest screens, entered from the city menu as
 * 20001 in 洛阳. Navigation waits for idle, meaning GameView's static waiting field is 0, before
 * taps: tapMenu opens the menu and a cell, open then taps a table row, and top waits for the
 * expected layer. Numbers are entered by tapping keys of an on-screen pad, dialogs are read and
 * confirmed by dialog and ok, and closeAll pops panels under the device's frame lock. A second
 * player acts through send, which posts Base64-encoded commands over HTTP to the device's server
 * with a session id from login.
 */
package com.lanbebex.dragonsanguo.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data.EntryInfo;
import com.lanbebex.dragonsanguo.data.HeroStats;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data.TradeOffer;
import com.lanbebex.dragonsanguo.logic.InputActivity;
import com.lanbebex.dragonsanguo.reward.ExchangePage;
import com.lanbebex.dragonsanguo.reward.RewardMenuPage;
import com.lanbebex.dragonsanguo.reward.TroopListPage;
import com.lanbebex.dragonsanguo.reward.UseItemPage;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.task.alliance.AllianceTaskScreen;
import com.lanbebex.dragonsanguo.ui.panel.EquipPage;
import com.lanbebex.dragonsanguo.ui.panel.GeneralDetail;
import com.lanbebex.dragonsanguo.ui.panel.RankingScreen;
import com.lanbebex.dragonsanguo.ui.panel.RecruitPage;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Market, shop, ranking and quests, from the city menu (市场 7, 排行 6, 任务 2, 商城 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {
   /**
    * Cells of the city menu; tapMenu taps x 32*item+16, so MARKET is at x 240 and SHOP at x 304.
    */
   private static final int TASK = 2, RANK = 6, MARKET = 7, SHOP = 9;
   /**
    * Row indexes of the market table, each tapped at y 75+44*row; CARAVANS, at y 339, is tapped
    * directly in one test.
    */
   private static final int BUY = 0, SELL = 1, OWN_ORDERS = 2, STOCK = 3, ROYAL = 4, ALLIANCE = 5, CARAVANS = 6;
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      // Every test starts in 洛阳 as 20001; other players appear only through server calls.
      device.enterCity("20001", "secret");
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- the tests ----

   @Test
   public void ownOrdersAreListedAndCancelled() throws Exception {
      // 洛阳 sells 900 wood for food over 5 hours, through the exchange page.
      placeOrder(1, 4, 900, 5);
      TradeOrderPage page = open(MARKET, OWN_ORDERS, TradeOrderPage.class);
      device.until("orders", 15000, () -> get(page, "orders") != null);
      TradeOffer[] orders = get(page, "orders");
      assertEquals(1, orders.length);
      assertEquals(900, orders[0].getSellCount());
      assertEquals(4, orders[0].getBuyType());
      assertEquals(5, orders[0].getDeadLine());
      tap(page, 2);                                  // act on the highlighted order: cancel (1079)
      assertTrue(dialog().startsWith("已撤销挂单"));
      ok();
      // With its only order gone the page reports none, and after OK it closes itself.
      assertEquals("暂无挂单查询。", dialog());
      ok();
      device.until("page closed", 15000, () -> !(GameView.peek() instanceof TradeOrderPage));
   }

   @Test
   public void exchangePlacesAnOrderAndTheSearchBuysAnother() throws Exception {
      ResourceExchangePage page = open(MARKET, SELL, ResourceExchangePage.class);
      // Ten traders are free before any order.
      device.until("capacity", 15000, () -> (int) get(page, "traderSize") == 10);
      tap(page, 3);                                  // sell stone
      tap(page, 8);                                  // for iron
      // Area 1 takes the amount and area 0 the hours, each typed on the number pad.
      tap(page, 1); type("800");
      tap(page, 0); type("3");
      tap(page, 10);
      // The order asks back the same amount of iron as the stone offered.
      assertEquals("挂单成功：出售石料 800，换取铁矿 800，3小时", dialog());
      ok();
      // One trader is now bound to the order, leaving 9 with a total load of 9000.
      device.until("capacity reloaded", 15000, () -> (int) get(page, "canUseSize") == 9 && (int) get(page, "canUseLoadSum") == 9000);
      closeAll();

      // 许昌 (20002) offers 800 wood for 600 food over HTTP, without the UI.
      otherPlayerSells("20002", 1, 800, 4, 600);
      ResourceTradePanel search = open(MARKET, BUY, ResourceTradePanel.class);
      tap(search, 0);                                // wood
      // Area 0 picks wood, area 4 the wanted amount, and area 5 runs the search.
      tap(search, 4); type("1000");
      tap(search, 5);
      TradeOrderPage list = top(TradeOrderPage.class);
      device.until("offers", 15000, () -> get(list, "orders") != null);
      TradeOffer[] offers = get(list, "orders");
      assertEquals("许昌", offers[0].getCityName());
      assertEquals(800, offers[0].getSellCount());
      tap(list, 2);                                  // buy it (1082)
      // Passing the text as the message shows the actual dialog when it differs.
      assertTrue(dialog(), dialog().startsWith("交易成功：付出粮食 600，许昌 的商队运送木材 800"));
      ok();
      // After the purchase the search has nothing left to show.
      assertEquals("暂无符合您所需求的挂单资源。", dialog());
   }

   @Test
   public void stockShowsTheStoreAndCaravansLeaveWhenAnOrderIsBought() throws Exception {
      StockPanel stock = open(MARKET, STOCK, StockPanel.class);
      // The stock page starts with 1000 wood and 1000 food.
      device.until("stock", 15000, () -> (int) get(stock, "woodStock") == 1000 && (int) get(stock, "foodStock") == 1000);
      tap(stock, 4);                                 // share evenly
      // Sharing evenly needs an item the player lacks, so the use page refuses.
      tap(stock, 5);                                 // confirm: the 资源调配令 is needed
      UseItemPage use = top(UseItemPage.class);
      tap(use, 0);
      assertEquals("您没有资源调配令，请到商城购买", dialog());
      ok();
      closeAll();

      placeOrder(2, 3, 900, 2);                      // stone for iron
      // 20002 logs in over HTTP and buys order 1, the one just placed, so caravans set out.
      String sid = login("20002");
      assertTrue(send(sid, "&comtype=1082&did=1").contains(b64("交易成功")));
      tapMenu(MARKET);
      // The caravan row opens a further menu, panel 20, not a page, so it is tapped without open.
      device.tap(258, 75 + 44 * CARAVANS);
      device.until("caravan menu", 15000, () -> GameView.peek() instanceof AbstractPanel && ((AbstractPanel) GameView.peek()).panelId == 20);
      device.tap(258, 75);                           // 从本城出发
      CaravanPage caravans = top(CaravanPage.class);
      device.until("caravans", 15000, () -> get(caravans, "caravans") != null);
      // Caravans come back as HeroStats: name holds the buyer city, and intellect and speed the
      // order's 900 and 2 hours.
      HeroStats[] list = get(caravans, "caravans");
      assertEquals("许昌", list[0].getName());
      assertEquals(900, list[0].getIntellect());
      assertEquals(2, list[0].getSpeed());
      assertTrue(list[0].getMorale() > 0);
   }

   @Test
   public void tributeGoesToTheRoyalCityAndSetsTheAllianceShare() throws Exception {
      RoyalCityTributePanel royal = open(MARKET, ROYAL, RoyalCityTributePanel.class);
      // 1000 wood available before any tribute.
      device.until("stock", 15000, () -> (int) get(royal, "woodOutput") == 1000);
      tap(royal, 9);                                 // nothing entered: the page refuses itself
      assertEquals("进贡的资源不能为0!", dialog());
      ok();
      tap(royal, 4); type("300");
      tap(royal, 9);
      assertEquals("已向洛阳皇城进贡资源 300", dialog());
      ok();                                          // OrderPageRefresher clears and reloads
      // Paying 300 leaves 700, and the reload sets the first input back to 0.
      device.until("reloaded", 15000, () -> (int) get(royal, "woodOutput") == 700 && royal.resourceInputs[0].getValue() == 0);
      closeAll();

      AllianceTributePanel alliance = open(MARKET, ALLIANCE, AllianceTributePanel.class);
      device.until("output", 15000, () -> (int) get(alliance, "woodOutput") == 60);   // a level-1 木材场, as the stock page has it
      tap(alliance, 4); type("60");
      tap(alliance, 13);
      assertEquals("进贡比例为0至50%，木材为 60%", dialog());
      ok();
      // Two cursor moves right and two deletions clear the typed 60 before 30 goes in.
      tap(alliance, 4); type("RR\b\b30");
      tap(alliance, 13);
      // Only 木材 was set; the other three shares stay 0.
      assertEquals("已设置向洛阳皇城进贡产量：木材30% 石料0% 铁矿0% 粮食0%", dialog());
   }

   @Test
   public void theShopSellsForGoldAndItemsAreUsed() throws Exception {
      // Gold is set before the shop opens, so the page loads 100.
      device.server.setGold("20001", 100);
      TroopListPage shop = openShop(1);
      device.until("items", 15000, () -> ((Vector) get(shop, "items")).size() == 5 && (int) get(shop, "gold") == 100);
      // leftButtonArea buys the selected item and rightButtonArea uses it.
      device.tapArea((short[]) get(shop, "leftButtonArea"));   // buy the first: 木材令, 10 gold
      ExchangePage buy = top(ExchangePage.class);
      type("3");
      tap(buy, 4);
      // 3 items at 10 gold cost 30, leaving 100 - 30 = 70.
      assertEquals("购买木材令 3 个，花费元宝 30，剩余 70", dialog());
      ok();
      device.until("reloaded", 15000, () -> (int) get(shop, "gold") == 70 && count(shop, 0) == 3);
      // The server's record agrees with the page.
      assertEquals(70, device.server.goldOf("game.server.example:8000", "20001"));
      device.tapArea((short[]) get(shop, "rightButtonArea"));  // use one
      tap(top(UseItemPage.class), 0);
      assertEquals("使用木材令成功", dialog());
      ok();
      // Using one brings the count from 3 to 2 and returns to the shop.
      device.until("used", 15000, () -> count(shop, 0) == 2 && GameView.peek() == shop);
   }

   @Test
   public void rankingsListSearchAndFindNothing() throws Exception {
      // A second city gives the population ranking two entries.
      device.server.addPlayer("20002", "pw", "许昌", 2);
      RankingScreen rank = open(RANK, 1, RankingScreen.class);                // 人口
      device.until("entries", 15000, () -> get(rank, "entries") != null);
      EntryInfo[] entries = get(rank, "entries");
      assertEquals(2, entries.length);
      // The first entry carries 500.
      assertEquals(500, entries[0].getNum());
      // Area 17 opens the search; the short wait lets it settle before area 2 searches.
      tap(rank, 17);                                 // 查询: prefilled with the player's own city
      device.waitFor(300);
      tap(rank, 2);
      // The search replaces the entries with the single match.
      device.until("found", 15000, () -> (int) get(rank, "mode") == 1 && ((EntryInfo[]) get(rank, "entries")).length == 1);
      assertEquals("洛阳", ((EntryInfo[]) get(rank, "entries"))[0].getName());
      tap(rank, 17);
      device.waitFor(300);
      tap(rank, 1);                                  // name: typed in the input screen
      device.until("input", 15000, () -> device.front() instanceof InputActivity);
      device.play("type InputEditText01 无此城\nclick InputOK");
      device.until("game", 15000, () -> device.gameInFront());
      // The typed name lands in searchName.
      assertEquals("无此城", get(rank, "searchName"));
      tap(rank, 2);
      assertEquals("很抱歉，暂时没有查询到相关排行信息。", dialog());
      ok();                                          // ReloadListener: back to the whole list
      // After the reload the page lists both entries again.
      device.until("list again", 15000, () -> (int) get(rank, "mode") == 1 && get(rank, "entries") != null && ((EntryInfo[]) get(rank, "entries")).length == 2);
      closeAll();

      RecruitPage influence = open(RANK, 4, RecruitPage.class);
      device.until("influence", 15000, () -> influence.isVisible() && get(influence, "units") != null);
      // The influence ranking opens a RecruitPage whose list is empty on this server.
      assertEquals(0, ((Object[]) get(influence, "units")).length);
   }

   @Test
   public void theGeneralRankingLeadsToAGeneralsEquipment() throws Exception {
      RankingScreen rank = open(RANK, 3, RankingScreen.class);                // 武将 (1108 type 4)
      device.until("entries", 15000, () -> get(rank, "entries") != null);
      EntryInfo first = ((EntryInfo[]) get(rank, "entries"))[0];
      assertEquals("魏国将领", first.getName());
      // getNum carries the general's level in this ranking.
      assertEquals(5, first.getNum());                                         // its level
      device.tapArea(new short[] {176, 106, 38, 17});                          // the selected row's detail button
      GeneralDetail detail = top(GeneralDetail.class);                          // 1023 id=101
      // The detail page loads the general with id 101.
      device.until("general", 15000, () -> ((OfficerTemplate) get(detail, "info")).getId() == 101);
      device.tapArea(((FrameAnimator) get(detail, "mainSprite")).getMarker(0)); // 装备
      EquipPage equip = top(EquipPage.class);                                   // 1063 id=101
      device.until("slots", 15000, () -> get(equip, "requirements") != null);
      assertEquals(3, ((Vector) get(equip, "requirements")).size());           // two swords and a helmet
      device.tapArea(((FrameAnimator) get(equip, "mainSprite")).getMarker(1));  // the weapon slot: 1064
      // Tapping a filled slot loads that item's detail, 铁剑 in the weapon slot.
      device.until("detail", 15000, () -> "铁剑".equals(((EquipmentItem) get(equip, "requirement")).getName()));
      device.tapArea(((FrameAnimator) get(equip, "mainSprite")).getMarker(3));  // the belt slot is empty: nothing is asked
      device.waitFor(500);
      // The selection moves to type 3 with an empty id, while requirement keeps the weapon's item
      // of type 1, since nothing is asked.
      assertEquals(3, (int) get(equip, "selectedType"));
      assertEquals("", get(equip, "selectedId"));
      assertEquals(1, ((EquipmentItem) get(equip, "requirement")).getType());
   }

   @Test
   public void questsAreTakenAndTheirRewardClaimed() throws Exception {
      AllianceTaskScreen tasks = open(TASK, 0, AllianceTaskScreen.class);
      device.until("tasks", 15000, () -> tasks.isVisible() && get(tasks, "tasks") != null);
      // Two quests at the start.
      assertEquals(2, ((Vector) get(tasks, "tasks")).size());
      tap(tasks, 7);                                 // the first: 初建城池
      tap(tasks, 14);                                // claim before it is taken: not offered
      device.waitFor(300);
      // Claiming an untaken quest opens nothing, so the task screen stays on top.
      assertTrue(GameView.peek() == tasks);
      tap(tasks, 13);                                // take it (1027)
      assertEquals("已接受任务：初建城池", dialog());
      ok();                                          // TaskResetCallback reloads: done at once
      // Status 3 is the done state this quest reaches right after being taken.
      device.until("done", 15000, () -> status(tasks, 0) == 3);
      tap(tasks, 7);
      tap(tasks, 14);                                // claim (1029)
      assertEquals("领取奖励成功：四种资源各500", dialog());
      ok();
      // A claimed quest leaves the list, so only 囤积粮草 remains.
      device.until("claimed", 15000, () -> ((Vector) get(tasks, "tasks")).size() == 1);
      assertEquals("囤积粮草", ((Hashtable) ((Vector) get(tasks, "tasks")).elementAt(0)).get("name"));
   }

   // ---- rules ----

   @Test
   public void theExchangeRefusesTheSameResourceAndMoreThanTheStore() throws Exception {
      ResourceExchangePage page = open(MARKET, SELL, ResourceExchangePage.class);
      device.until("capacity", 15000, () -> (int) get(page, "traderSize") == 10);
      tap(page, 1); type("5000");
      tap(page, 0); type("2");
      tap(page, 10);                                 // wood for wood, as the tabs start
      assertEquals("同种资源不能交换", dialog());
      ok();
      tap(page, 9);                                  // for food
      tap(page, 10);
      // The store holds 1000 wood, short of the 5000 offered.
      assertEquals("木材不足，当前只有 1000", dialog());
      ok();
      // Four cursor moves right and four deletions clear 5000, then 0 is typed.
      tap(page, 1); type("RRRR\b\b\b\b0");
      tap(page, 10);
      assertEquals("交易数量必须大于0", dialog());
   }

   @Test
   public void ordersArePagedSixAPage() throws Exception {
      String sid = login("20001");
      // Seven orders sent over HTTP with counts 100 to 106.
      for (int i = 0; i < 7; i++) send(sid, "&comtype=1078&stype=4&scount=" + (100 + i) + "&etype=1&ecount=50&time=1");
      TradeOrderPage page = open(MARKET, OWN_ORDERS, TradeOrderPage.class);
      device.until("orders", 15000, () -> get(page, "orders") != null);
      assertEquals(6, ((TradeOffer[]) get(page, "orders")).length);
      // Six orders a page, so seven make two pages.
      assertEquals(2, (int) get(page, "maxPage"));
      tap(page, 0);                                  // no page before the first
      tap(page, 1);
      device.until("page 2", 15000, () -> (int) get(page, "currentPage") == 2 && ((TradeOffer[]) get(page, "orders")).length == 1);
      // Page 2 holds only the seventh order, count 106; currentPage counts from 1.
      assertEquals(106, ((TradeOffer[]) get(page, "orders"))[0].getSellCount());
      tap(page, 1);                                  // no page after the last
      device.waitFor(500);
      // Next on the last page keeps currentPage at 2.
      assertEquals(2, (int) get(page, "currentPage"));
   }

   @Test
   public void theShopNeedsEnoughGoldAndNeverAddsAny() throws Exception {
      TroopListPage shop = openShop(1);
      device.until("items", 15000, () -> ((Vector) get(shop, "items")).size() == 5);
      device.tapArea((short[]) get(shop, "leftButtonArea"));
      ExchangePage buy = top(ExchangePage.class);
      type("1");
      tap(buy, 4);
      // The player has no gold here, against a price of 10.
      assertEquals("元宝不足：需要 10，当前 0", dialog());
      ok();
      device.until("back", 15000, () -> GameView.peek() == shop);
      device.tapArea((short[]) get(shop, "rightButtonArea"));
      tap(top(UseItemPage.class), 0);
      assertEquals("您没有木材令，请到商城购买", dialog());
      // A failed purchase and a failed use both leave gold at 0.
      assertEquals(0, device.server.goldOf("game.server.example:8000", "20001"));
   }

   // ---- navigation ----

   private void tapMenu(int item) {
      // Waits until idle with no panel open, so the menu button is reachable.
      device.until("city idle", 15000, () -> idle() && !(GameView.peek() instanceof AbstractPanel));
      for (int i = 0; i < 5 && !(GameView.peek() instanceof MenuPanel); i++) {   // the city drops input while it refreshes
         device.tap(26, 760);
         device.waitFor(1000);
      }
      device.until("menu", 15000, () -> GameView.peek() instanceof MenuPanel);
      // The cell is tapped only after the MenuPanel is up.
      device.tap(32 * item + 16, 688);
   }

   /** City menu → one of its tables → the row's page. */
   private <T extends Layer> T open(int item, int row, Class<T> page) {
      tapMenu(item);
      // Any panel other than the menu means the cell's table is shown; rows lie 44 pixels apart
      // from y 75, so row 2 is tapped at y 163.
      device.until("submenu", 15000, () -> GameView.peek() instanceof AbstractPanel && !(GameView.peek() instanceof MenuPanel));
      device.tap(258, 75 + 44 * row);
      return top(page);
   }

   private TroopListPage openShop(int section) {
      tapMenu(SHOP);
      // The shop opens a reward menu first; the section's hit area there leads to the item list.
      RewardMenuPage menu = top(RewardMenuPage.class);
      tap(menu, section);
      return top(TroopListPage.class);
   }

   private <T extends Layer> T top(Class<T> page) {
      try {
         // On timeout the error is rethrown with the layer actually on top and the idle state, to
         // show why the wait failed.
         device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()) && idle());
      } catch (AssertionError e) {
         throw new AssertionError(e.getMessage() + " (top " + GameView.peek() + ", idle " + idle() + ")");
      }
      return page.cast(GameView.peek());
   }

   private void tap(AbstractPanel panel, int area) {
      device.until("ready", 15000, this::idle);
      device.tapArea(panel.getHitArea(area));
   }

   /** Types on the number pad (centred, 10 above the bottom): digits, 'R' cursor right, '\b' delete; then taps beside it. */
   private void type(String keys) {
      device.waitFor(200);
      // Left offsets of the pad's five columns; the pad's origin is (152, 640).
      int[] bx = {0, 36, 72, 109, 147};
      for (char k : keys.toCharArray()) {
         // '1' to '9' become keys 0 to 8 and '0' key 9, so '7' is key 6: column 6 % 5 = 1, row 6 /
         // 5 = 1, tapped at (152+36+14, 640+52+22) = (202, 714).
         int d = k == '0' ? 9 : k - '1';
         // '\b' and 'R' share the bottom row at y 767, at x 174 and x 304; only digits, 'R' and
         // '\b' are mapped.
         if (k == '\b' || k == 'R') device.tap(152 + (k == 'R' ? 130 : 0) + 22, 640 + 127);
         else device.tap(152 + bx[d % 5] + 14, 640 + d / 5 * 52 + 22);
      }
      device.tap(470, 300);                         // clear of the pad, the page and the top bar
   }

   private String dialog() {
      // top also waits for idle, so the text is read from a settled dialog.
      ConfirmDialog d = top(ConfirmDialog.class);
      return get(get(d, "messageText"), "text");
   }

   private void ok() {
      ConfirmDialog d = top(ConfirmDialog.class);
      device.tapArea(new short[] {70, 171, 100, 64});
      // The wait ends when any other layer replaces the dialog.
      device.until("dialog closed", 15000, () -> GameView.peek() != d);
   }

   /** Closes the pages back to the city between two frames (under the frame's lock). */
   private void closeAll() {
      device.until("idle", 15000, this::idle);
      // The device's frame lock, read by reflection, keeps a frame from running while panels are
      // popped until the city is on top.
      java.util.concurrent.locks.ReentrantLock frame = get(device, "frame");
      frame.lock();
      try {
         while (GameView.peek() instanceof AbstractPanel) AbstractPanel.closeCurrentPanel();
      } finally {
         frame.unlock();
      }
   }

   /**
    * stype 1 to 4 select areas 2 to 5 and etype 1 to 4 areas 6 to 9; as the tests use them, 1 is
    * wood, 2 stone, 3 iron and 4 food.
    */
   private void placeOrder(int stype, int etype, int count, int hours) {
      ResourceExchangePage page = open(MARKET, SELL, ResourceExchangePage.class);
      tap(page, 1 + stype);
      tap(page, 5 + etype);
      tap(page, 1); type("" + count);
      tap(page, 0); type("" + hours);
      tap(page, 10);
      // The dialog text becomes the failure message if the order is refused.
      assertTrue(dialog(), dialog().startsWith("挂单成功"));
      ok();
      // Back in the city, the next open starts from the menu.
      closeAll();
   }

   private int count(TroopListPage shop, int i) {
      Vector items = get(shop, "items");
      // Returns -1 while the list is shorter than i, so waits keep polling instead of failing.
      return items.size() > i ? ((com.lanbebex.dragonsanguo.data.ListItem) items.elementAt(i)).count : -1;
   }

   private int status(AllianceTaskScreen tasks, int i) {
      Vector v = get(tasks, "tasks");
      // -1 covers both a list not yet loaded and one that is too short.
      return v == null || v.size() <= i ? -1 : (Integer) ((Hashtable) v.elementAt(i)).get("status");
   }

   private boolean idle() {
      // Reads the static short GameView.waiting; a null instance is how get reads a static field.
      return (Short) get(GameView.class, null, "waiting") == 0;
   }

   // ---- another player on the same server, straight over HTTP ----

   private void otherPlayerSells(String id, int stype, int scount, int etype, int ecount) throws Exception {
      // Command 1078 with time=4 places the order for 4 hours.
      String sid = login(id);
      assertTrue(send(sid, "&comtype=1078&stype=" + stype + "&scount=" + scount + "&etype=" + etype + "&ecount=" + ecount + "&time=4")
            .contains(b64("挂单成功")));
   }

   private String login(String id) throws Exception {
      // A negative gold reading marks an unknown player, who is then created with password pw and
      // city 许昌.
      if (device.server.goldOf("game.server.example:8000", id) < 0) device.server.addPlayer(id, "pw", "许昌", 2);
      // Login is command 1001 sent without a session; 20001 uses its own password.
      String or = send(null, "&comtype=1001&uid=" + id + "&pass=" + (id.equals("20001") ? "secret" : "pw"));
      // The reply is comma-separated; its second field decodes from Base64 to the session id sent
      // later as the sid header.
      return new String(Base64.getDecoder().decode(or.split(",")[1]), StandardCharsets.UTF_8);
   }

   private String send(String sid, String query) throws Exception {
      // The whole query is Base64-encoded after the path, the form the server reads.
      URL url = new URL("http://game.server.example:8000/sango?" + b64(query));
      // The request goes through an HTTP proxy at the local port of the device's server, so the
      // URL's host name is handed to that server instead of being looked up.
      HttpURLConnection c = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", device.server.port())));
      // Login sends no sid; every later call carries one.
      if (sid != null) c.setRequestProperty("sid", sid);
      try (InputStream in = c.getInputStream()) {
         // Reads the whole reply as UTF-8.
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   /**
    * UTF-8 bytes in standard Base64, the form the server's replies use for texts.
    */
   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * The caller's assignment decides the type; a mismatch fails there with ClassCastException.
    */
   @SuppressWarnings("unchecked")
   private static <T> T get(Object o, String name) {
      return get(o.getClass(), o, name);
   }

   /**
    * Walks from the given class upward; with a null object only static fields can be read, as idle
    * does.
    */
   @SuppressWarnings("unchecked")
   private static <T> T get(Class<?> type, Object o, String name) {
      for (Class<?> k = type; k != null; k = k.getSuperclass()) {
         try {
            Field f = k.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
         } catch (NoSuchFieldException e) {
            continue;
         } catch (IllegalAccessException e) {
            throw new AssertionError(e);
         }
      }
      // No class in the chain declares the field.
      throw new AssertionError("no field " + name);
   }
}
