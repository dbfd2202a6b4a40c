/*
 * Stores each non-null string it receives as the ranking screen's sort value; a null string keeps
 * the previous value.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import com.lanbebex.dragonsanguo.logic.StringCallback;

final class HeaderTextListener implements StringCallback
{
    private RankingScreen screen;
    
    HeaderTextListener(final RankingScreen screen) {
        super();
        this.screen = screen;
    }
    
    @Override
    public final void showText(final String s) {
        if (s != null) {
        	this.screen.searchSort = s;
        }
    }
}
