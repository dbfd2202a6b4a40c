package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

/**
 * Same flow as the mine claim, but the march type comes from the caller as level instead of a
 * fixed 4.
 */
final class ClaimWithTypeHandler implements DataCallback {
    private TileInfoPanel owner;
    private final int posX, posY, level;

    ClaimWithTypeHandler(TileInfoPanel owner, int posX, int posY, int level) {
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        this.level = level;
    }

    @Override
    public final void onDataLoaded(MapMarker marker) {
        if (marker != null) {
            this.owner.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createMarch(this.posX, this.posY, this.level, marker.getId(), this.owner));
        }
    }
}
