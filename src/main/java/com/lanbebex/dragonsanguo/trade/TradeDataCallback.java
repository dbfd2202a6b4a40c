/*
 * When map data arrives, closes the current panel, stores the marker as the tribute panel's target
 * city and shows its city name in that panel's label.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class TradeDataCallback implements DataCallback {
    TradeDataCallback(RoyalCityTributePanel panel) {
        this.page = panel;
    }

    @Override
    public final void onDataLoaded(MapMarker marker) {
        RoyalCityTributePanel.closeCurrentPanel();
        this.page.targetCity = marker;
        this.page.cityNameLabel.setText(marker.getCityName());
    }

    private RoyalCityTributePanel page;
}
