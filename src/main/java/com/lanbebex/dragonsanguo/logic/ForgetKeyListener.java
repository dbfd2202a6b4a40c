/*
 * Key listener for a ForgetActivity dialog that dismisses the activity's progress dialog when the
 * back key arrives.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ForgetKeyListener implements DialogInterface.OnKeyListener {
	ForgetKeyListener(ForgetActivity logonactivity) {
		forgetActivity = logonactivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialoginterface, int keyCode,
			KeyEvent keyevent) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			forgetActivity.dismissProgress();
		}
		// Returning false leaves the event unconsumed, so the dialog's default key handling still
		// runs.
		return false;
	}

	private ForgetActivity forgetActivity;
}
