/*
 * Callback that, once its table arrives, clears the GameView stack and shows the login screen; the
 * data passed in is not read.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ReloadCallback implements TableCallback {
   private AbstractPanel owner;

   ReloadCallback(AbstractPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onTableReady(Hashtable data) {
      GameView.clear();
      GameController.showLogin();
   }
}
