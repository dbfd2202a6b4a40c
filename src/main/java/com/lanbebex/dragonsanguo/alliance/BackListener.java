/*
 * When its dialog calls back, ignores the table and calls AllianceCreatePage.closeCurrentPanel
 * twice, closing the current panel and then the one beneath it.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class BackListener implements TableCallback {

   private AllianceCreatePage view;
   
   BackListener(AllianceCreatePage view) {
      this.view = view;
   }

   @Override
   public final void onTableReady(Hashtable table) {
      AllianceCreatePage.closeCurrentPanel();
      AllianceCreatePage.closeCurrentPanel();
   }

}
