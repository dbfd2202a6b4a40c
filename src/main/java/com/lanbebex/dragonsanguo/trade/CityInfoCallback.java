/*
 * Receives the city picked on the legion list page, closes that page, and stores the marker and
 * its city name as the AllianceTributePanel's new target.
 */
package com.lanbebex.dragonsanguo.trade;

import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.logic.DataCallback;

final class CityInfoCallback implements DataCallback
{
	private AllianceTributePanel owner;
	
	CityInfoCallback(AllianceTributePanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onDataLoaded(MapMarker marker)
	{
		AllianceTributePanel.closeCurrentPanel();
		owner.targetCity = marker;
		owner.cityNameLabel.setText(marker.getCityName());
	}
}
