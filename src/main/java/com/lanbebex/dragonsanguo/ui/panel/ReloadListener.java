package com.lanbebex.dragonsanguo.ui.panel;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

/**
 * Puts the ranking screen back in list mode and fetches the full list again whenever a table is
 * ready; the table itself is ignored.
 */
final class ReloadListener implements TableCallback
{
    private RankingScreen screen;
    
    ReloadListener(final RankingScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void onTableReady(final Hashtable hashtable) {
    	this.screen.mode = 1;
    	this.screen.reload(true);
    }
}
