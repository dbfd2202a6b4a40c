package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.army.ui.EquipmentPanel;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.logic.ResultCallback;

/**
 * Opens the equipment panel once the requested data arrives; a null result opens nothing.
 */
final class TeamOpenListener implements ResultCallback {
	TeamOpenListener(BuildingPageFactory ui) {
		owner = ui;
	}

	@Override
	public final void deliverResult(GeneralListing c) {
		// Called first even for a null result, so the hero picker always closes.
		BuildingPageFactory.closeCurrentPanel();
		if (c != null) {
			GameView.push(new EquipmentPanel(c, owner));
		}
	}

	private BuildingPageFactory owner;
}
