/*
 * When its table callback fires, zeroes the first four resource inputs of the tribute panel it
 * holds, shows the waiting indicator and has that panel refresh.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class OrderPageRefresher implements TableCallback {
    OrderPageRefresher(RoyalCityTributePanel panel) {
        this.page = panel;
    }

    @Override
    public final void onTableReady(Hashtable table) {
        for (int i = 0; i < 4; ++i) {
            this.page.resourceInputs[i].setValue(0);
        }

        GameController.showWaiting();
        this.page.refreshUi();
    }

    private RoyalCityTributePanel page;
}
