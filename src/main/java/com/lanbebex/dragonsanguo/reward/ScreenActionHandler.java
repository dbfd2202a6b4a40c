package com.lanbebex.dragonsanguo.reward;

import android.content.Intent;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.PaymentTypeActivity;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.logic.WorldMap;

import java.util.Hashtable;

/**
 * Runs once a server table arrives for a UseItemPage; the action code given at construction
 * chooses the branch, and the owner's itemId/targetId pair decides which panels to close and
 * which screen to refresh.
 */
final class ScreenActionHandler implements TableCallback {
   private UseItemPage owner;
   private int action;

   public ScreenActionHandler(UseItemPage owner, int act) {
      this.owner = owner;
      this.action = act;
   }

   public final void onTableReady(Hashtable table) {
      if (this.action == 0) {
         // For item 4 on target 3 the guild position is copied from the owner's
         // pageMode/pageIndex; the world map view only moves when GameController.resetCount is
         // exactly 1.
         if (this.owner.itemId == 4 && this.owner.targetId == 3) {
            if (GameController.resetCount == 1) {
               WorldMap.setView(this.owner.pageMode, this.owner.pageIndex);
            }

            GuildInfo guildInfo = GameView.getLogic().getOrder();
            guildInfo.setX(this.owner.pageMode);
            guildInfo.setY(this.owner.pageIndex);
         } else if (this.owner.itemId == 3 && this.owner.targetId == 5 || this.owner.itemId == 3 && this.owner.targetId == 0 || this.owner.itemId != 4) {
            ;
         }
      } else if (this.action == 3) {
         Intent intent = new Intent(MainActivity.instance, PaymentTypeActivity.class);
         MainActivity.instance.startActivity(intent);
      } else if (this.action == 2) {
         // Action 2 closes five panels and opens the reward menu, returning before the shared
         // cleanup below runs.
         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
         GameView.push(new RewardMenuPage(this.owner));
         return;
      }

      // Each closeCurrentPanel call here pops one panel (this page first, then the pages that led
      // to it), so removing or adding a call changes which page ends up on top.
      if (this.owner.confirmed) {
         UseItemPage.closeCurrentPanel();
         GameView.peek();
         TroopListPage.refreshUi();
      } else if (this.owner.itemId == 1 && this.owner.targetId == 12) {
         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
         // Only refresh the troop list when it is the page on top of the view stack.
         if (GameView.peek() instanceof TroopListPage) {
            GameView.peek();
            TroopListPage.refreshUi();
         }
      } else {
         if (this.owner.itemId == 2) {
            CityMapView.requestBuildingList();
            UseItemPage.closeCurrentPanel();
         } else if (this.owner.itemId == 4 && this.owner.targetId == 3) {
            UseItemPage.closeCurrentPanel();
            UseItemPage.closeCurrentPanel();
            GameView.peek();
            TroopListPage.refreshUi();
            return;
         }

         if (this.owner.itemId == 3 && this.owner.targetId == 5) {
            UseItemPage.closeCurrentPanel();
         } else if (this.owner.itemId == 3 && this.owner.targetId == 0) {
            UseItemPage.closeCurrentPanel();
         } else if (this.owner.itemId == 4 && this.owner.targetId == 6) {
            ;
         } else if (this.owner.itemId == 4 && this.owner.targetId == 4) {
            // Keep the parent reference before closing the page, whose exit clears it; the parent
            // layer is destroyed and entered again to rebuild it, then the method returns.
            Layer layer = this.owner.parent;
            UseItemPage.closeCurrentPanel();
            layer.destroy();
            layer.enter();
            return;
         }

         UseItemPage.closeCurrentPanel();
         UseItemPage.closeCurrentPanel();
      }

   }
}
