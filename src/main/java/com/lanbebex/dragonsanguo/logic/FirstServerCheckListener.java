/*
 * Unchecks carrierButton1 on the activity whenever the watched button becomes checked; a change to
 * unchecked does nothing, so no button is re-checked here.
 */
package com.lanbebex.dragonsanguo.logic;

import android.widget.CompoundButton;

final class FirstServerCheckListener implements CompoundButton.OnCheckedChangeListener {

	private SelectServerActivity owner;
	FirstServerCheckListener(SelectServerActivity activity) {
		this.owner = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			owner.carrierButton1.setChecked(false);
		}
	}

}
