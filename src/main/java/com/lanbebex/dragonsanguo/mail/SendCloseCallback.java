/*
 * Table callback for a MailComposePage. It makes the compose page's parent visible again, then
 * calls GameView.pop().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class SendCloseCallback implements TableCallback
{

    private MailComposePage owner;

    SendCloseCallback(MailComposePage page)
    {
        owner = page;
    }

    @Override
    public final void onTableReady(Hashtable ret)
    {
        owner.parent.setVisible(true);
        GameView.pop();
    }

}
