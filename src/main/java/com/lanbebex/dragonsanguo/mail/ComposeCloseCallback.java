/*
 * Table callback for a MailComposePage: once the table is ready it makes the compose page's parent
 * visible again and calls GameView.pop().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ComposeCloseCallback implements TableCallback {

    private MailComposePage owner;

    ComposeCloseCallback(MailComposePage page) {
        owner = page;
    }

    @Override
    public final void onTableReady(Hashtable ret) {
        owner.parent.setVisible(true);
        GameView.pop();
    }

}
