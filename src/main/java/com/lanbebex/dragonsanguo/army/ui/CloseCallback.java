/*
 * Table callback that ignores the table it receives and closes the current panel through the
 * static HeroPickerPage helper.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class CloseCallback implements TableCallback {
    private HeroPickerPage owner;

    CloseCallback(HeroPickerPage heroPickerPage) {
        owner = heroPickerPage;
    }

    @Override
    public final void onTableReady(Hashtable hashtable) {
        HeroPickerPage.closeCurrentPanel();
    }
}
