/*
 * Callback whose handler only reads the "key" entry and discards its string form, so it changes no
 * state on either object.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class NoOpCallback implements TableCallback {
    private HeroTrainPage owner;

    NoOpCallback(HeroTrainPage heroTrainPage) {
        owner = heroTrainPage;
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        hashtable.get("key").toString();
    }
}
