/*
 * Receives the legion picked on a legion list page opened from the city list. A non-null marker
 * closes that panel and pushes a march screen built from the stored action type, target
 * coordinates and the marker's id, while a null marker does nothing.
 */
package com.lanbebex.dragonsanguo.invitation;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class ActionCallback implements DataCallback {
    private final int actionType;
    private final int targetX;
    private final int targetY;
    private CityListPage page;

    ActionCallback(final CityListPage page, final int actionType, final int x, final int y) {
        this.page = page;
        this.actionType = actionType;
        this.targetX = x;
        this.targetY = y;
    }

    @Override
    public final void onDataLoaded(final MapMarker mapMarker) {
        if (mapMarker != null) {
            this.page.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createMarch(this.actionType, this.targetX, this.targetY, mapMarker.getId(), this.page));
        }
    }
}
