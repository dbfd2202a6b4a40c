/*
 * Back-key handler for a dialog on the server selection screen: it dismisses the progress display,
 * pushes a new MainMenu onto GameView, cancels any pending request and finishes the activity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class ServerBackKeyListener implements DialogInterface.OnKeyListener {

	private SelectServerActivity owner;
	ServerBackKeyListener(SelectServerActivity activity) {
		this.owner = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			owner.dismissProgress();
			GameView.push(new MainMenu());
			// Only a request still held is cancelled, after which clearRequest is called on the
			// activity.
			if (owner.request != null) {
				owner.request.cancel();
				SelectServerActivity.clearRequest(owner);
			}
			owner.finish();
		}
		// Returns false, so the key is not reported as consumed.
		return false;
	}
}
