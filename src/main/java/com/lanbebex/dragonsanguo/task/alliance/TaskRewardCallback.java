/*
 * Handed to LegionListPage by AllianceTaskScreen.sendTaskAction, carrying the id and number chosen
 * there. When a non-null marker arrives, it closes the current panel and pushes an ArmyMarchScreen
 * target built from both numbers, the marker id and the owner; a null marker does nothing.
 */
package com.lanbebex.dragonsanguo.task.alliance;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class TaskRewardCallback implements DataCallback {
   private final int taskId;
   private final int rewardId;
   private AllianceTaskScreen owner;

   TaskRewardCallback(AllianceTaskScreen owner, int taskId, int rewardId) {
      this.owner = owner;
      this.taskId = taskId;
      this.rewardId = rewardId;
   }

   public final void onDataLoaded(MapMarker marker) {
      if (marker != null) {
         AllianceTaskScreen.closeCurrentPanel();
         GameView.push(ArmyMarchScreen.createTarget(this.taskId, this.rewardId, marker.getId(), this.owner));
      }
   }
}
