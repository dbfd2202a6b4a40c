/*
 * Confirmation callback for a HeroTrainPage: when the table's key is "ok", it builds a comtype
 * 1106 request for the page's hero and sends it under the page's panel id.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ConfirmCallback implements TableCallback {
    private HeroTrainPage owner;

    ConfirmCallback(HeroTrainPage heroTrainPage) {
        owner = heroTrainPage;
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        // A null table does nothing.
        if (hashtable != null && hashtable.get("key").equals("ok")) {
            HeroTrainPage.buffer = new StringBuffer("&comtype=1106&gid=" + owner.hero.getGeneralId());
            HeroTrainPage.buffer.append("&type=0");
            owner.sendRequest(owner, HeroTrainPage.buffer.toString(), owner.panelId);
        }
    }
}
