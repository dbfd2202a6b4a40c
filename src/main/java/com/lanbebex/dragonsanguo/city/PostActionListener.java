/*
 * Once a successful abandon message is dismissed, resets the mine panel to row 0 and page 0, hides
 * it, and asks for the list again; the reply shows the panel again.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class PostActionListener implements TableCallback {
    private MineMapPanel owner;

    PostActionListener(MineMapPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onTableReady(Hashtable result) {
        this.owner.selected = 0;
        this.owner.pageIndex = 0;
        this.owner.setVisible(false);
        this.owner.refreshUi();
    }
}
