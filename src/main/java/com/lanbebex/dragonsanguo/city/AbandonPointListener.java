/*
 * Asks the server to abandon a mine point once the player confirms. On an "ok" answer it reads x
 * and y from the point at the stored index in the owner's list and sends a comtype 1117 request.
 * The request is stored on the owner so the owner's exit can cancel it.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

import java.util.Hashtable;

final class AbandonPointListener implements TableCallback {
    private MineMapPanel owner;
    private final int index;

    AbandonPointListener(MineMapPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onTableReady(Hashtable result) {
        // Only an "ok" answer goes on; a null result or any other key sends nothing.
        if (result != null && result.get("key").equals("ok")) {
            Hashtable point = (Hashtable) this.owner.points.elementAt(this.index);
            int x = (Integer) point.get("x");
            int y = (Integer) point.get("y");
            GameController.showWaiting();
            StringBuffer query = new StringBuffer("&comtype=1117");
            query.append("&x=" + x);
            query.append("&y=" + y);
            // Request id 2 sends the reply to the owner's second branch in onServerResponse, not
            // to its list-loading branch.
            this.owner.pendingRequest = new HttpRequest(2, query.toString(), GameController.serverUrl, this.owner);
            HttpWorker.dispatch(this.owner.pendingRequest);
        }
    }
}
