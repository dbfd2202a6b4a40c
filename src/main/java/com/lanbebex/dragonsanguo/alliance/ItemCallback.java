/*
 * Holds a building id and level from the stronghold screen. Once a non-null map marker loads, it
 * closes the current panel and opens the march screen for that building, level and marker id; a
 * null marker changes nothing.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class ItemCallback implements DataCallback {

    ItemCallback(StrongholdScreen strongholdOverviewPage, int i, int j) {
        page = strongholdOverviewPage;
        buildingId = i;
        level = j;
    }

    @Override
    public final void onDataLoaded(MapMarker mapMarker) { 
		if(mapMarker != null){
            StrongholdScreen.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createTarget(buildingId, level, mapMarker.getId(), page));
		}
    }

    private final int buildingId;
    private final int level;
    private StrongholdScreen page;
}
