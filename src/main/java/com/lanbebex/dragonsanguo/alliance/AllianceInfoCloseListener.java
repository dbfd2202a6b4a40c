/*
 * Dialog callback for the info page's submit reply: whatever the dialog passes, it shows the
 * page's parent layer again and pops one layer off the view stack.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class AllianceInfoCloseListener
    implements TableCallback
{

    AllianceInfoCloseListener(AllianceInfoPage parent)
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
