/*
 * Single-method callback through which a MapMarker is handed to its receiver.
 */
package com.lanbebex.dragonsanguo.logic;

import com.lanbebex.dragonsanguo.data.MapMarker;

public interface DataCallback {
    void onDataLoaded(MapMarker marker);
}
