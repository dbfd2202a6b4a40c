/*
 * Table callback for a ReportListPage. When the table is ready it calls the static
 * ReportListPage.closeCurrentPanel().
 */
package com.lanbebex.dragonsanguo.mail;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ReturnCallback implements TableCallback
{

    private ReportListPage owner;

    ReturnCallback(ReportListPage page)
    {
        owner = page;
    }

    @Override
    public final void onTableReady(Hashtable ret)
    {
        ReportListPage.closeCurrentPanel();
    }

}
