package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.ResultCallback;
import com.lanbebex.dragonsanguo.data.GeneralListing;

final class LegionPickListener implements ResultCallback {
	private TraitsPanel owner;

	LegionPickListener(TraitsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void deliverResult(GeneralListing obj) {
		TraitsPanel.closeCurrentPanel();
		// A null pick still closes the picker but leaves the guild id unchanged.
		if (obj != null) {
			TraitsPanel.requestAppoint(owner, obj.getGeneralId());
		}
	}

}
