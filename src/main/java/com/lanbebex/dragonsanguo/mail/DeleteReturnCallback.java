/*
 * Callback for the result dialog that MailDetailPage pushes. It calls the static closeCurrentPanel
 * twice, pushes a new MailListPage in the detail page's mode with the current top view as parent,
 * and shows the waiting indicator.
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class DeleteReturnCallback implements TableCallback
{

    private MailDetailPage owner;

    DeleteReturnCallback(MailDetailPage page)
    {
        owner = page;
    }

    @Override
    public final void onTableReady(Hashtable ret)
    {
        MailDetailPage.closeCurrentPanel();
        MailDetailPage.closeCurrentPanel();
        MailListPage page = new MailListPage(owner.mode, GameView.peek(),
                (short) 75);
        GameView.push(page);
        GameController.showWaiting();
    }

}
