package com.lanbebex.dragonsanguo.ui.panel;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

/**
 * Reloads and then refreshes the ranking screen's list whenever a table is ready; the table itself
 * is ignored.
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
    	RankingScreen.reloadList(this.screen);
    	RankingScreen.refreshList(this.screen);
    }
}
