/*
 * Drives the game on a Robolectric device that is booted afresh for each test and shut down after
 * it, and checks that art and controls line up. One test logs into a city and opens every UI
 * sprite row, painting each frame. It then checks that the highest frames the panels set exist,
 * and builds and paints a long list of panels, gathering every failure into one assertion. The
 * other tests paint the shop and compare pixels around a hit area, tap the main menu's arrows and
 * a confirm dialog's buttons, and open the military page from the home menu.
 */
package com.lanbebex.dragonsanguo.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.alliance.*;
import com.lanbebex.dragonsanguo.army.ui.*;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building2.*;
import com.lanbebex.dragonsanguo.city.*;
import com.lanbebex.dragonsanguo.invitation.*;
import com.lanbebex.dragonsanguo.mail.*;
import com.lanbebex.dragonsanguo.reward.*;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.task.alliance.AllianceTaskScreen;
import com.lanbebex.dragonsanguo.trade.*;
import com.lanbebex.dragonsanguo.ui.panel.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Every panel id the code constructs opens and paints; buttons of two panels answer taps at their hit areas;
 * a page's hit areas show apart from its frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest {
   private Device device;
   /**
    * This is a shared off-screen 480x800 canvas; painting into it runs each panel's drawing code,
    * but that test never checks any pixel afterwards.
    */
   private final Painter painter = new Painter(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

   @Before
   public void boot() throws Exception {
      // Each test boots its own Device here and shuts it down in the @After method, so every test
      // starts from boot.
      device = Device.boot();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   @Test
   public void everyPanelTheCodeConstructsOpensAndPaints() throws Exception {
      // The panels built later take whatever GameView.peek() returns after this login as their
      // parent.
      device.enterCity("20003", "secret");
      // Every componentIds row opens its sprite (kept open, so that the panels below only reuse the cache while their
      // replies come in), paints each frame of its sequence and reads every marker.
      Field count = FrameAnimator.class.getDeclaredField("frameCount");
      // frameCount is private to FrameAnimator, so it is read by reflection and bounds the frame
      // loop for the sprite's current sequence.
      count.setAccessible(true);
      // row[0] is the sprite id handed to FrameAnimator, and row[1] indexes uiResourceNames.
      for (short[] row : UiResourceTable.componentIds) {
         if (UiResourceTable.uiResourceNames[row[1]].isEmpty()) {
            continue; // rows 113-116 (ids 121-124) name empty slots; no code opens them
         }
         FrameAnimator sprite = new FrameAnimator(row[0]);
         // n is read once, after the constructor has chosen the sequence, so frames 0 to n-1 are
         // all set and drawn; a sprite with zero frames paints nothing.
         for (int f = 0, n = count.getInt(sprite); f < n; f++) {
            sprite.setFrame(f);
            sprite.draw(painter);
            // countMarkers() is asked again after each setFrame, so a frame without markers simply
            // skips the check; index 2 of every marker must be above zero.
            for (int m = 0; m < sprite.countMarkers(); m++) {
               assertTrue(sprite.getMarker(m)[2] > 0);
            }
         }
      }
      // The highest frame the code sets on a panel id, beyond what its constructor sets: {id, sequence (-1: its row's), frame}.
      int[][] highest = { { 113, -1, 9 }, { 52, -1, 5 }, { 134, -1, 2 }, { 114, -1, 7 }, { 135, -1, 10 }, { 70, -1, 20 },
            { 81, -1, 2 }, { 118, -1, 2 }, { 47, -1, 22 }, { 43, -1, 21 }, { 130, -1, 2 }, { 107, -1, 9 }, { 84, -1, 16 },
            { 87, -1, 22 }, { 91, -1, 10 }, { 93, -1, 9 }, { 94, -1, 3 }, { 10, -1, 3 }, { 86, -1, 3 }, { 102, -1, 2 },
            { 76, -1, 23 }, { 75, -1, 24 }, { 73, -1, 5 }, { 96, -1, 7 }, { 98, -1, 4 }, { 100, -1, 3 }, { 104, -1, 14 },
            { 105, -1, 7 }, { 106, -1, 7 }, { 17, -1, 13 }, { 18, -1, 12 }, { 15, -1, 6 }, { 125, -1, 5 }, { 126, -1, 2 },
            { 138, -1, 2 }, { 33, -1, 4 }, { 28, 0, 6 }, { 28, 2, 4 }, { 16, 3, 2 }, { 16, 4, 4 }, { 16, 5, 4 }, { 21, 3, 7 },
            { 21, 4, 3 }, { 39, 2, 7 }, { 46, -1, 41 } };   // 43, 46, 47: type indexes 0-20 of the 21 building types
      // Each entry builds a fresh sprite and switches sequence only when the second value is 0 or
      // more. It then requires the frame to be below that sequence's frame count. For {28, 2, 4},
      // sequence 2 of panel 28 must hold at least five frames; for {46, -1, 41}, panel 46's own
      // sequence must hold at least 42.
      for (int[] h : highest) {
         FrameAnimator sprite = new FrameAnimator((short) h[0]);
         if (h[1] >= 0) {
            sprite.setSequence(h[1]);
         }
         // The message names the frame and the panel, so a failing entry can be found at once.
         assertTrue("frame " + h[2] + " of panel " + h[0], h[2] < count.getInt(sprite));
      }
      // This is read once after the sprite checks, and every lambda below captures this same
      // parent layer.
      Layer p = GameView.peek();
      // Constructors are wrapped as Callables so they run later inside the try block, where a
      // throwing constructor is recorded as one failure instead of ending the test.
      List<Callable<Layer>> panels = new ArrayList<>();
      panels.add(() -> new MainMenu());
      panels.add(() -> new ConfirmDialog(p, null, "提示", ConfirmDialog.TIP));
      panels.add(() -> new ConfirmDialog(p, null, "确认", ConfirmDialog.CONFIRM));
      panels.add(() -> new ConfirmPanel(p, null));
      panels.add(() -> new HomeMenu(p));
      panels.add(() -> new MenuPanel(p));
      panels.add(() -> new ChangePasswordPanel(p));
      panels.add(() -> new GuideScreen(p, 2));
      panels.add(() -> new GuideScreen(p, 3));
      panels.add(() -> new MilitaryPage(p));
      panels.add(() -> new CityNamePage());
      panels.add(() -> new ResourceStockPage(p));
      panels.add(() -> new FiefBuildPage(p, 3, 3));
      // One BuildingPageFactory is built per listed panel id; id is a fresh variable on each pass,
      // so each lambda keeps its own value.
      for (short id : new short[] { 2, 3, 4, 5, 6, 12, 13, 14, 20, 24, 29, 32, 120 }) {
         panels.add(() -> new BuildingPageFactory(p, id));
      }
      panels.add(() -> new MineMapPanel(p));
      panels.add(() -> new LandListPanel(p, (short) 118));
      panels.add(() -> new CoordinatePickPanel(0, p, (short) 81));
      panels.add(() -> new CoordinatePickPanel(1, p, (short) 81));
      panels.add(() -> new BuildingPanel(p, 0));
      panels.add(() -> new AccelerateDialog(p, "1", 0));
      panels.add(() -> new BuildingUpgradePanel(p, 0, 1, 0, "1"));
      panels.add(() -> new RecruitPage(p));
      for (int t = 1; t <= 4; t++) {
         // The counter is copied into an effectively final local because a lambda cannot capture
         // t, which keeps changing.
         int type = t;
         panels.add(() -> new RankingScreen(p, type));
      }
      panels.add(() -> new UnionInfoPage(p));
      panels.add(() -> new GeneralDetail(p, "1"));
      panels.add(() -> new AllianceTaskScreen(p));
      panels.add(() -> new AllianceTaskScreen(p, 1));
      panels.add(() -> new StrongholdScreen(p));
      panels.add(() -> new AlliancePage(p, (short) 7));
      panels.add(() -> new AllianceMemberPage(p, (short) 8));
      panels.add(() -> new AllianceMemberPage(p, (short) 9));
      panels.add(() -> new MarchListPanel(p, 0, 0, 0, new java.util.Vector()));
      panels.add(() -> new MarchListPanel(p, 1, 0, 0, new java.util.Vector()));
      panels.add(() -> new AllianceDiplomacy(p, (short) 91, 0));
      panels.add(() -> new AllianceDiplomacy(p, (short) 91, 1));
      panels.add(() -> new AmountPage(p, 1, 1, 1));
      panels.add(() -> new UnionCreateScreen(p));
      panels.add(() -> new AllianceInfoPage(p));
      panels.add(() -> new GeneralDetailPanel(p, 0, "1", "n"));
      panels.add(() -> new GeneralDetailPanel(p, 1, "1", "n"));
      panels.add(() -> new AllianceCreatePage(p));
      panels.add(() -> new AllianceRolePage(p));
      panels.add(() -> new UnionDetailScreen(p));
      panels.add(() -> new TigerTokenPage(0, p));
      panels.add(() -> new TigerTokenPage(1, p));
      panels.add(() -> new ListPage(p, 0));
      panels.add(() -> new ListPage(p, 1));
      panels.add(() -> new InvitePage(p));
      panels.add(() -> new AllianceCityListPage(p));
      panels.add(() -> new AllianceInvitePage(p));
      panels.add(() -> new ReportDetailPage("1", p));
      panels.add(() -> new ReportListPage(p, (short) 76));
      panels.add(() -> new MailListPage(0, p, (short) 75));
      panels.add(() -> new MailListPage(1, p, (short) 74));
      panels.add(() -> new MailDetailPage(0, "1", p));
      panels.add(() -> new MailDetailPage(1, "1", p));
      panels.add(() -> new MailComposePage(0, p, (short) 73));
      panels.add(() -> new MailComposePage(1, p, (short) 11));
      panels.add(() -> new RenamePage((byte) 0, p));
      panels.add(() -> new CityListPage(0, p, (byte) 96));
      panels.add(() -> new CityListPage(1, p, (byte) 97));
      panels.add(() -> new InvitationListPage(p));
      panels.add(() -> new BattleLogPage(0, p));
      panels.add(() -> new BattleLogPage(1, p));
      panels.add(() -> new ShoutScreen(p));
      for (int t = 0; t <= 5; t++) {
         int type = t;
         panels.add(() -> new TroopListPage(p, type));
      }
      panels.add(() -> new ExchangePage(p, 1, 1, 1, 1));
      panels.add(() -> new RewardMenuPage(p));
      for (int k = 1; k <= 4; k++) {
         int kind = k;
         panels.add(() -> new UseItemPage(p, kind, 1, "", false));
      }
      panels.add(() -> new ResourceExchangePage(p, (short) 17));
      panels.add(() -> new StockPanel(p, (short) 18));
      panels.add(() -> new StockPanel(p, (short) 19));
      panels.add(() -> new AllianceTributePanel(p));
      panels.add(() -> new TradeOrderPage(p, (short) 16, 0, 0));
      panels.add(() -> new RoyalCityTributePanel(p));
      panels.add(() -> new ResourceTradePanel(p, (short) 15));
      // The short counter needs the same copy; ids 21, 22 and 23 each yield one CaravanPage.
      for (short id = 21; id <= 23; id++) {
         short caravan = id;
         panels.add(() -> new CaravanPage(p, caravan));
      }
      panels.add(() -> new TraitsPanel(p));
      panels.add(() -> new SoldierStatsPage(p));
      panels.add(() -> new RecruitQueuePage(p));
      for (short id = 34; id <= 39; id++) {
         short army = id;
         panels.add(() -> new ArmyPanel(p, army));
      }
      panels.add(() -> new TroopPanel(p));
      panels.add(() -> new TransferPage(p));
      panels.add(() -> new TechUpgradePage(p));
      panels.add(() -> new LegionListPage(null, p, (byte) 0));
      panels.add(() -> new ResourceProductionScreen(101, 1, "兵", p));
      panels.add(() -> new BuildingUpgradePage(p));
      panels.add(() -> new BuildTipScreen(p, (short) 45));
      panels.add(() -> new BuildTipScreen(p, 1));
      panels.add(() -> HeroPickerPage.createHeroPicker(p, null));
      for (int index : new int[] { 0, 1, 4, 5, 6 }) {
         // tile is declared inside the loop, so each lambda holds its own PlayerSlot with its own
         // index. One shared slot would leave every lambda seeing the last index, 6.
         com.lanbebex.dragonsanguo.data.PlayerSlot tile = new com.lanbebex.dragonsanguo.data.PlayerSlot();
         tile.index = index;   // tiles of the categories TileInfoPanel tells apart
         panels.add(() -> new TileInfoPanel(p, tile));
      }
      panels.add(() -> new HeroTrainPage(new com.lanbebex.dragonsanguo.data.GeneralListing(), p));
      panels.add(() -> new EquipmentPanel(new com.lanbebex.dragonsanguo.data.GeneralListing(), p));
      for (short id : new short[] { 53, 54, 55, 56, 57, 59, 61, 63, 64, 65, 141 }) {
         panels.add(() -> new HeroTrainPanel(new com.lanbebex.dragonsanguo.data.GeneralListing(), p, id));
      }
      List<String> failures = new ArrayList<>();
      // Every panel is built and painted even after earlier ones fail, so one run reports all
      // broken panels.
      for (Callable<Layer> make : panels) {
         try {
            make.call().paint(painter);
         } catch (Throwable e) {
            // Only the top six stack frames are kept, which is enough to place the throw and keeps
            // the joined message short; a shorter trace is padded with null by Arrays.copyOf.
            failures.add(e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 6)));
         }
      }
      // The message is the newline-joined list, so a failing run prints every panel's exception,
      // not just the count.
      assertEquals(String.join("\n", failures), 0, failures.size());
   }

   @Test
   public void theShopsControlsShowOnItsFrame() throws Exception {
      // This test never logs in; it waits up to 8000 ms for the boot to reach the main menu, which
      // then serves as the shop's parent.
      device.until("main menu", 8000, () -> GameView.peek() instanceof MainMenu);
      // A separate bitmap starts fully transparent and holds only this shop's painting.
      Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      RewardMenuPage shop = new RewardMenuPage(GameView.peek());   // its controls are only markers
      shop.paint(new Painter(new Canvas(screen)));
      // Hit areas are {x, y, width, height}, as the pixel offsets below use them.
      short[] area = shop.getHitArea(1);   // the first section
      // The reference colour is sampled 2 px left of the area at mid-height, where the frame lies.
      // The control must paint something different 1 px inside its top-left corner and at its
      // centre. For an area {100, 200, 80, 40}, this samples (98, 220), (101, 201) and (140, 220).
      int frame = screen.getPixel(area[0] - 2, area[1] + area[3] / 2);
      assertNotEquals(frame, screen.getPixel(area[0] + 1, area[1] + 1));
      assertNotEquals(frame, screen.getPixel(area[0] + area[2] / 2, area[1] + area[3] / 2));
   }

   @Test
   public void mainMenuArrowsCycleItsEntryAndTheConfirmDialogButtonsAnswer() throws Exception {
      device.until("main menu", 8000, () -> GameView.peek() instanceof MainMenu);
      MainMenu menu = (MainMenu) GameView.peek();
      device.play("wait 300\ntap 354 743");   // the right arrow steps the entry forward (once per frame it is held)
      int entry = menu.subSprite.getFrame();
      // An entry frame above 1 after the tap shows that the right arrow advanced it.
      assertTrue(entry > 1);
      device.play("tap 132 743");   // the left arrow steps it back
      // entry is captured before the left tap, so the wait ends once the frame drops below that
      // value, however long the tap was held.
      device.until("entry back", 3000, () -> menu.subSprite.getFrame() < entry);
      // Key code 4 is Android's BACK key.
      device.key(4);   // back asks before quitting; cancel leaves the menu up
      device.until("confirm dialog", 3000, () -> GameView.peek() instanceof ConfirmDialog);
      device.tapArea(new short[] { 147, 192, 63, 24 });   // the dialog's cancel rectangle
      // Cancel must return to the very same MainMenu object that was on top before.
      device.until("menu again", 3000, () -> GameView.peek() == menu);
      // A one-element array lets the callback lambda store a result that the test reads back.
      String[] key = new String[1];
      // The callback receives a table and keeps its "key" entry; pushing the dialog directly puts
      // it on top without going through the back key.
      GameView.push(new ConfirmDialog(menu, table -> key[0] = (String) table.get("key"), "确认", ConfirmDialog.CONFIRM));
      device.tapArea(new short[] { 31, 192, 64, 23 });   // its ok rectangle
      // Tapping ok must reach the callback with the key "ok".
      device.until("ok", 3000, () -> "ok".equals(key[0]));
   }

   @Test
   public void theHomeMenuOpensWhatItsMarkedButtonsName() throws Exception {
      // This test logs in as a separate account, 20004; pressing BACK in the city is then expected
      // to bring up the HomeMenu.
      device.enterCity("20004", "secret");
      device.key(4);
      device.until("home menu", 5000, () -> GameView.peek() instanceof HomeMenu);
      HomeMenu home = (HomeMenu) GameView.peek();
      // Tapping the menu's own hit area 1, rather than fixed coordinates, ties the check to where
      // the menu marks that button.
      device.tapArea(home.getHitArea(1));   // 军事
      device.until("military page", 3000, () -> GameView.peek() instanceof MilitaryPage);
   }
}
