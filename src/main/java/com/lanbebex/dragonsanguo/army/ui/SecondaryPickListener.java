/*
 * Takes the marker chosen in a list page, closes that page and stores the marker as the owning
 * TroopPanel's selectedGeneral.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.DataCallback;
import com.lanbebex.dragonsanguo.data.MapMarker;

final class SecondaryPickListener implements DataCallback {
	private TroopPanel owner;

	SecondaryPickListener(TroopPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onDataLoaded(MapMarker obj) {
		TroopPanel.closeCurrentPanel();
		owner.selectedGeneral = obj;
	}
}
