/*
 * Alert button listener for LoginActivity that pushes a new MainMenu onto GameView, finishes
 * LoginActivity and then dismisses the alert it was constructed with.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class LoginExitDialogListener implements DialogInterface.OnClickListener {
	LoginExitDialogListener(LoginActivity loginactivity,
			final AlertDialog dlog) {
		loginActivity = loginactivity;
		dialog = dlog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		GameView.push(new MainMenu());
		loginActivity.finish();
		dialog.dismiss();
	}

	private final AlertDialog dialog;
	private LoginActivity loginActivity;
}
