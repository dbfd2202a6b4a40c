/*
 * Turns a tap on a menu panel into the next page. The constructor prepares an overlay sprite and
 * loads hit areas. Each update first lets the base panel update, then picks a table of entry ids
 * by panelId. It maps the hit position to an entry id stored in buildingType and builds the page
 * for that id, pushing it onto GameView. Some ids open another BuildingPageFactory, so menus nest,
 * and a few ids act directly instead of opening a page. A final switch shows the waiting indicator
 * for a fixed set of ids.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.alliance.AllianceDiplomacy;
import com.lanbebex.dragonsanguo.alliance.AllianceInvitePage;
import com.lanbebex.dragonsanguo.alliance.AllianceInfoPage;
import com.lanbebex.dragonsanguo.alliance.AlliancePage;
import com.lanbebex.dragonsanguo.alliance.UnionCreateScreen;
import com.lanbebex.dragonsanguo.army.ui.ArmyPanel;
import com.lanbebex.dragonsanguo.army.ui.HeroPickerPage;
import com.lanbebex.dragonsanguo.army.ui.RecruitQueuePage;
import com.lanbebex.dragonsanguo.army.ui.SoldierStatsPage;
import com.lanbebex.dragonsanguo.army.ui.TechUpgradePage;
import com.lanbebex.dragonsanguo.army.ui.TransferPage;
import com.lanbebex.dragonsanguo.army.ui.TraitsPanel;
import com.lanbebex.dragonsanguo.army.ui.TroopPanel;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building2.BuildTipScreen;
import com.lanbebex.dragonsanguo.building2.BuildingUpgradePage;
import com.lanbebex.dragonsanguo.city.CoordinatePickPanel;
import com.lanbebex.dragonsanguo.city.LandListPanel;
import com.lanbebex.dragonsanguo.city.MineMapPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.invitation.CityListPage;
import com.lanbebex.dragonsanguo.invitation.InvitationListPage;
import com.lanbebex.dragonsanguo.invitation.ShoutScreen;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.WorldMap;
import com.lanbebex.dragonsanguo.mail.MailComposePage;
import com.lanbebex.dragonsanguo.mail.MailListPage;
import com.lanbebex.dragonsanguo.mail.ReportListPage;
import com.lanbebex.dragonsanguo.task.alliance.AllianceTaskScreen;
import com.lanbebex.dragonsanguo.trade.AllianceTributePanel;
import com.lanbebex.dragonsanguo.trade.CaravanPage;
import com.lanbebex.dragonsanguo.trade.ResourceExchangePage;
import com.lanbebex.dragonsanguo.trade.ResourceTradePanel;
import com.lanbebex.dragonsanguo.trade.RoyalCityTributePanel;
import com.lanbebex.dragonsanguo.trade.StockPanel;
import com.lanbebex.dragonsanguo.trade.TradeOrderPage;
import com.lanbebex.dragonsanguo.ui.panel.RankingScreen;
import com.lanbebex.dragonsanguo.ui.panel.RecruitPage;
import com.lanbebex.dragonsanguo.ui.panel.UnionInfoPage;

public final class BuildingPageFactory extends AbstractPanel {
   /**
    * Set on each update from panelId; panel 25 returns before it is read.
    */
   private short[][] stateTable = null;
   /**
    * Entry id resolved from the tapped row; it drives both the page switch and the
    * waiting-indicator switch in update.
    */
   private short buildingType;

   public BuildingPageFactory(Layer parent, short panelId) {
      super(parent, panelId);
      // The overlay uses the panel's own id as its resource and starts on frame 1.
      this.overlaySprite = new FrameAnimator(panelId);
      this.overlaySprite.setFrame(1);
      // Hit areas are read from mainSprite, not from the overlay, so getHitArea indexes follow the
      // main sprite's layout.
      this.loadHitAreas(this.mainSprite);
   }

   @Override
   public final void update(int gameTime, int mouseX, int mouseY) {
      super.update(gameTime, mouseX, mouseY);
      // Pick the menu table that belongs to this panel
      switch(this.panelId) {
      case 2:
         this.stateTable = listIds;
         break;
      case 3:
         this.stateTable = setIds;
         break;
      case 4:
         this.stateTable = eventIds;
         break;
      case 5:
         this.stateTable = altIds;
         break;
      case 6:
         this.stateTable = pairIds;
         break;
      case 12:
         this.stateTable = tagIds;
         break;
      case 13:
         this.stateTable = optionIds;
         break;
      case 14:
         this.stateTable = linkIds;
         break;
      case 20:
         this.stateTable = rowIds;
         break;
      case 24:
         this.stateTable = extraIds;
         break;
      // Panel 25 has no table here, so it skips hit testing and opens nothing.
      case 25:
         return;
      case 29:
         this.stateTable = mapIds;
         break;
      case 32:
         this.stateTable = columnIds;
         break;
      case 120:
         this.stateTable = groupIds;
      }

      // Hit area 0 bounds the list and the table's length is passed as the row count; the
      // resulting index is then looked up in the same table to get the entry id.
      byte hitIndex = findHitIndex(mouseX, mouseY, this.getHitArea((byte)0), this.stateTable.length, (byte)0, (byte)1, (byte)14);
      this.buildingType = lookupValue(this.stateTable, hitIndex);
      AbstractPanel next = null;
      switch(this.buildingType) {
      case 7:
         next = new AlliancePage(this, this.buildingType);
         break;
      case 15:
         next = new ResourceTradePanel(this, this.buildingType);
         break;
      case 17:
         next = new ResourceExchangePage(this, this.buildingType);
         break;
      case 18:
         next = new TradeOrderPage(this, this.buildingType, 0, 0);
         break;
      case 19:
         next = new StockPanel(this, this.buildingType);
         break;
      case 20:
         // Ids 20, 29 and 32 open a nested factory whose panelId is that id, so its own update
         // picks rowIds, mapIds or columnIds from the first switch.
         next = new BuildingPageFactory(this, this.buildingType);
         break;
      case 21:
         // Ids 21 to 23 share CaravanPage; only the id passed in tells them apart.
         next = new CaravanPage(this, this.buildingType);
         break;
      case 22:
         next = new CaravanPage(this, this.buildingType);
         break;
      case 23:
         next = new CaravanPage(this, this.buildingType);
         break;
      case 27:
         // Ids 27 and 139 use the same hero picker factory and differ only in the listener passed.
         next = HeroPickerPage.createHeroPicker(this, new TeamOpenListener(this));
         break;
      case 28:
         next = new TechUpgradePage(this);
         break;
      case 29:
         next = new BuildingPageFactory(this, this.buildingType);
         break;
      case 30:
         next = new SoldierStatsPage(this);
         break;
      case 31:
         next = new TroopPanel(this);
         break;
      case 32:
         next = new BuildingPageFactory(this, this.buildingType);
         break;
      case 33:
         next = new RecruitQueuePage(this);
         break;
      case 34:
      // Ids 34 to 39 all open ArmyPanel with their own id.
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
         next = new ArmyPanel(this, this.buildingType);
         break;
      case 40:
         next = new AllianceTaskScreen(this, 1);
         break;
      case 41:
         next = new AllianceTaskScreen(this, 4);
         break;
      case 45:
         // With resetCount zero the build tip page opens; otherwise a ConfirmDialog is pushed at
         // once and next stays null, so nothing else is pushed.
         if(GameController.resetCount == 0) {
            next = new BuildTipScreen(this, this.buildingType);
         } else {
            next = null;
            GameView.push(new ConfirmDialog(this, null, "\u8bf7\u5207\u6362\u5230\u5185\u666f\u5730\u56fe\u8fdb\u884c\u5efa\u9020\uff01"));
         }
         break;
      case 46:
         // Id 46 shows the waiting indicator itself, before building the page, and is not in the
         // final switch.
         GameController.showWaiting();
         next = new BuildingUpgradePage(this);
         break;
      case 73:
         next = new MailComposePage(0, this, this.buildingType);
         break;
      case 74:
         next = new MailListPage(1, this, this.buildingType);
         break;
      case 75:
         next = new MailListPage(0, this, this.buildingType);
         break;
      case 76:
         next = new ReportListPage(this, this.buildingType);
         break;
      case 79:
         next = new MineMapPanel(this);
         break;
      case 80:
         // Id 80 swaps the bottom view instead of opening a page: with resetCount zero a WorldMap
         // built from the order's x and y, otherwise a CityMapView, each with a MainCityScreen
         // appended.
         GameController logic = GameView.getLogic();
         if(GameController.resetCount == 0) {
            WorldMap worldMap = new WorldMap(logic.getOrder().getX(), logic.getOrder().getY());
            worldMap.appendNext(new MainCityScreen(worldMap));
            GameView.replaceBottom(worldMap);
         } else {
            CityMapView cityMap = new CityMapView();
            cityMap.appendNext(new MainCityScreen(cityMap));
            GameView.replaceBottom(cityMap);
         }

         // closeCurrentPanel is called twice here, and next is left null so nothing is pushed over
         // the new bottom view.
         this.closeCurrentPanel();
         this.closeCurrentPanel();
         next = null;
         break;
      case 81:
         next = new CoordinatePickPanel(0, this, this.buildingType);
         break;
      case 91:
         next = new AllianceDiplomacy(this, this.buildingType, 0);
         break;
      case 92:
         next = new AllianceInfoPage(this);
         break;
      case 95:
         next = new ResourceStockPage(this);
         break;
      case 96:
         next = new CityListPage(0, this, (byte)96);
         break;
      case 97:
         next = new CityListPage(1, this, (byte)97);
         break;
      case 98:
         next = new InvitationListPage(this);
         break;
      case 100:
         next = new ShoutScreen(this);
         break;
      case 102:
         next = new AllianceInvitePage(this);
         break;
      case 103:
         next = new UnionCreateScreen(this);
         break;
      case 108:
         next = new RankingScreen(this, 1);
         break;
      case 109:
         next = new RankingScreen(this, 2);
         break;
      case 110:
         next = new RankingScreen(this, 3);
         break;
      case 111:
         next = new RankingScreen(this, 4);
         break;
      case 117:
         next = new TransferPage(this);
         break;
      case 118:
         next = new LandListPanel(this, this.buildingType);
         break;
      case 119:
         next = new RecruitPage(this);
         break;
      case 121:
         next = new AllianceTributePanel(this);
         break;
      case 122:
         // Id 122 opens the same StockPanel as id 19, passing 19 rather than its own id.
         next = new StockPanel(this, (short)19);
         break;
      case 123:
         next = new RoyalCityTributePanel(this);
         break;
      case 124:
         // Id 124, like any id without a case, opens nothing.
         next = null;
         break;
      case 132:
         next = new UnionInfoPage(this);
         break;
      case 139:
         next = HeroPickerPage.createHeroPicker(this, new ItemOpenListener(this));
         break;
      case 140:
         next = new TraitsPanel(this);
         break;
      default:
         next = null;
      }

      // Only a built page is pushed; ids that act directly or match no case leave next null.
      if(next != null) {
         GameView.push(next);
      }

      // These pages load their data from the server, so show the waiting indicator
      switch(this.buildingType) {
      case 27:
      case 30:
      case 33:
      case 74:
      case 75:
      case 76:
      case 91:
      case 96:
      case 97:
      case 98:
      case 100:
         GameController.showWaiting();
      default:
      }
   }
}
