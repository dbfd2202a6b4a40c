package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.army.ui.HeroTrainPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.logic.ResultCallback;

// 武将训练
final class ItemOpenListener implements ResultCallback {
	/**
	 * Opens the hero training page once the requested data arrives; a null result opens nothing.
	 */
	ItemOpenListener(BuildingPageFactory ui) {
		owner = ui;
	}

	@Override
	public final void deliverResult(GeneralListing c) {
		// Called first even for a null result, so the hero picker always closes.
		BuildingPageFactory.closeCurrentPanel();
		if (c != null) {
			GameView.push(new HeroTrainPage(c, owner));
		}
	}

	private BuildingPageFactory owner;
}
