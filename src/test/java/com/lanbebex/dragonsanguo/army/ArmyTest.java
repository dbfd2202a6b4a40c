package com.lanbebex.dragonsanguo.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.army.ui.ArmyPanel;
import com.lanbebex.dragonsanguo.army.ui.AttributeWashPanel;
import com.lanbebex.dragonsanguo.army.ui.EquipmentPanel;
import com.lanbebex.dragonsanguo.army.ui.HeroPickerPage;
import com.lanbebex.dragonsanguo.army.ui.HeroTrainPage;
import com.lanbebex.dragonsanguo.army.ui.HeroTrainPanel;
import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.army.ui.RecruitQueuePage;
import com.lanbebex.dragonsanguo.army.ui.ResourceProductionScreen;
import com.lanbebex.dragonsanguo.army.ui.SoldierStatsPage;
import com.lanbebex.dragonsanguo.army.ui.SpeedUpPage;
import com.lanbebex.dragonsanguo.army.ui.SquadDetailPanel;
import com.lanbebex.dragonsanguo.army.ui.StaminaPanel;
import com.lanbebex.dragonsanguo.army.ui.StoneUpgradePanel;
import com.lanbebex.dragonsanguo.army.ui.TechUpgradePage;
import com.lanbebex.dragonsanguo.army.ui.TraitsPanel;
import com.lanbebex.dragonsanguo.army.ui.TransferPage;
import com.lanbebex.dragonsanguo.army.ui.TroopActionPage;
import com.lanbebex.dragonsanguo.army.ui.TroopPanel;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data.EventRecord;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data.MarchInfo;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The army and the generals, from the city's menus (MenuPanel cell 1 is 军事). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyTest {
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      device.enterCity("20001", "secret");
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   /** Menu button, then menu cell, then the rows of the BuildingPageFactory tables; waits for a page of the given class. */
   private <T> T open(Class<T> page, int cell, int... rows) {
      // the city screen drops input while it reloads its data, so tap until the menu is up
      device.until("menu", 15000, () -> {
         if (!(GameView.peek() instanceof MenuPanel)) device.tap(26, 760);
         return GameView.peek() instanceof MenuPanel;
      });
      device.tap(16 + 32 * cell, 688);
      return rows(page, rows);
   }

   /** Taps rows of the BuildingPageFactory tables, from the one in front. */
   private <T> T rows(Class<T> page, int... rows) {
      for (int row : rows) {
         device.until("menu table", 15000, () -> GameView.peek() instanceof BuildingPageFactory);
         device.tap(258, 75 + 44 * row);
      }
      return top(page);
   }

   /** Taps the city button, which closes the panel in front, until the menu table with this panelId is in front. */
   private void backTo(int panelId) {
      while (!(GameView.peek() instanceof BuildingPageFactory && ((AbstractPanel) GameView.peek()).panelId == panelId)) {
         Object before = GameView.peek();
         device.tap(293, 760);
         device.until("closed", 15000, () -> GameView.peek() != before && !waiting());
      }
   }

   private <T> T top(Class<T> page) {
      device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()) && !waiting());
      return page.cast(GameView.peek());
   }

   private static boolean waiting() {
      try {
         Field f = GameView.class.getDeclaredField("waiting");
         f.setAccessible(true);
         return ((Short) f.get(null)) != 0;
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T> T field(Object o, String name) {
      try {
         for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
               Field f = c.getDeclaredField(name);
               f.setAccessible(true);
               return (T) f.get(o);
            } catch (NoSuchFieldException e) {
               if (c.getSuperclass() == null) throw e;
            }
         }
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** Taps OK on the dialog in front and returns its text. */
   private String dialog() throws Exception {
      ConfirmDialog d = top(ConfirmDialog.class);
      StringBuilder text = new StringBuilder();
      for (Object line : (Vector) field(field(d, "messageText"), "lines")) text.append(line);
      device.tap(240, 443);
      device.until("dialog closed", 15000, () -> GameView.peek() != d);
      return text.toString();
   }

   /** 军事 → 军事动向 (29) → 兵种属性 (30), then these hit areas of its pages and tabs: the recruiting screen of that soldier type. */
   private ResourceProductionScreen recruitScreen(int... areas) {
      SoldierStatsPage stats = open(SoldierStatsPage.class, 1, 6, 0);
      device.until("soldier list", 15000, () -> field(stats, "trainingList") != null);
      for (int area : areas) device.tapArea(stats.getHitArea(area));
      ResourceProductionScreen screen = top(ResourceProductionScreen.class);
      device.until("stock", 15000, () -> ((NumberInput) field(screen, "stepper")).getMaxValue() < 300);
      return screen;
   }

   /** Types digits on NumberInput's keypad (176x150, centred, 10 px above the bottom), then taps beside it to close it. */
   private void keypad(NumberInput input, String digits) {
      for (char ch : digits.toCharArray()) {
         int k = ch == '0' ? 9 : ch - '1', x = new int[] {0, 36, 72, 109, 147}[k % 5];
         device.tap(152 + x + 14, 640 + 52 * (k / 5) + 22);
      }
      // a tap lost to a slow frame would leave the keypad open, so tap beside it until it closes
      device.until("keypad closed", 15000, () -> {
         if (input.isEnabled()) device.tap(240, 490);
         return !input.isEnabled();
      });
   }

   @Test
   public void recruitingQueuesSoldiersAndPaysForThem() throws Exception {
      ResourceProductionScreen screen = recruitScreen(0);
      keypad(field(screen, "stepper"), "12");
      assertEquals(12, ((NumberInput) field(screen, "stepper")).getValue());
      device.tapArea(screen.getHitArea(10));
      assertEquals("开始征兵 12 人", dialog());
      device.until("back to the stats", 15000, () -> GameView.peek() instanceof SoldierStatsPage);
      SoldierStatsPage stats = (SoldierStatsPage) GameView.peek();
      device.tapArea(stats.getHitArea(6));
      device.until("menu table", 15000, () -> GameView.peek() instanceof BuildingPageFactory);
      device.tap(258, 75 + 44);
      RecruitQueuePage queue = top(RecruitQueuePage.class);
      device.until("queue", 15000, () -> field(queue, "typeOneQueue") != null);
      Vector rows = field(queue, "typeOneQueue");
      EventRecord row = (EventRecord) ((Hashtable) rows.elementAt(0)).get("con");
      assertEquals(101, row.getType());
      assertEquals(12, row.getNum());
      assertTrue(row.getTime() > 200 && row.getTime() <= 240);
      device.shot("target/recruit-queue.png");
   }

   @Test
   public void recruitCountIsCappedByStockAndAcceleratingNeedsIngots() throws Exception {
      ResourceProductionScreen screen = recruitScreen(0);
      NumberInput stepper = field(screen, "stepper");
      assertEquals(33, stepper.getMaxValue());   // 1000 food at 30 a soldier, below 300 people
      keypad(stepper, "999");
      assertEquals(33, stepper.getValue());
      device.tapArea(screen.getHitArea(11));
      assertEquals("元宝不足，直接制造需要 4 元宝", dialog());
   }

   @Test
   public void aSoldierTypeThatNeedsNoStoneIsCappedByItsOtherCosts() throws Exception {
      ResourceProductionScreen screen = recruitScreen(5, 0);   // next page, first tab: the fourth type, 0 stone a soldier
      NumberInput stepper = field(screen, "stepper");        // its people cap (280) holds until the stock (1020) answers
      device.until("stock cap", 15000, () -> stepper.getMaxValue() == 50);   // 1000 food or wood at 20 a soldier
   }

   /** Picks the first general in the HeroPickerPage in front (1312). */
   private void pickGeneral() {
      HeroPickerPage picker = top(HeroPickerPage.class);
      device.until("generals", 15000, () -> field(picker, "heroes") != null);
      device.tapArea(((FrameAnimator) field(picker, "overlaySprite")).getMarker(6));
   }

   /** 军事 → 将领属性 (139): picks the first general and waits for HeroTrainPage with its data. */
   private HeroTrainPage trainPage() {
      open(HeroPickerPage.class, 1, 0);
      pickGeneral();
      HeroTrainPage page = top(HeroTrainPage.class);
      device.until("general data", 15000, () -> GameView.getLogic().getPlayerInfo().getLevel() == 5);
      return page;
   }

   /** HeroTrainPage is drawn unshifted: a raw tap on one of its overlay's markers. */
   private void tapRaw(HeroTrainPage page, int marker) {
      short[] a = ((FrameAnimator) field(page, "overlaySprite")).getMarker(marker);
      device.tap(a[0] + a[2] / 2, a[1] + a[3] / 2);
   }

   @Test
   public void aGeneralsPointsAddUp() throws Exception {
      HeroTrainPage page = trainPage();
      OfficerTemplate general = GameView.getLogic().getPlayerInfo();
      assertEquals(15, general.getRight());
      tapRaw(page, 2);                                   // 攻击 (57)
      keypad(field(top(HeroTrainPanel.class), "toggleSwitch"), "4");
      device.tap(120 + 64, 240 + 228);                   // 确定
      assertEquals("恭喜，您的将领攻击力加点成功。", dialog());
      assertEquals(14, general.getAttack());
      assertEquals(11, general.getRight());
      device.until("training page", 15000, () -> GameView.peek() == page);
      tapRaw(page, 3);                                   // 防御 (59): more than is left is capped at what is left
      keypad(field(top(HeroTrainPanel.class), "toggleSwitch"), "99");
      device.tap(120 + 64, 240 + 228);
      assertEquals("恭喜，您的将领防御力加点成功。", dialog());
      assertEquals(21, general.getDefend());
      assertEquals(0, general.getRight());
      device.shot("target/general.png");
   }

   @Test
   public void aGeneralLevelsUpOnceAndGoesWushuang() throws Exception {
      HeroTrainPage page = trainPage();
      OfficerTemplate general = GameView.getLogic().getPlayerInfo();
      assertEquals(5, general.getAttackAdd());               // the worn 铁剑's 攻击+5
      for (int level = 6; level <= 7; level++) {             // 升级 (53): 500 experience, 230 to level 6, then 295 to 7
         tapRaw(page, 0);
         HeroTrainPanel up = top(HeroTrainPanel.class);
         device.tap(120 + 64, 240 + 228);                    // 确定
         if (level == 6) assertEquals("您的将领已升至6级!!", dialog());
         else device.until("nothing sent", 15000, () -> GameView.peek() == up && !waiting());
      }
      assertEquals(6, general.getLevel());
      assertEquals(270, general.getExperience());
      assertEquals(18, general.getRight());
      device.tap(120 + 178, 240 + 228);                      // 取消
      device.until("training page", 15000, () -> GameView.peek() == page);
      tapRaw(page, 5);                                       // 无双 (63) at 100 anger
      top(HeroTrainPanel.class);
      device.tap(120 + 64, 240 + 228);
      assertEquals("您已开启无双状态。各项属性将获得加成。", dialog());
      assertEquals(1, general.getAngerState());
      assertEquals(7, general.getAttackAdd());               // and a fifth of the base 10
   }

   @Test
   public void resettingPointsIsRefusedWithoutTwentyIngots() throws Exception {
      HeroTrainPage page = trainPage();
      tapRaw(page, 8);                                   // 洗点 (141)
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);                   // 确定 of the 20-ingot confirm
      assertEquals("元宝不足，洗点需要 20 元宝", dialog());
   }

   @Test
   public void militaryDeploymentWithNoMarchesSaysSo() throws Exception {
      open(ConfirmDialog.class, 1, 5, 0);                    // 军事部署 (32) → 进攻 (36): the empty list's notice
      assertEquals("您的军队暂无进攻行动。", dialog());
      ArmyPanel attacks = top(ArmyPanel.class);
      assertEquals(null, field(attacks, "teams"));
      FrameAnimator frame = field(attacks, "mainSprite");
      device.tapArea(frame.getMarker(1));                    // down and 详情 wait for a list
      device.tapArea(frame.getMarker(2));
      device.tapArea(frame.getMarker(3));                    // close
      device.until("closed", 15000, () -> GameView.peek() instanceof BuildingPageFactory);
   }

   @Test
   public void researchStartsAnUpgradeAndPaysForIt() throws Exception {
      TechUpgradePage tech = open(TechUpgradePage.class, 1, 2);
      device.until("tech list", 15000, () -> field(tech, "techItems") != null);
      Vector items = field(tech, "techItems");
      assertEquals(8, items.size());
      assertEquals("0", ((Hashtable) items.elementAt(0)).get("alevel"));
      device.tapArea(tech.getHitArea(2));
      SpeedUpPage up = top(SpeedUpPage.class);
      device.until("cost", 15000, up::isVisible);
      device.tapArea(((FrameAnimator) field(up, "mainSprite")).getMarker(0));
      assertEquals("开始研究，需要 60 秒", dialog());
      device.until("list again", 15000, () -> GameView.peek() == tech && "1".equals(((Hashtable) ((Vector) field(tech, "techItems")).elementAt(0)).get("astatus")));
      device.shot("target/research.png");
   }

   @Test
   public void anEmptyTechListLeavesItsArrowAndUpgradeIdle() throws Exception {
      GameServerStandIn.injectReply("1015", "{LIST:}");
      TechUpgradePage tech = open(TechUpgradePage.class, 1, 2);
      device.until("empty list", 15000, tech::isVisible);
      device.tapArea(tech.getHitArea(1));                    // next
      device.tapArea(tech.getHitArea(2));                    // upgrade
      device.tapArea(tech.getHitArea(4));                    // close: the page still answers
      device.until("closed", 15000, () -> GameView.peek() != tech);
   }

   /** 军事 → 出征 (31): types the target (dx, dy from the city), picks the march type (hit area 3..6), then 出征. */
   private ArmyMarchScreen marchScreen(int dx, int dy, int typeArea) {
      TroopPanel troops = open(TroopPanel.class, 1, 3);
      device.tapArea(troops.getHitArea(0));
      keypad(field(troops, "leftPanel"), "" + (GameView.getLogic().getOrder().getX() + dx));
      device.tapArea(troops.getHitArea(1));
      keypad(field(troops, "rightPanel"), "" + (GameView.getLogic().getOrder().getY() + dy));
      device.tapArea(troops.getHitArea(typeArea));
      device.tapArea(troops.getHitArea(8));
      ArmyMarchScreen march = top(ArmyMarchScreen.class);
      device.until("army", 15000, march::isVisible);
      return march;
   }

   /** All soldiers of the first row (max button), 出征, and the confirm page's time estimate. */
   private int[] allOfFirstRow(ArmyMarchScreen march) {
      device.tapArea(march.getHitArea(5));
      device.tapArea(march.getHitArea(12));
      device.until("estimate", 15000, () -> march.isVisible() && (Integer) field(march, "needTime") > 0);
      return new int[] {field(march, "needTime"), field(march, "speedUpNeedTime")};
   }

   @Test
   public void sendingTroopsEstimatesTheWayAndMarches() throws Exception {
      ArmyMarchScreen march = marchScreen(3, 4, 3);          // 5 tiles away, type 1 (attack)
      Hashtable row = (Hashtable) ((Vector) field(march, "army")).elementAt(0);
      assertEquals(20, ((Integer) row.get("count")).intValue());   // the city's first foot soldiers
      int[] time = allOfFirstRow(march);
      assertEquals(50, time[0]);                             // 5 tiles at 60 s over speed 6
      assertEquals(25, time[1]);                             // accelerated: half
      device.tapArea(march.getHitArea(2));
      assertEquals("部队出发，50 秒后到达", dialog());
      device.tapArea(top(TroopPanel.class).getHitArea(9));   // back to the 军事 table
      ArmyPanel attacks = rows(ArmyPanel.class, 5, 0);       // 军事部署 → 进攻 (36)
      device.until("marches", 15000, () -> field(attacks, "teams") != null);
      MarchInfo m = ((MarchInfo[]) field(attacks, "teams"))[0];
      assertEquals(GameView.getLogic().getOrder().getX() + 3, m.getTx());
      assertTrue(m.getDeadLine() > 40 && m.getDeadLine() <= 50);
      device.shot("target/march.png");
   }

   @Test
   public void anEmptyMarchAndAnAcceleratedOneWithoutIngotsAreRefused() throws Exception {
      ArmyMarchScreen march = marchScreen(1, 0, 3);
      device.tapArea(march.getHitArea(12));
      assertEquals("您还没有调遣可出征的军队，请核实", dialog());
      allOfFirstRow(march);
      device.tapArea(march.getHitArea(3));
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);                       // 确定 of the 2-ingot confirm
      assertEquals("元宝不足，加速行军需要 2 元宝", dialog());
      top(TroopPanel.class);
   }

   @Test
   public void aReinforcementArrivesAndItsSquadIsRecalledHome() throws Exception {
      ArmyMarchScreen march = marchScreen(1, 0, 6);          // 1 tile away, type 3 (reinforce)
      assertEquals(10, allOfFirstRow(march)[0]);
      device.tapArea(march.getHitArea(2));
      assertEquals("部队出发，10 秒后到达", dialog());
      device.tapArea(top(TroopPanel.class).getHitArea(9));
      ArmyPanel out = rows(ArmyPanel.class, 5, 2);           // 军事部署 → 增援 (38), counting down
      device.until("marches", 15000, () -> field(out, "teams") != null);
      assertTrue(((MarchInfo[]) field(out, "teams"))[0].getDeadLine() <= 10);
      device.until("the list asked again 5 s after the countdown", 25000, () -> GameView.peek() instanceof ConfirmDialog);
      assertEquals("您暂时没有调遣增援部队。", dialog());
      backTo(3);
      ArmyPanel away = rows(ArmyPanel.class, 6, 3);          // 军事动向 → 外派 (35): the squad stationed at the target
      device.until("squads", 15000, () -> field(away, "teams") != null);
      assertEquals(GameView.getLogic().getOrder().getX() + 1, ((MarchInfo[]) field(away, "teams"))[0].getTx());
      device.tapArea(((FrameAnimator) field(away, "mainSprite")).getMarker(2));
      SquadDetailPanel squad = top(SquadDetailPanel.class);
      device.until("squad", 15000, () -> field(squad, "entries") != null);
      assertEquals(20, ((Integer) ((Hashtable) ((Vector) field(squad, "entries")).elementAt(0)).get("count")).intValue());
      device.tapArea(((FrameAnimator) field(squad, "mainSprite")).getMarker(2));
      ArmyMarchScreen recall = top(ArmyMarchScreen.class);
      device.until("squad's soldiers", 15000, recall::isVisible);
      assertEquals(10, allOfFirstRow(recall)[0]);
      device.tapArea(recall.getHitArea(2));
      assertEquals("部队回城，10 秒后到达", dialog());
      backTo(3);
      ArmyPanel attacks = rows(ArmyPanel.class, 5, 0);       // 进攻 (36): on its way home (回城)
      device.until("marches", 15000, () -> field(attacks, "teams") != null);
      assertEquals("洛阳", ((MarchInfo[]) field(attacks, "teams"))[0].getTargetName());
      device.shot("target/recall.png");
   }

   /** Opens LegionListPage from hit area a of the page in front and picks its first city (1202). */
   private void pickCity(AbstractPanel page, int a) {
      device.tapArea(page.getHitArea(a));
      LegionListPage list = top(LegionListPage.class);
      device.until("cities", 15000, () -> field(list, "items") != null);
      device.tapArea(list.getHitArea(8));
      device.until("picked", 15000, () -> GameView.peek() == page);
   }

   @Test
   public void transferNeedsTwoDifferentCities() throws Exception {
      TransferPage transfer = open(TransferPage.class, 1, 4);   // 军事 → 调兵 (117)
      device.tapArea(transfer.getHitArea(4));
      assertEquals("请设置您的出发城池和目标城池!", dialog());
      pickCity(transfer, 3);
      pickCity(transfer, 2);
      assertEquals("洛阳", ((MapMarker) field(transfer, "sourcePool")).getCityName());
      device.tapArea(transfer.getHitArea(4));
      assertEquals("出发城池和目标城池不能一样!", dialog());
   }

   @Test
   public void aGeneralIsAppointedGovernor() throws Exception {
      TraitsPanel traits = open(TraitsPanel.class, 0, 3);      // 内政 → 太守 (140)
      OfficerTemplate governor = field(traits, "traits");
      device.until("governor", 15000, traits::isVisible);
      assertEquals(0, governor.getId());                      // 未任命太守
      device.tapArea(traits.getHitArea(0));
      pickGeneral();
      assertEquals("任命 魏国将领 为太守", dialog());
      device.until("appointed", 15000, () -> governor.getId() == 101);
      assertEquals("魏国将领", governor.getName());
      device.shot("target/governor.png");
   }

   /** 将领属性 → the first general → 装备 (marker 6): EquipmentPanel with the general's items (1063). */
   private EquipmentPanel equipment() {
      tapRaw(trainPage(), 6);
      EquipmentPanel e = top(EquipmentPanel.class);
      device.until("items", 15000, () -> field(e, "items") != null);
      return e;
   }

   /** Taps hit area a until the item shown (1064) is named so, then area b, which opens its TroopActionPage. */
   private TroopActionPage actions(EquipmentPanel e, int a, String name, int b) {
      device.tapArea(e.getHitArea(a));
      device.until(name, 15000, () -> field(e, "selectedItem") != null && name.equals(((EquipmentItem) field(e, "selectedItem")).getName()));
      device.tapArea(e.getHitArea(b));
      return top(TroopActionPage.class);
   }

   /** Button k of TroopActionPage (洗炼, 装备, 卸下, 耐久, 强化, 丢弃); tabbed: opened from a tab, which places it at (11, 26). */
   private void button(int k, boolean tabbed) {
      device.tap(120 + (tabbed ? 11 : 0) + 138, 240 + (tabbed ? 26 : 0) + new int[] {55, 80, 106, 132, 159, 185}[k] + 11);
   }

   @Test
   public void aGeneralWearsTakesOffAndDiscardsEquipment() throws Exception {
      EquipmentPanel e = equipment();
      device.tapArea(e.getHitArea(17));                      // an empty cell, so that the first is asked for
      actions(e, 16, "青铜剑", 16);                           // the weapon not worn, then its actions
      button(1, false);
      assertEquals("装备 青铜剑 成功", dialog());
      actions(e, 3, "青铜剑", 3);                             // 武 tab: the weapon worn now
      button(2, true);
      assertEquals("卸下 青铜剑 成功", dialog());
      device.tapArea(e.getHitArea(16));                      // back in the grid, and selected: its actions
      button(5, false);
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);                       // 确定丢弃
      assertEquals("已丢弃 青铜剑", dialog());
      device.until("reloaded", 15000, () -> ((Vector) field(e, "items")).size() == 2);
      for (Object i : (Vector) field(e, "items")) assertEquals(0, ((EquipmentItem) i).getEnabled());   // the iron sword was taken off
      device.shot("target/equipment.png");
   }

   @Test
   public void equipmentIsRepairedAndUpgradedWithStones() throws Exception {
      EquipmentPanel e = equipment();
      actions(e, 3, "铁剑", 3);
      button(3, true);
      StaminaPanel stamina = top(StaminaPanel.class);
      device.until("stamina", 15000, () -> (Integer) field(stamina, "nowStamina") == 60);
      device.tapArea(stamina.getHitArea(3));
      top(ConfirmPanel.class);
      device.tap(120 + 63, 240 + 203);                       // 确定 (sends type 0: iron)
      assertEquals("修理完成，耐久 100/100", dialog());
      device.until("repaired", 15000, () -> GameView.peek() == e && ((EquipmentItem) field(e, "selectedItem")).getMemo().endsWith("耐久100/100"));
      device.tapArea(e.getHitArea(3));
      button(4, true);
      StoneUpgradePanel stones = top(StoneUpgradePanel.class);
      device.until("stones", 15000, () -> (Integer) field(stones, "stoneRate") == 50);
      device.tapArea(stones.getHitArea(8));
      keypad(field(stones, "countSelector"), "9");
      assertEquals(6, ((NumberInput) field(stones, "countSelector")).getValue());   // no more than the city's 6 初级宝石
      device.tapArea(stones.getHitArea(9));                  // enough stones for 100%
      assertEquals(100, ((Integer) field(stones, "successRate")).intValue());
      device.tapArea(stones.getHitArea(11));
      assertEquals("强化成功，铁剑+1", dialog());
      device.until("upgraded", 15000, () -> "铁剑+1".equals(((EquipmentItem) field(e, "selectedItem")).getName()));
   }

   @Test
   public void aWornItemIsNotDiscardedAndWashingCostsIngots() throws Exception {
      EquipmentPanel e = equipment();
      actions(e, 3, "铁剑", 3);
      button(5, true);
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);
      assertEquals("请先卸下 铁剑", dialog());
      device.until("reloaded", 15000, () -> GameView.peek() == e);
      device.tapArea(e.getHitArea(3));
      button(0, true);
      AttributeWashPanel wash = top(AttributeWashPanel.class);
      device.until("attributes", 15000, () -> field(wash, "attrLabels") != null);
      device.key(20);                                        // down, held over frames: the last row
      device.key(66);
      boolean[] locked = field(wash, "locked");
      assertTrue(locked[locked.length - 1]);
      device.key(66);                                        // and unlocked again
      assertFalse(locked[locked.length - 1]);
      device.tapArea(wash.getHitArea(11));
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);
      assertEquals("元宝不足，洗炼需要 2 元宝", dialog());
      device.server.setGold("20001", 10);
      device.tapArea(wash.getHitArea(5));                    // lock 攻击+5
      device.tapArea(wash.getHitArea(11));
      top(ConfirmDialog.class);
      device.tap(120 + 63, 240 + 203);
      device.until("paid", 15000, () -> device.server.goldOf("game.server.example:8000", "20001") == 7);
      device.until("washed", 15000, () -> GameView.peek() == wash && "攻击+5".equals(((String[]) field(wash, "attrNames"))[0]));
   }
}
