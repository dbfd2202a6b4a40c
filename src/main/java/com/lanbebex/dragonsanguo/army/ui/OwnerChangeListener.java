/*
 * Receives the general chosen in a picker and stores it on the owning screen, setting hasHero to
 * whether one was chosen (null means none), then pops the top view and shows the screen again.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.ResultCallback;
import com.lanbebex.dragonsanguo.data.GeneralListing;

final class OwnerChangeListener implements ResultCallback {
	private ArmyMarchScreen owner;

	OwnerChangeListener(ArmyMarchScreen screen) {
		this.owner = screen;
	}

	@Override
	public final void deliverResult(GeneralListing hero) {
		this.owner.heroInfo = hero;
		if (this.owner.heroInfo != null) {
			this.owner.hasHero = true;
		} else {
			this.owner.hasHero = false;
		}

		GameView.pop();
		this.owner.setVisible(true);
	}
}
