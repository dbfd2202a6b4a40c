/*
 * Closes an AllianceInvitePage once a table reply arrives. The reply's contents are ignored, the
 * page's parent is shown again and the top view is popped.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class DismissListener implements TableCallback {
    private AllianceInvitePage owner;

    DismissListener(AllianceInvitePage page) {
        this.owner = page;
    }

    @Override
    public final void onTableReady(Hashtable table) {
        this.owner.parent.setVisible(true);
        GameView.pop();
    }
}
