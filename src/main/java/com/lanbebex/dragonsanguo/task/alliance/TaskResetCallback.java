/*
 * Given to the dialog shown when a task action succeeds; when invoked it puts the owning
 * AllianceTaskScreen back in list mode at the first slot, resets two frames and reloads the list.
 */
package com.lanbebex.dragonsanguo.task.alliance;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class TaskResetCallback implements TableCallback {
   private AllianceTaskScreen owner;

   TaskResetCallback(AllianceTaskScreen owner) {
      this.owner = owner;
   }

   public final void onTableReady(Hashtable table) {
      owner.selectedIndex = 0;
      owner.pageOffset = 0;
      owner.detailIndex = 0;
      owner.mode = 1;
      owner.rowPanel.setFrame(6);
      owner.statusPanel.setFrame(9);
      owner.requestTaskList();
   }
}
