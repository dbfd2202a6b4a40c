package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

/**
 * Once a legion is chosen, closes the mine panel and starts a march to the stored point with march
 * type 4; a null marker leaves everything open.
 */
final class ClaimResultHandler implements DataCallback {
    private MineMapPanel owner;
    private final int posX, posY;

    ClaimResultHandler(MineMapPanel owner, int posX, int posY) {
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void onDataLoaded(MapMarker marker) {
        if (marker != null) {
            // The panel is closed before the march screen is pushed, so the march screen sits
            // above the panel's parent.
            this.owner.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createMarch(this.posX, this.posY, 4, marker.getId(), this.owner));
        }
    }
}
