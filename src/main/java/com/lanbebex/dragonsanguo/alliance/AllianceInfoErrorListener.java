/*
 * Dialog callback for a failed initial load of the info page: whatever the dialog passes, it shows
 * the page's parent layer again and pops one layer off the view stack.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class AllianceInfoErrorListener
    implements TableCallback
{

    AllianceInfoErrorListener(AllianceInfoPage parent)
    {
        page = parent;
    }

    public void onTableReady(Hashtable params)
    {
        page.parent.setVisible(true);
        GameView.pop();
    }

    private AllianceInfoPage page;
}
