/*
 * Waits for map marker data for tile (x, y). When a marker arrives, it closes the current panel
 * and pushes a march screen to that tile, built from 4, the marker's id and the city list page. A
 * null marker does nothing.
 */
package com.lanbebex.dragonsanguo.alliance;

import com.lanbebex.dragonsanguo.army.ui.ArmyMarchScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class CityAttackListener
    implements DataCallback
{

    CityAttackListener(AllianceCityListPage page, int x, int y)
    {
        this.page = page;
        this.x = x;
        this.y = y;
    }

    public void onDataLoaded(MapMarker marker)
    {
        if(marker != null)
        {
            AllianceCityListPage.closeCurrentPanel();
            GameView.push(ArmyMarchScreen.createMarch(x, y, 4, marker.getId(), page));
        }
    }

    private final int x;
    private final int y;
    private AllianceCityListPage page;
}
