package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

/**
 * Runs when the mine list is empty: shows the parent again and pops this panel.
 */
final class ClosePanelListener implements TableCallback {
    private MineMapPanel owner;

    ClosePanelListener(MineMapPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onTableReady(Hashtable result) {
        this.owner.parent.setVisible(true);
        GameView.pop();
    }
}
