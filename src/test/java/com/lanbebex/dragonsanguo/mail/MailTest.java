/*
 * Robolectric tests drive the game's mail, battle report, friend, blacklist, invitation, chat and
 * message-panel screens the way a player would, then check both what is on screen and what the
 * server stored. Each test boots a Device whose server holds 洛阳 (20001) and 长安 (20002), enters the
 * city and reaches pages by tapping screen coordinates: open taps the menu button, a menu cell and
 * a table row, each through tapUntil, which retries until the expected layer is on top of
 * GameView. Text goes in through the input activity, dialogs are read and dismissed with dialog
 * and tapOk, and page state is read from private fields by reflection through get.
 */
package com.lanbebex.dragonsanguo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.alliance.AlliancePage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.building.MessagePanel;
import com.lanbebex.dragonsanguo.invitation.BattleLogPage;
import com.lanbebex.dragonsanguo.invitation.CityListPage;
import com.lanbebex.dragonsanguo.invitation.InvitationListPage;
import com.lanbebex.dragonsanguo.invitation.RenamePage;
import com.lanbebex.dragonsanguo.invitation.ShoutScreen;
import com.lanbebex.dragonsanguo.logic.InputActivity;
import com.lanbebex.dragonsanguo.logic.RomChatInputActivity;
import com.lanbebex.dragonsanguo.stub.MailDesk;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Mail, battle reports, friends and blacklist, invitations, chat room, message panel; alliance mail and 联盟 chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailTest {
   /**
    * Zero-based cell indexes; open turns a cell into the tap x 32*cell+16, so MAIL is tapped at x
    * 112, ALLIANCE at x 144 and SOCIAL at x 272.
    */
   private static final int MAIL = 3, ALLIANCE = 4, SOCIAL = 8;   // cells of the city menu (MenuPanel)
   private Device device;
   private MailDesk desk;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      // Two accounts exist in every test: 20001 plays 洛阳 through the UI, while 20002 owns 长安 and
      // acts through the server; 许昌 (20003) is added only by the tests that need it.
      device.server.addPlayer("20001", "secret", "洛阳", 1);
      device.server.addPlayer("20002", "pw2", "长安", 2);
      // The MailDesk both seeds letters, reports and friendships and reads back what the server
      // stored, so assertions check server state as well as the screen.
      desk = device.server.mail();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- the tests ----

   @Test
   public void aLetterWrittenFromTheMailMenuReachesTheReceiversList() throws Exception {
      device.enterCity("20001", "secret");
      // Row 0 of the mail table is the compose page; hit areas 0, 1 and 2 are the receiver, title
      // and body fields and area 3 sends.
      MailComposePage page = open(MAIL, 0, MailComposePage.class);
      AbstractPanel p = page;
      input(p.getHitArea(0), "长安");
      input(p.getHitArea(1), "结盟");
      input(p.getHitArea(2), "愿与贵城结为同盟");
      device.tapArea(p.getHitArea(3));
      assertEquals("信件已送达“长安”", dialog());
      // The receiver's mailbox on the server holds exactly the one title just sent.
      assertEquals(List.of("结盟"), desk.titles("20002", 2));
   }

   @Test
   public void lettersAreListedPagedReadAndDeleted() throws Exception {
      // Seven letters from 长安 to 洛阳 sent in order, so the newest, 第7封, is listed first.
      for (int i = 1; i <= 7; i++) desk.letter("20002", "洛阳", "第" + i + "封", "正文" + i);
      device.enterCity("20001", "secret");
      MailListPage list = open(MAIL, 3, MailListPage.class);
      device.until("letters", 15000, () -> field(list, "mails") != null);
      // Five rows per page, newest first: the seventh through third letters fill page one.
      assertEquals(Arrays.asList("第7封", "第6封", "第5封", "第4封", "第3封"), labels(list, "mailLabels"));
      device.tapArea(list.getHitArea(12));                       // next page
      device.until("page 2", 5000, () -> labels(list, "mailLabels").get(0).equals("第2封"));
      // Page two holds the two remaining letters; its three unused rows read as empty strings.
      assertEquals(Arrays.asList("第2封", "第1封", "", "", ""), labels(list, "mailLabels"));
      device.tapArea(list.getHitArea(12));                       // stays on the last page
      device.tapArea(list.getHitArea(11));                       // back to the first
      device.until("page 1", 5000, () -> labels(list, "mailLabels").get(0).equals("第7封"));
      // Rows start at hit area 5, so area 6 is the second row, 第6封.
      MailDetailPage detail = tapUntil(list.getHitArea(6), MailDetailPage.class);  // second row: 第6封
      device.until("letter", 15000, () -> field(detail, "bodyLabel") != null);
      assertEquals("正文6", get(get(detail, "bodyLabel"), "text"));
      assertEquals("长安", ((com.lanbebex.dragonsanguo.data.MailMessage) get(detail, "mail")).getSender());
      device.tapArea(detail.getHitArea(5));                      // delete
      assertEquals("已删除 1 封", dialog());
      tapOk();
      MailListPage again = top(MailListPage.class);     // the list comes again
      device.until("letters again", 15000, () -> field(again, "mails") != null);
      // After deleting 第6封 the reloaded list has six letters, and the server keeps the other six
      // in order.
      assertEquals(6, ((List<?>) get(again, "mails")).size());
      assertEquals(Arrays.asList("第7封", "第5封", "第4封", "第3封", "第2封", "第1封"), desk.titles("20001", 2));
   }

   @Test
   public void aBattleReportShowsItsRecordsOnThreeTabs() throws Exception {
      // One report of 洛阳 attacking 长安: two attacking armies, one defending army, and the amounts
      // 100, 50, 30 and 200 that the result label lists as wood, iron, stone and food.
      desk.report("20001", "长安", true, new int[][] {{101, 100, 20}, {102, 50, 5}}, new int[][] {{201, 80, 60}},
            new int[] {100, 50, 30, 200});
      device.enterCity("20001", "secret");
      ReportListPage list = open(MAIL, 2, ReportListPage.class);
      device.until("reports", 15000, () -> field(list, "reports") != null);
      assertEquals(Arrays.asList("攻打长安"), labels(list, "reportLabels").subList(0, 1));
      // Area 5 is the first row of the report list.
      ReportDetailPage report = tapUntil(list.getHitArea(5), ReportDetailPage.class);
      device.until("records", 15000, () -> field(report, "records") != null);
      List<?> records = (List<?>) get(report, "records");
      assertEquals(2, records.size());
      // Record 0 is the player's own side, carrying the two armies given above.
      com.lanbebex.dragonsanguo.data.CityData mine = (com.lanbebex.dragonsanguo.data.CityData) records.get(0);
      assertEquals("洛阳", mine.getCityName());
      assertEquals(2, mine.getArmies().size());
      assertEquals("掠夺 木材100 铁矿50 石料30 粮食200", get(get(report, "resultLabel"), "text"));
      assertEquals("朴刀兵", get(((List<?>) get(report, "itemLabels")).get(0), "text"));
      // These taps use fixed screen rectangles instead of hit areas; tab and currentIndex count
      // from 0, so the second tab and the second record are both 1.
      device.tapArea(new short[] {93, 109, 56, 17});             // tab 2: resources
      device.until("tab 2", 5000, () -> Integer.valueOf(1).equals(field(report, "tab")));
      device.tapArea(new short[] {171, 238, 49, 21});            // the enemy's record
      device.until("record 2", 5000, () -> Integer.valueOf(1).equals(field(report, "currentIndex")));
      // On the enemy's record the result label switches to the loss line.
      assertEquals("失去资源", get(get(report, "resultLabel"), "text"));
      device.tapArea(new short[] {156, 265, 66, 25});            // close
      device.until("list", 5000, () -> GameView.peek() == list);
   }

   @Test
   public void friendsAreAddedWrittenToAndRemoved() throws Exception {
      device.enterCity("20001", "secret");
      CityListPage friends = open(SOCIAL, 0, CityListPage.class);
      device.until("friends", 15000, () -> field(friends, "cityList") != null);
      // Marker 5 of the list's background sprite is the add button; RenamePage takes the name in
      // area 0 and confirms with area 1.
      RenamePage add = tapUntil(marker(friends, 5), RenamePage.class);  // add
      input(add.getHitArea(0), "长安");
      device.tapArea(add.getHitArea(1));
      assertEquals("已将“长安”加入好友", dialog());
      // The server's friend list for 20001 already holds 长安 when the dialog shows.
      assertEquals(List.of("长安"), desk.names("20001", true));
      tapOk();
      device.until("add page", 5000, () -> GameView.peek() == add);
      device.tapArea(add.getHitArea(2));                         // back, and in again
      device.until("friends", 5000, () -> GameView.peek() == friends);
      // Marker 6 leaves the list for the social table, and row 0 reopens it so the new friend is
      // fetched again.
      device.tapArea(marker(friends, 6));
      device.until("social table", 5000, () -> GameView.peek() instanceof BuildingPageFactory);
      CityListPage again = row(0, CityListPage.class);
      device.until("friend listed", 15000, () -> field(again, "cityList") != null);
      assertEquals("长安", ((com.lanbebex.dragonsanguo.data.CityEntry) ((List<?>) get(again, "cityList")).get(0)).cityName);
      // Marker 8 opens a letter with the friend prefilled as recipient; area 4 then closes it
      // without sending.
      MailComposePage letter = tapUntil(marker(again, 8), MailComposePage.class);  // write to the friend
      assertEquals("长安", get(letter, "recipient"));
      device.tapArea(letter.getHitArea(4));
      device.until("friends", 5000, () -> GameView.peek() == again);
      device.tapArea(marker(again, 9));                          // remove
      assertEquals("已将“长安”移出好友", dialog());
      assertTrue(desk.names("20001", true).isEmpty());
   }

   @Test
   public void anInvitationIsAcceptedOrRefused() throws Exception {
      // Each befriend call from another city leaves an invitation for 洛阳, so the list shows two,
      // 长安 first.
      desk.befriend("20002", "洛阳");
      device.server.addPlayer("20003", "pw3", "许昌", 3);
      desk.befriend("20003", "洛阳");
      device.enterCity("20001", "secret");
      InvitationListPage page = open(SOCIAL, 2, InvitationListPage.class);
      device.until("invitations", 15000, () -> field(page, "invitations") != null);
      assertEquals(2, ((List<?>) get(page, "invitations")).size());
      device.tapArea(marker(page, 6));                           // accept the first (长安)
      assertEquals("已与“长安”结为好友", dialog());
      tapOk();
      // Marker 1 moves the selection down; rowIndex counts from 0.
      device.tapArea(marker(page, 1));                           // down to the second row (许昌)
      device.until("row 2", 5000, () -> Integer.valueOf(1).equals(field(page, "rowIndex")));
      device.tapArea(marker(page, 9));                           // its refuse button
      assertEquals("已拒绝“许昌”的邀请", dialog());
      assertEquals(List.of("长安"), desk.names("20001", true));
      // Refusing changes only 洛阳's side: its list holds just 长安, while 许昌's own list still names
      // 洛阳.
      assertTrue(desk.names("20003", true).contains("洛阳"));
   }

   @Test
   public void theChatRoomTakesLinesAndShoutsAndKeepsItsHistory() throws Exception {
      device.enterCity("20001", "secret");
      ShoutScreen room = open(SOCIAL, 3, ShoutScreen.class);
      device.until("room", 15000, () -> field(room, "chatLabel") != null);
      device.tapArea(room.getHitArea(7));                        // speak: RomChatInputActivity
      device.until("chat input", 5000, () -> device.front() instanceof RomChatInputActivity);
      // Chat lines go through their own input activity; the script types into its field and
      // presses OK.
      device.play("type InputEditText01 大家好\nclick InputOK");
      device.until("line", 15000, () -> String.valueOf(field(field(room, "chatLabel"), "text")).contains("大家好"));
      // A line carries the channel tag [全体], the city name and the text, ending in a newline.
      assertEquals("[全体]洛阳 : 大家好\n", get(get(room, "chatLabel"), "text"));
      // A shout is typed through the ordinary InputActivity and then appears as the first message
      // label.
      input(room.getHitArea(8), "招兵买马");                    // shout
      assertEquals("喊话成功", dialog());
      tapOk();
      assertEquals("招兵买马", get(((Object[]) get(room, "messageLabels"))[0], "text"));
      // Area 11 opens the history page, which repeats the line spoken above.
      BattleLogPage log = tapUntil(room.getHitArea(11), BattleLogPage.class);  // history of the lines
      device.until("history", 15000, () -> field(log, "logLabel") != null);
      assertEquals("[全体]洛阳 : 大家好\n", get(get(log, "logLabel"), "text"));
   }

   @Test
   public void anAllianceMailFromTheAlliancePageReachesEveryMember() throws Exception {
      alliance();
      device.enterCity("20001", "secret");
      AlliancePage home = open(ALLIANCE, 0, AlliancePage.class);
      // Marker 7 of AlliancePage's subSprite opens the compose page addressed to all members.
      MailComposePage page = tapUntil(((com.lanbebex.dragonsanguo.sprite.FrameAnimator) get(home, "subSprite")).getMarker(7), MailComposePage.class);
      assertEquals("全体联盟成员", get(page, "recipient"));
      input(page.getHitArea(1), "集结");
      input(page.getHitArea(2), "今晚子时攻城");
      device.tapArea(page.getHitArea(3));                        // 1111
      // Both 长安 and 洛阳 belong to 蜀汉, so the sender receives a copy too.
      assertEquals("信件已送达联盟“蜀汉”的 2 位成员", dialog());
      assertEquals(List.of("集结"), desk.titles("20002", 2));
      assertEquals(List.of("集结"), desk.titles("20001", 2));
      assertTrue(desk.titles("20003", 2).isEmpty());           // 许昌 is not in the alliance
   }

   @Test
   public void theMessagePanelShowsAPoppedMailPageByPage() throws Exception {
      device.enterCity("20001", "secret");
      // The '|' in the body splits the message into the two pages the panel shows in turn.
      desk.systemMail("20001", "公告", "欢迎来到三国|新手保护24小时", true);
      MainCityScreen.resetTimer();                               // the heartbeat's 30 seconds are up
      device.until("message panel", 15000, () -> GameView.peek() instanceof MessagePanel);
      MessagePanel panel = (MessagePanel) GameView.peek();
      assertEquals("欢迎来到三国", get(get(panel, "textView2"), "text"));
      // A tap anywhere in the panel's bounds turns the page, and on the last page closes the
      // panel.
      short[] bounds = (short[]) get(panel, "bounds");
      device.tapArea(bounds);
      device.until("second page", 5000, () -> "新手保护24小时".equals(field(field(panel, "textView2"), "text")));
      device.tapArea(bounds);
      device.until("closed", 5000, () -> !(GameView.peek() instanceof MessagePanel));
   }

   // ---- rules ----

   @Test
   public void emptyFieldsAndUnknownReceiversAreRefused() throws Exception {
      device.enterCity("20001", "secret");
      MailComposePage page = open(MAIL, 0, MailComposePage.class);
      // An empty receiver is refused at once by the input field, before any send.
      input(page.getHitArea(0), "");
      assertEquals("内容不能为空!", dialog());
      tapOk();
      input(page.getHitArea(0), "成都");
      input(page.getHitArea(1), "问候");
      device.tapArea(page.getHitArea(3));                        // no content yet
      assertEquals("信息不能为空", dialog());
      tapOk();                                                   // closes the page too
      // Since OK closed the compose page as well, row 0 of the still-open mail table opens a fresh
      // one.
      page = row(0, MailComposePage.class);
      input(page.getHitArea(0), "成都");
      input(page.getHitArea(1), "问候");
      input(page.getHitArea(2), "你好");
      device.tapArea(page.getHitArea(3));
      // With all fields filled the server checks the receiver and rejects an unknown city.
      assertEquals("没有名为“成都”的城池", dialog());
   }

   @Test
   public void aBlacklistedCityCanNeitherWriteNorBeHeard() throws Exception {
      device.enterCity("20001", "secret");
      CityListPage black = open(SOCIAL, 1, CityListPage.class);
      device.until("blacklist", 15000, () -> field(black, "cityList") != null);
      RenamePage add = tapUntil(marker(black, 5), RenamePage.class);
      // Confirming with nothing typed gets the same empty-field refusal as the compose page.
      device.tapArea(add.getHitArea(1));                         // nothing typed yet
      assertEquals("内容不能为空!", dialog());
      tapOk();
      input(add.getHitArea(0), "长安");
      device.tapArea(add.getHitArea(1));
      assertEquals("已将“长安”加入黑名单", dialog());
      // desk.letter returns the server's reply to 长安, TR:1 with the Base64 of the refusal
      // sentence, built here from the expected sentence.
      assertEquals("{TR:1," + java.util.Base64.getEncoder().encodeToString("“洛阳”已将您列入黑名单，信件未送达".getBytes("UTF-8")) + "}",
            desk.letter("20002", "洛阳", "你好", "在吗"));
      // The blocked letter never reaches 洛阳's mailbox.
      assertTrue(desk.titles("20001", 2).isEmpty());
   }

   @Test
   public void theHistoryPagesEightLinesAtATime() throws Exception {
      device.enterCity("20001", "secret");
      ShoutScreen room = open(SOCIAL, 3, ShoutScreen.class);
      device.until("room", 15000, () -> field(room, "chatLabel") != null);
      // Nine lines, each through its own input round; waiting for the game to be in front again
      // lets the next tap land on the room.
      for (int i = 1; i <= 9; i++) {
         device.tapArea(room.getHitArea(7));
         device.until("chat input", 5000, () -> device.front() instanceof RomChatInputActivity);
         device.play("type InputEditText01 第" + i + "句\nclick InputOK");
         device.until("game", 5000, () -> device.gameInFront());
      }
      device.until("lines", 15000, () -> String.valueOf(field(field(room, "chatLabel"), "text")).contains("第9句"));
      BattleLogPage log = tapUntil(room.getHitArea(11), BattleLogPage.class);
      device.until("history", 15000, () -> field(log, "logLabel") != null);
      // The first history page holds eight lines, so one of the nine spills onto page two.
      assertEquals(8, String.valueOf(get(get(log, "logLabel"), "text")).split("\n").length);
      device.tapArea(log.getHitArea(2));                         // page 2: the oldest line
      // Page two shows only the oldest line.
      device.until("page 2", 15000, () -> String.valueOf(field(field(log, "logLabel"), "text")).equals("[全体]洛阳 : 第1句\n"));
      device.tapArea(log.getHitArea(2));                         // nothing further: the page stays
      // The pause gives a page change, were one made, time to show; page counts from 0, so 1 is
      // still the second page.
      device.waitFor(1500);
      assertEquals(1, get(log, "page"));
      assertEquals("[全体]洛阳 : 第1句\n", get(get(log, "logLabel"), "text"));
   }

   @Test
   public void allianceLinesAreSaidAndSeenOnlyInTheAlliance() throws Exception {
      alliance();
      // In command 1116, type 3 is the alliance channel and type 1 the public one, as the tags
      // below show; 许昌 has no alliance, so its alliance line is refused.
      assertEquals("您还没有加入联盟，不能在联盟频道发言", device.as("20003", "pw3", "&comtype=1116&type=3&msg=我也来"));
      device.as("20002", "pw2", "&comtype=1116&type=3&msg=盟友集合");
      device.as("20003", "pw3", "&comtype=1116&type=1&msg=路过");
      device.enterCity("20001", "secret");
      ShoutScreen room = open(SOCIAL, 3, ShoutScreen.class);
      device.until("room", 15000, () -> field(room, "chatLabel") != null);
      // 洛阳, a member of 蜀汉, sees the alliance line and the public one in the order sent.
      assertEquals("[联盟]长安 : 盟友集合\n[全体]许昌 : 路过\n", get(get(room, "chatLabel"), "text"));
      // Command 1115 fetches the chat as 许昌; its reply carries texts Base64-encoded, so the check
      // looks for the encoded forms: the public line is there and the alliance line is not.
      String outside = device.as("20003", "pw3", "&comtype=1115&num=8&num2=3&page=0&page2=0");
      assertTrue(outside.contains(b64("路过")) && !outside.contains(b64("盟友集合")));
   }

   @Test
   public void aLongLetterWrapsWithinItsBox() throws Exception {
      // A text long enough to need more than two lines in the body box.
      String text = "臣本布衣，躬耕于南阳，苟全性命于乱世，不求闻达于诸侯。先帝不以臣卑鄙，猥自枉屈，三顾臣于草庐之中，咨臣以当世之事。";
      desk.letter("20002", "洛阳", "出师表", text);
      device.enterCity("20001", "secret");
      MailListPage list = open(MAIL, 3, MailListPage.class);
      device.until("letters", 15000, () -> field(list, "mails") != null);
      MailDetailPage detail = tapUntil(list.getHitArea(5), MailDetailPage.class);
      device.until("letter", 15000, () -> field(detail, "bodyLabel") != null);
      List<?> lines = (List<?>) get(get(detail, "bodyLabel"), "lines");
      assertTrue(lines.size() > 2);
      StringBuilder joined = new StringBuilder();
      for (Object line : lines) joined.append(line);
      // Joining the wrapped lines gives the text back unchanged, so wrapping neither drops nor
      // adds a character.
      assertEquals(text, joined.toString());
   }

   // ---- navigation ----

   /** 长安 founds 蜀汉 and takes 洛阳 in, as their clients would (1045, 1046, 1052); 许昌 stays outside. */
   private void alliance() throws Exception {
      // 许昌 is created here, so the callers can check it stays outside the alliance without adding
      // it themselves.
      device.server.addPlayer("20003", "pw3", "许昌", 3);
      device.as("20002", "pw2", "&comtype=1045&uname=蜀汉&udesc=兴复汉室");
      device.as("20001", "secret", "&comtype=1046&uname=蜀汉");
      // Server replies carry their text in Base64, hence the encoded search for the join notice.
      assertTrue(device.as("20002", "pw2", "&comtype=1052&name=洛阳&type=0").contains(b64("洛阳 已加入本盟")));
   }

   /**
    * UTF-8 bytes in standard Base64, the form the server's replies use for texts.
    */
   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }

   /** City: the menu button at the bottom left, a cell of the menu, a row of that cell's table. */
   private <T> T open(int cell, int row, Class<T> type) {
      // Taps the menu button at (26, 760) until the MenuPanel is on top, then the cell on the menu
      // row at y 688.
      tapUntil(26, 760, MenuPanel.class);
      tapUntil(32 * cell + 16, 688, BuildingPageFactory.class);
      return row(row, type);
   }

   /** A row of the table of the menu cell in front. */
   private <T> T row(int row, Class<T> type) {
      // Rows lie 44 pixels apart from y 75 at x 258, so row 3 is tapped at (258, 207).
      return tapUntil(258, 75 + 44 * row, type);
   }

   private <T> T top(Class<T> type) {
      // Waits up to 15 seconds for a layer of that type without tapping.
      device.until(type.getSimpleName(), 15000, () -> type.isInstance(GameView.peek()));
      return type.cast(GameView.peek());
   }

   private <T> T tapUntil(short[] area, Class<T> type) {
      // Areas are {x, y, width, height}; the tap goes to the centre shifted by the view's offsets,
      // so {93, 109, 56, 17} is tapped at (121, 117) plus the offsets.
      return tapUntil(GameView.offsetX + area[0] + area[2] / 2, GameView.offsetY + area[1] + area[3] / 2, type);
   }

   /** Taps until a layer of that type is on top (a tap can fall between frames on a busy machine). */
   private <T> T tapUntil(int x, int y, Class<T> type) {
      long end = System.currentTimeMillis() + 15000;
      // The loop taps at least once even when the wanted layer is already on top, and stops after
      // 15 seconds.
      do {
         device.tap(x, y);
         device.waitFor(300);
      } while (!type.isInstance(GameView.peek()) && System.currentTimeMillis() < end);
      // After a timed-out loop this short wait is the check that reports the missing type; the
      // cast below runs only once it passes.
      device.until(type.getSimpleName(), 100, () -> type.isInstance(GameView.peek()));
      return type.cast(GameView.peek());
   }

   /** Taps a field, types the text into InputActivity and confirms. */
   private void input(short[] field, String text) throws Exception {
      device.tapArea(field);
      device.until("input", 5000, () -> device.front() instanceof InputActivity);
      // The script types into the input activity's field and presses OK; waiting for the game in
      // front again lets the next tap reach the game view.
      device.play("type InputEditText01 " + text + "\nclick InputOK");
      device.until("game", 5000, () -> device.gameInFront());
   }

   /** The hit area i of a list page's background sprite (its paint swaps hitAreas for the rows'). */
   private static short[] marker(Object page, int i) throws Exception {
      return ((com.lanbebex.dragonsanguo.sprite.FrameAnimator) get(page, "background")).getMarker(i);
   }

   /** The texts of a page's row labels (null rows as ""). */
   private static List<String> labels(Object page, String name) {
      List<String> l = new java.util.ArrayList<>();
      // The named field must hold an array; each element's text field is read.
      for (Object label : (Object[]) field(page, name)) l.add(label == null ? "" : String.valueOf(field(label, "text")));
      return l;
   }

   /** The one button of a ConfirmDialog (TIP). */
   private void tapOk() {
      // Remembers the dialog so the wait ends as soon as any other layer is on top.
      Layer d = GameView.peek();
      device.tapArea(new short[] {70, 171, 100, 64});
      device.until("dialog closed", 5000, () -> GameView.peek() != d);
   }

   /** Waits for a ConfirmDialog on top and gives its text. */
   private String dialog() throws Exception {
      // Reads the dialog's messageText label by reflection.
      device.until("dialog", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      return (String) get(get(GameView.peek(), "messageText"), "text");
   }

   /**
    * Wraps get's checked exceptions in AssertionError, so wait conditions and labels can read
    * fields without a throws clause.
    */
   private static Object field(Object o, String name) {
      try {
         return get(o, name);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Searches from the object's own class up its superclasses, so fields of a base class are
    * found; the first class declaring the name wins, and setAccessible opens private fields.
    */
   private static Object get(Object o, String name) throws Exception {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      // Reached only when no class in the chain declares the field.
      throw new NoSuchFieldException(name);
   }
}
