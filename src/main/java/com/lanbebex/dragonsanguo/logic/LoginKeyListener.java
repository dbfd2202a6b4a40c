/*
 * Key listener for a LoginActivity dialog that dismisses the activity's progress dialog when the
 * back key arrives.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener implements DialogInterface.OnKeyListener {

	private LoginActivity loginActivity;

	LoginKeyListener(LoginActivity loginactivity) {
		loginActivity = loginactivity;
	}

	@Override
	public final boolean onKey(DialogInterface dialoginterface, int keyCode,
			KeyEvent keyevent) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			loginActivity.dismissProgress();
		}
		// Returning false leaves the event unconsumed, so default dialog handling still runs.
		return false;
	}

}
