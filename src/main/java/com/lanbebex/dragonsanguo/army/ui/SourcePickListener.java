/*
 * Closes the list page that reported a pick and stores the chosen marker as the owning
 * TransferPage's source pool.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.DataCallback;
import com.lanbebex.dragonsanguo.data.MapMarker;

final class SourcePickListener implements DataCallback {
	private TransferPage owner;

	SourcePickListener(TransferPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onDataLoaded(MapMarker obj) {
		TransferPage.closeCurrentPanel();
		owner.sourcePool = obj;
	}
}
