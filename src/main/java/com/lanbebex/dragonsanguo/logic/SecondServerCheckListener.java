/*
 * Counterpart of FirstServerCheckListener: unchecks carrierButton2 on the activity when the
 * watched button becomes checked and ignores changes to unchecked.
 */
package com.lanbebex.dragonsanguo.logic;

import android.widget.CompoundButton;

final class SecondServerCheckListener implements CompoundButton.OnCheckedChangeListener {

	private SelectServerActivity owner;
	SecondServerCheckListener(SelectServerActivity activity) {
		this.owner = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			owner.carrierButton2.setChecked(false);
		}
	}
}
