/*
 * When a map marker arrives, closes the current panel and opens the march screen toward that town,
 * with the owning alliance screen as parent. A null marker does nothing.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class GroupCallback implements DataCallback {
    @Override
    public final void onDataLoaded(MapMarker mapMarker) {
        if(mapMarker != null) {
            UnionDetailScreen.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createTownTarget(mapMarker.getId(), owner));
        }
    }

    private UnionDetailScreen owner;

    GroupCallback(UnionDetailScreen unionDetailPage) {
        owner = unionDetailPage;
    }
}
