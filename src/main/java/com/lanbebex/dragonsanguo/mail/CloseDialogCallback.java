/*
 * Table callback for a ReportListPage: when the table is ready it makes the page's parent layer
 * visible again, then calls GameView.pop().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class CloseDialogCallback implements TableCallback
{
    private ReportListPage owner;

    CloseDialogCallback(ReportListPage page)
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
