/*
 * Key listener for a dialog on the register screen that dismisses the activity's progress display
 * when back is pressed.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RegisterBackKeyListener implements DialogInterface.OnKeyListener {

	private ResgisterActivity owner;
	RegisterBackKeyListener(ResgisterActivity activity) {
		this.owner = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			owner.dismissProgress();
		}
		// Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
		return false;
	}
}
