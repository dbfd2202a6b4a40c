/*
 * After the confirm dialog answers with key "ok", appends the selected member's city name and
 * type=4 to the shared static AllianceMemberPage.buffer, passes its text to view.sendRequest with
 * id 4 and sets the page's mode to 4.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ApplyType4Listener implements TableCallback {

   private AllianceMemberPage view;
   
   ApplyType4Listener(AllianceMemberPage view){
      this.view = view;
   }

   @Override
   public final void onTableReady(Hashtable table) {
      if(table != null && table.get("key").equals("ok")){
         AllianceMemberPage.buffer.append("&name="+view.members[view.selectedIndex].getCityName());
         AllianceMemberPage.buffer.append("&type=4");
         
         view.sendRequest(view, AllianceMemberPage.buffer.toString(), 4);
         view.mode = 4;
      }
   }

}
