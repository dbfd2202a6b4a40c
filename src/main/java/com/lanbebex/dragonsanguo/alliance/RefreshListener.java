/*
 * Reacts to any table reply by sending the owning AllianceInvitePage back to its first page and
 * row, hiding it, then calling its refreshUi to rebuild it.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class RefreshListener implements TableCallback {
    private AllianceInvitePage owner;

    RefreshListener(AllianceInvitePage page) {
        this.owner = page;
    }

    @Override
    public final void onTableReady(Hashtable table) {
        this.owner.selectedRow = 0;
        this.owner.pageIndex = 0;
        this.owner.setVisible(false);
        this.owner.refreshUi();
    }
}
