package com.lanbebex.dragonsanguo.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.data.GeneralInfo;
import com.lanbebex.dragonsanguo.data.ItemRecord;
import com.lanbebex.dragonsanguo.data.UnionMember;
import com.lanbebex.dragonsanguo.data.UnionUpgrade;
import com.lanbebex.dragonsanguo.logic.InputActivity;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.lang.reflect.Field;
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

/** What a player does in an alliance, played from the city menu's 联盟 table against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllianceTest {
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      // Every test starts in the city of player 20001 in 洛阳.
      device.enterCity("20001", "secret");
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- the way a player goes ----

   /** City → menu → 联盟 (BuildingPageFactory 6) → row: 0 本盟, 1 联盟列表, 2 查找联盟, 3 创建联盟, 4 邀请函. */
   private void alliance(int row, Class<?> page) throws Exception {
      menu(4, row, page);
   }

   /** City → menu cell (4 联盟, 6 排行) → row of its BuildingPageFactory table. */
   private void menu(int cell, int row, Class<?> page) throws Exception {
      open(cell, row, page);
      shown(page);
   }

   /** The taps of menu(), without waiting for the page to show (it may open a dialog first). */
   private void open(int cell, int row, Class<?> page) throws Exception {
      // At most 20 tries; if the menu never opens, the next wait fails instead.
      for (int n = 0; n < 20 && !(GameView.peek() instanceof MenuPanel); n++) {
         device.tap(26, 760); // the city refreshing drops a frame's input: tap again
         device.waitFor(500);
      }
      // Menu cells lie 32 px apart across from hit area 0: cell 4 is tapped at a[0] + 128 + a[2] /
      // 2.
      tapRaw(top().getHitArea(0), cell, 32, 0, BuildingPageFactory.class);
      // Hit area 0 is read again from the table now on top; its rows lie 44 px apart, so row 3 is
      // at a[1] + 132 + a[3] / 2.
      tapRaw(top().getHitArea(0), row, 0, 44, page);
   }

   private void tapRaw(short[] a, int i, int dx, int dy, Class<?> next) {
      // Screen coordinates with no GameView offset, unlike tapArea; it gives up after 20 taps
      // without failing, leaving that to the next wait.
      for (int n = 0; n < 20 && !next.isInstance(GameView.peek()); n++) {
         device.tap(a[0] + i * dx + a[2] / 2, a[1] + i * dy + a[3] / 2);
         device.waitFor(300);
      }
   }

   private AbstractPanel top() {
      return (AbstractPanel) GameView.peek();
   }

   private void shown(Class<?> page) {
      // The page must be on top and visible, not only pushed.
      device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()) && top().isVisible());
   }

   /** Taps marker i of one of the page's sprites (subSprite: AlliancePage; overlaySprite: UnionDetailScreen...). */
   private void marker(int i) throws Exception {
      marker("subSprite", i, 0);
   }

   private void marker(String sprite, int i, int dy) throws Exception {
      // dy moves the tap down from the marker, for a row below it.
      short[] a = ((FrameAnimator) field(top(), sprite)).getMarker(i);
      device.tapArea(new short[] {a[0], (short) (a[1] + dy), a[2], a[3]});
   }

   /** From the city to the alliance home page, then marker i of it, waiting for page. */
   private void home(int i, Class<?> page) throws Exception {
      alliance(0, AlliancePage.class);
      marker(i);
      shown(page);
   }

   /** Taps digits on the NumberInput keypad (hei/input.png centred, 10 px above the bottom), then outside it. */
   private void keypad(String digits) {
      // Indexed by digit: 1 to 5 are the top row and 6 to 9 and 0 the row 52 px lower, with 0
      // under 5.
      int[] keyX = {147, 0, 36, 72, 109, 147, 0, 36, 72, 109};
      for (char ch : digits.toCharArray()) {
         int d = ch - '0';
         // Digit 3 is tapped at (152 + 36 + 14, 640 + 22) = (202, 662); digit 0 at (313, 714).
         device.tap(152 + keyX[d] + 14, 640 + (d >= 1 && d <= 5 ? 0 : 52) + 22);
      }
      // A tap outside the pad closes it.
      device.tap(470, 500);
   }

   private void tapArea(int i) {
      device.tapArea(top().getHitArea(i));
   }

   private void backToCity() {
      // Key 4 is the back key; at most 8 presses, then the wait fails if a panel is still on top.
      for (int n = 0; n < 8 && GameView.peek() instanceof AbstractPanel; n++) device.key(4);
      device.until("city", 15000, () -> !(GameView.peek() instanceof AbstractPanel));
   }

   /** Types into the text input that the last tap opened. */
   private void type(String text) throws Exception {
      device.until("input", 15000, () -> device.front() instanceof InputActivity);
      // The text goes into the input activity, and OK hands it back to the game.
      device.play("type InputEditText01 " + text + "\nclick InputOK");
      device.until("game", 15000, device::gameInFront);
   }

   /** Waits for a dialog, returns its message and taps its button (ok for a confirm). */
   private String dialog() throws Exception {
      device.until("dialog", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      Layer d = GameView.peek();
      String text = (String) field(field(d, "messageText"), "text");
      // Mode 1 is taken as the one-button tip; any other mode gets its ok area tapped.
      boolean tip = (Integer) field(d, "mode") == 1;
      device.tapArea(tip ? new short[] {70, 171, 100, 64} : new short[] {31, 192, 64, 23});
      device.until("dialog closed", 15000, () -> GameView.peek() != d);
      return text;
   }

   private static Object field(Object o, String name) throws Exception {
      // The nearest class that declares the name wins, so a field hidden by a subclass's field is
      // not reached.
      for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
         try {
            Field f = k.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(name);
   }

   /** The player founds an alliance through 创建联盟 (AllianceInfoPage, 1044/1045). */
   private String found(String name, String purpose) throws Exception {
      alliance(3, AllianceInfoPage.class);
      tapArea(0);
      type(name);
      tapArea(1);
      type(purpose);
      tapArea(2);
      return dialog();
   }

   /** Another player, logged in as a second client of the stand-in: sends a command, returns the reply. */
   private String other(String id, String command) throws Exception {
      // Every other player is added with the password pw.
      return device.as(id, "pw", command);
   }

   /** The player himself, through a second session of his own. */
   private String mine(String command) throws Exception {
      return device.as("20001", "secret", command);
   }

   /**
    * List replies carry names in Base64, so they are matched in that form.
    */
   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }

   // ---- the tests ----

   @Test
   public void createAnAllianceAndSetItsFlag() throws Exception {
      // The answer's dialog text is the creation's result.
      assertEquals("联盟“蜀汉”创建成功！", found("蜀汉", "兴复汉室"));
      alliance(0, AlliancePage.class);
      assertEquals("蜀汉", field(top(), "unitName"));
      marker(16);
      shown(AllianceCreatePage.class);
      tapArea(3);
      type("汉");
      tapArea(6);
      assertEquals("旗号已设置为“汉”", dialog());
      assertEquals("汉", ((AllianceCreatePage) top()).flagWord);
   }

   @Test
   public void allianceHomeDetailAndInfo() throws Exception {
      found("蜀汉", "兴复汉室");
      home(14, UnionDetailScreen.class);
      // field0 because a lambda here cannot throw a checked exception.
      device.until("1302", 15000, () -> field0(top(), "unionInfo") != null);
      assertEquals("当前状态：可集结", field(field(top(), "statusLabel"), "text"));
      marker("overlaySprite", 4, 0);                       // 集结进攻: OkCallback sends 1304
      // The first dialog asks to confirm; the second is the answer.
      dialog();
      assertEquals("联盟虎符不足，发动集结需要5枚，现有0枚", dialog());
      marker("overlaySprite", 5, 0);                       // 解散 (1305)
      assertEquals("当前没有集结中的集团", dialog());
      marker("overlaySprite", 8, 0);
      backToCity();
      menu(6, 5, com.lanbebex.dragonsanguo.ui.panel.UnionInfoPage.class);     // 排行 → 联盟信息 (1301)
      assertEquals("蜀汉", field(top(), "unionName"));
      assertEquals("1", field(top(), "level"));
   }

   @Test
   public void membersAndRoles() throws Exception {
      device.server.addPlayer("20002", "pw", "许昌", 2);
      found("蜀汉", "兴复汉室");
      other("20002", "&comtype=1046&uname=蜀汉");           // 许昌 applies
      device.key(4);
      home(4, AllianceMemberPage.class);                   // 审核申请 (1047)
      device.until("applicants", 15000, () -> ((AllianceMemberPage) top()).members != null);
      assertEquals("许昌", ((AllianceMemberPage) top()).members[0].getCityName());
      marker("selectSprite", 0, 0);                        // accept (1052 type 0)
      assertEquals("许昌 已加入本盟", dialog());
      // The page reloads after the accept, and its empty list shows a dialog of its own.
      assertEquals("暂无申请入盟会员。", dialog());       // the page reloads: no one left to decide on
      marker(5);                                           // 成员管理 (1053)
      shown(AllianceMemberPage.class);
      device.until("members", 15000, () -> ((AllianceMemberPage) top()).members != null);
      assertEquals(2, ((AllianceMemberPage) top()).members.length);
      marker("mainSprite", 3, 0);                          // down to 许昌
      marker("selectSprite", 1, 22);                       // 任命副盟主 (ApplyType2Listener, 1055 type 2)
      dialog();
      assertEquals("许昌 已被任命为副盟主", dialog());
      // In the 1053 reply 许昌 now carries 2, and someone else carries 1.
      assertTrue(other("20002", "&comtype=1053").contains(b64("许昌") + ",2,"));
      assertTrue(other("20002", "&comtype=1053").contains(",1,"));
   }

   @Test
   public void invitationsAcceptedAndDeclined() throws Exception {
      device.server.addPlayer("20002", "pw", "许昌", 2);
      device.server.addPlayer("20003", "pw", "建业", 3);
      other("20002", "&comtype=1045&uname=曹魏&udesc=挟天子");
      other("20003", "&comtype=1045&uname=东吴&udesc=据江东");
      other("20002", "&comtype=1048&name=洛阳&x=0&y=0");
      other("20003", "&comtype=1048&name=洛阳&x=0&y=0");
      alliance(4, AllianceInvitePage.class);               // 邀请函 (1049)
      device.tapArea(new short[] {178, 106, 39, 18});      // decline the first (1054 type 1)
      assertEquals("已拒绝“曹魏”的邀请", dialog());
      // Declining reloads the page, so the list shrinks to the one invite left.
      device.until("reloaded", 15000, () -> top().isVisible() && ((java.util.Vector) field0(top(), "invites")).size() == 1);
      device.tapArea(new short[] {135, 106, 39, 18});      // accept 东吴 (1054 type 0)
      assertEquals("您已加入联盟“东吴”", dialog());
      assertEquals("没有邀请函信息!", dialog());           // DismissListener closes the page
      alliance(0, AlliancePage.class);
      assertEquals("东吴", field(top(), "unitName"));
      marker(6);                                           // a member may not invite (InvitePage, 1048)
      shown(InvitePage.class);
      tapArea(0);
      type("许昌");
      tapArea(3);
      assertEquals("只有盟主和副盟主可以发出邀请", dialog());
   }

   @Test
   public void diplomacySearchAndLeaving() throws Exception {
      device.server.addPlayer("20002", "pw", "建业", 3);
      other("20002", "&comtype=1045&uname=东吴&udesc=据江东");
      alliance(2, UnionCreateScreen.class);                // 查找联盟 (1057)
      // The pad is closed with no digits before the name can be typed.
      keypad("");                                          // its number pad opens first
      tapArea(0);
      type("吴");
      tapArea(2);
      shown(AllianceDiplomacy.class);
      device.until("found", 15000, () -> field0(top(), "entries") != null);
      marker("frame", 6, 0);                               // apply to 东吴 (1046)
      assertEquals("已向“东吴”提交入盟申请，请等待审核", dialog());
      backToCity();
      found("蜀汉", "兴复汉室");
      home(15, AllianceDiplomacy.class);                   // 联盟关系 (1043, mode 1)
      device.until("list", 15000, () -> field0(top(), "entries") != null);
      marker("frame", 7, 0);                               // neutral → hostile: ConfirmListener sends 1120 type 2
      dialog();
      assertEquals("与“东吴”的关系已改为敌对", dialog());
      assertTrue(other("20002", "&comtype=1050").contains(b64("东吴")));
      shown(AlliancePage.class);                           // the answer's dialog closed the relations page
      marker(12);
      shown(ListPage.class);                               // 退出联盟 (1056): the only member disbands it
      tapArea(0);
      assertEquals("您已退出联盟，联盟“蜀汉”已解散", dialog());
   }

   @Test
   public void donateTigerTokens() throws Exception {
      found("蜀汉", "兴复汉室");
      home(8, AllianceRolePage.class);                     // 联盟科技 (1093)
      tapArea(19);                                         // 捐献: TigerTokenPage (1091)
      shown(TigerTokenPage.class);
      // Waits for the token count to load before entering digits.
      device.until("tokens", 15000, () -> (Integer) field0(top(), "hoofuCountType0") == 10);
      keypad("3");
      tapArea(2);                                          // 1062 count 3 type 1
      // Three tokens give +3 tech experience and 9 devotion, which the reload below must also
      // show.
      assertEquals("捐献成功，攻击科技经验+3，获得贡献度9", dialog());
      shown(AllianceRolePage.class);
      device.key(4);
      shown(AlliancePage.class);
      marker(8);                                           // reloads 1093: the alliance's tokens and my devotion
      device.until("reloaded", 15000, () -> top() instanceof AllianceRolePage && (Integer) field0(top(), "devote") == 9);
      assertEquals(3, field(top(), "hoofuCount"));
   }

   @Test
   public void allianceCitiesAreReinforcedAndTechShown() throws Exception {
      device.server.addPlayer("20002", "pw", "许昌", 2);
      found("蜀汉", "兴复汉室");
      other("20002", "&comtype=1046&uname=蜀汉");
      // The player accepts 许昌 and donates 3 tokens through a second session, so the city list has
      // two cities.
      mine("&comtype=1052&name=许昌&type=0");
      mine("&comtype=1062&count=3&type=1");
      home(11, AllianceCityListPage.class);                // 同盟城池 (1058)
      Vector cities = (Vector) field(top(), "cities");
      // The Vector is read once, so the wait relies on the page filling this same one.
      device.until("cities", 15000, () -> cities.size() == 2);
      UnionMember xuchang = (UnionMember) cities.elementAt(1);
      assertEquals("许昌", xuchang.cityName);
      // Slot 1 selects 许昌, the second city.
      device.tapArea(((short[][]) field(top(), "slotBounds"))[1]);
      assertEquals(1, field(top(), "selected"));
      marker("mainSprite", 3, 0);                          // 增援: CityAttackListener via LegionListPage
      ArmyMarchScreen march = fromMyCity();
      assertEquals(xuchang.x, field(march, "targetX"));
      // The march targets 许昌's coordinates with type 4.
      assertEquals(4, field(march, "type"));
      device.tapArea(march.getHitArea(5));                 // all of the first row, 出征, then 1021
      device.tapArea(march.getHitArea(12));
      device.until("estimate", 15000, () -> march.isVisible() && (Integer) field0(march, "needTime") > 0);
      device.tapArea(march.getHitArea(2));
      assertTrue(dialog().startsWith("部队出发"));
      backToCity();
      home(8, AllianceRolePage.class);                     // 联盟科技: tab 4 is type 1, tapped twice
      device.until("techs", 15000, () -> field0(top(), "roles") != null);
      tapArea(17);
      device.until("tab 4", 15000, () -> (Integer) field0(top(), "selectedTab") == 4);
      tapArea(17);
      shown(CityInfoPage.class);
      assertEquals(3, ((UnionUpgrade) field(top(), "cityData")).getExp());
      // slotX holds the alliance's 3 tokens.
      assertEquals(3, field(top(), "slotX"));              // the alliance's tokens
   }

   @Test
   public void aStrongholdIsChallengedAndManned() throws Exception {
      found("蜀汉", "兴复汉室");
      home(10, StrongholdScreen.class);                    // 据点 (1090)
      device.until("strongholds", 15000, () -> ((Vector) field0(top(), "strongholds")).size() == 3);
      slot(0);                                             // 挑战: TigerTokenPage mode 1 (1092)
      shown(TigerTokenPage.class);
      device.until("tokens", 15000, () -> (Integer) field0(top(), "hoofuCountType1") == 10);
      keypad("4");
      tapArea(2);                                          // 1095 id 1 count 4
      assertEquals("为挑战虎牢关投入虎符4枚，贵联盟共投入4枚", dialog());
      shown(StrongholdScreen.class);                       // reopened: 蜀汉 challenges
      // The list is reloaded after the challenge; the wait is for its three entries again.
      device.until("challenger", 15000, () -> ((Vector) field0(top(), "strongholds")).size() == 3);
      assertEquals("蜀汉", ((ItemRecord) ((Vector) field(top(), "strongholds")).elementAt(0)).detail);
      slot(3);                                             // 进攻: ItemCallback via LegionListPage, 1096
      ArmyMarchScreen march = fromMyCity();
      device.tapArea(march.getHitArea(5));
      device.tapArea(march.getHitArea(12));
      assertEquals("20名士兵已进驻虎牢关，准备进攻", dialog());
      shown(StrongholdScreen.class);
      slot(2);                                             // 兵力 (1098): AmountPage
      shown(AmountPage.class);
      // The 20 soldiers sent above show as the first value; no one defends yet.
      assertEquals(20, field(top(), "firstValue"));
      assertEquals(0, field(top(), "secondValue"));
      tapArea(3);                                          // 进攻部队: MarchListPanel cate 1 (1099)
      shown(MarchListPanel.class);
      device.until("squads", 15000, () -> ((Vector) field0(top(), "entries")).size() == 1);
      assertEquals("洛阳", ((GeneralInfo) ((Vector) field(top(), "entries")).elementAt(0)).description);
      marker(3);                                           // GeneralDetailPanel (1037)
      shown(GeneralDetailPanel.class);
      device.until("soldiers", 15000, () -> ((Hashtable) field0(top(), "stats")).size() == 1);
      // Soldiers are keyed by type as a string; type 101 holds all 20.
      assertEquals(20, ((Hashtable) field(top(), "stats")).get("101"));
   }

   /** Taps action slot i of the first stronghold on the page (挑战, 放弃, 兵力, 进攻, 防守, ...). */
   private void slot(int i) throws Exception {
      // normalSlots holds the action areas of the first stronghold, in the order listed above.
      device.tapArea(((short[][]) field(top(), "normalSlots"))[i]);
   }

   /** Picks the player's city in the LegionListPage in front (1202); the march screen that opens has loaded its soldiers. */
   private ArmyMarchScreen fromMyCity() {
      LegionListPage legions = (LegionListPage) pageOf(LegionListPage.class);
      device.until("my cities", 15000, () -> field0(legions, "items") != null);
      // Hit area 8 picks the player's own city, the only one he has.
      device.tapArea(legions.getHitArea(8));
      ArmyMarchScreen march = (ArmyMarchScreen) pageOf(ArmyMarchScreen.class);
      device.until("soldiers", 15000, march::isVisible);
      return march;
   }

   private Object pageOf(Class<?> page) {
      device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()));
      return GameView.peek();
   }

   // ---- the rules ----

   @Test
   public void aMemberMayNotExpelOrAppointNorFoundAnother() throws Exception {
      device.server.addPlayer("20002", "pw", "许昌", 2);
      other("20002", "&comtype=1045&uname=曹魏&udesc=挟天子");
      // 20001 applies to 曹魏 and its founder 20002 accepts, so 20001 is a plain member.
      mine("&comtype=1046&uname=曹魏");
      other("20002", "&comtype=1052&name=洛阳&type=0");
      home(5, AllianceMemberPage.class);                   // 成员管理: 许昌 the 盟主 is row 0
      device.until("members", 15000, () -> ((AllianceMemberPage) top()).members != null);
      assertEquals("许昌", ((AllianceMemberPage) top()).members[0].getCityName());
      marker("selectSprite", 0, 0);                        // 开除 (1055 type 1)
      dialog();
      assertEquals("只能开除职位比您低的成员", dialog());
      marker("selectSprite", 1, 0);                        // 任命副盟主 (1055 type 2)
      dialog();
      assertEquals("只有盟主可以执行此操作", dialog());
      backToCity();
      home(4, AllianceMemberPage.class);                   // 审核申请 (1047): a member gets no list
      marker("mainSprite", 3, 0);                          // down and 同意 wait for one
      // As a member has no applicants, these taps must leave the page unchanged.
      marker("selectSprite", 0, 0);
      marker("mainSprite", 1, 0);                          // close
      shown(AlliancePage.class);
      backToCity();
      open(4, 3, AllianceInfoPage.class);                  // 创建联盟: 1044 refuses a member
      assertEquals("您已经加入了联盟“曹魏”，不能再创建联盟", dialog());
   }

   @Test
   public void onlyTheHolderDefendsAndAnEmptySideHasNoList() throws Exception {
      found("蜀汉", "兴复汉室");
      home(10, StrongholdScreen.class);
      device.until("strongholds", 15000, () -> ((Vector) field0(top(), "strongholds")).size() == 3);
      slot(4);                                             // 防守 (1096 target 2): no one holds 虎牢关
      ArmyMarchScreen march = fromMyCity();
      device.tapArea(march.getHitArea(5));
      device.tapArea(march.getHitArea(12));
      assertEquals("贵联盟没有占领虎牢关，不能派兵防守", dialog());
      shown(StrongholdScreen.class);
      slot(2);
      shown(AmountPage.class);
      tapArea(4);                                          // 防守部队 (1099 cate 2): none, the list closes
      assertEquals("虎牢关暂无防守部队", dialog());
      shown(AmountPage.class);
   }

   @Test
   public void theListsPageFiveAndSixAtATime() throws Exception {
      // Seven players 20002 to 20008 found one alliance each and invite 洛阳; i = 2 gives 城2 at
      // level 1 + 2 % 3 = 3.
      for (int i = 2; i <= 8; i++) {
         device.server.addPlayer("2000" + i, "pw", "城" + i, 1 + i % 3);
         other("2000" + i, "&comtype=1045&uname=联盟" + i + "&udesc=无");
         other("2000" + i, "&comtype=1048&name=洛阳&x=0&y=0");
      }
      // Seven at five a page: pageIndex 0 holds rows 0 to 4, pageIndex 1 rows 0 and 1.
      alliance(1, AllianceDiplomacy.class);                // 联盟列表 (1043): seven alliances, five a page
      device.until("list", 15000, () -> field0(top(), "entries") != null);
      marker("frame", 4, 0);
      marker("frame", 4, 0);                               // no page after the last
      assertEquals(1, field(top(), "pageIndex"));
      for (int n = 0; n < 3; n++) marker("frame", 1, 0);   // down stops at the seventh
      // Row 1 of the second page is the seventh alliance.
      assertEquals(1, field(top(), "selectedIndex"));
      marker("frame", 0, 0);
      marker("frame", 0, 0);                               // up from the top row: row 4 of the page before
      assertEquals(0, field(top(), "pageIndex"));
      assertEquals(4, field(top(), "selectedIndex"));
      marker("frame", 4, 0);                               // the last page keeps row 4, past the seventh
      marker("frame", 14, 0);                              // so its 申请 sends nothing
      marker("frame", 0, 0);
      // Up from row 4 of the last page lands on row 3.
      assertEquals(3, field(top(), "selectedIndex"));
      backToCity();
      alliance(4, AllianceInvitePage.class);               // 邀请函 (1049): six a page
      // Seven invites at six a page: the second page holds only the seventh, 联盟8.
      device.until("invites", 15000, () -> ((Vector) field0(top(), "invites")).size() == 7);
      tapArea(2);
      // The second tap finds no further page, so pageIndex stays 1.
      tapArea(2);
      assertEquals(1, field(top(), "pageIndex"));
      device.tapArea(new short[] {135, 106, 39, 18});      // accept the seventh (1054 type 0)
      assertEquals("您已加入联盟“联盟8”", dialog());
   }

   /**
    * Wraps field's checked exceptions for use inside lambdas.
    */
   private static Object field0(Object o, String name) {
      try {
         return field(o, name);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }
}
