/*
 * Button listener for SelectServerActivity's alert: pushes MainMenu, cancels any pending request
 * and clears it through clearRequest, dismisses the activity's current alertDialog and finishes
 * the activity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class ServerCancelListener implements DialogInterface.OnClickListener {
	ServerCancelListener(SelectServerActivity selectserver) {
		serverActivity = selectserver;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		
		GameView.push(new MainMenu());
		if (serverActivity.request != null) {
			serverActivity.request.cancel();
			SelectServerActivity.clearRequest(serverActivity);
		}
		// Uses the activity's field, which showAlert keeps pointing at the newest alert.
		serverActivity.alertDialog.dismiss();

		serverActivity.finish();
	}

	private SelectServerActivity serverActivity;
}
