/*
 * Once TileInfoPanel's dialog answers "ok", sends comtype 1204 with the tile's kind as x and its
 * level as y. The reply goes to that panel as request id 1.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

import java.util.Hashtable;

final class SendPositionListener implements TableCallback {
    private TileInfoPanel owner;

    SendPositionListener(TileInfoPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onTableReady(Hashtable result) {
        // A null or non-ok result sends nothing.
        if (result != null && result.get("key").equals("ok")) {
            GameController.showWaiting();
            StringBuffer query = new StringBuffer("&comtype=1204");
            query.append("&x=" + this.owner.tile.kind);
            query.append("&y=" + this.owner.tile.level);
            HttpRequest request = new HttpRequest(1, query.toString(), GameController.serverUrl, this.owner);
            HttpWorker.dispatch(request);
        }
    }
}
