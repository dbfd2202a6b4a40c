/*
 * Holds the member page and a map position. When marker data arrives, it closes the current panel
 * and pushes an army march toward that position, passing 4, the marker's id and the page; a null
 * marker does nothing.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.DataCallback;
import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;

final class CityClickListener implements DataCallback {

   private AllianceMemberPage view;
   private final int mapX;
   private final int mapY;

   CityClickListener(AllianceMemberPage view, int mapX, int mapY) {
      this.view = view;
      this.mapX = mapX;
      this.mapY = mapY;
   }

   @Override
   public final void onDataLoaded(MapMarker marker) {
      if (marker != null) {
         AllianceMemberPage.closeCurrentPanel();

         GameView.push(ArmyMarchScreen.createMarch(mapX, mapY, 4, marker.getId(), view));
      }
   }

}
