/*
 * Click handler for the OK button that ServerSelectHandler wires up: it shows the login screen,
 * then finishes the handler's activity.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class ExitButtonListener implements View.OnClickListener {

	private ServerSelectHandler owner;
	ExitButtonListener(ServerSelectHandler owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		GameController.showLogin();
		owner.owner.finish();
	}
}
