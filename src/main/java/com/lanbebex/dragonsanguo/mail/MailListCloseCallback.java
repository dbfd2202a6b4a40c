/*
 * Table callback for a MailListPage, used for the empty-list dialog. It makes the list page's
 * parent visible again and calls GameView.pop().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class MailListCloseCallback implements TableCallback
{    

    private MailListPage owner;

    MailListCloseCallback(MailListPage page)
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
