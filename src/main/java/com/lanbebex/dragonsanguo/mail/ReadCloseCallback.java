/*
 * Table callback for MailListPage's command 1112 dialog. It makes the list page's parent visible
 * again, then calls GameView.pop().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ReadCloseCallback implements TableCallback
{

    private MailListPage owner;

    ReadCloseCallback(MailListPage page)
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
