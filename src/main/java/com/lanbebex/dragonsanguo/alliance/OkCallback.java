/*
 * Turns an "ok" key from a dialog into server request 2 (comtype 1304, type 0), whose reply goes
 * to the owning alliance detail screen, and then shows the waiting indicator. A null table or any
 * other key sends nothing.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class OkCallback implements TableCallback {

    OkCallback(UnionDetailScreen unionDetailPage) {
        owner = unionDetailPage;
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        if(hashtable != null)
            if(hashtable.get("key").equals("ok")) {
                StringBuffer sb = new StringBuffer("&comtype=1304&type=0");
                HttpWorker.dispatch( new HttpRequest(2, sb.toString(), GameController.serverUrl, owner) );
				GameController.showWaiting();
            }
    }

    private UnionDetailScreen owner;
}
