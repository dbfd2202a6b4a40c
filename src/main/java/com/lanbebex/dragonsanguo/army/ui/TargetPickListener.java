/*
 * Closes the list page that reported a pick and stores the chosen marker as the owning
 * TransferPage's target pool.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.DataCallback;
import com.lanbebex.dragonsanguo.data.MapMarker;

final class TargetPickListener implements DataCallback {
	private TransferPage owner;

	TargetPickListener(TransferPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onDataLoaded(MapMarker obj) {
		TransferPage.closeCurrentPanel();
		owner.targetPool = obj;
	}
}
