/*
 * Dialog button handler that returns from registration to the game's main menu by pushing a new
 * MainMenu onto GameView, finishing the register activity and dismissing the dialog it was built
 * with.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.MainMenu;

final class RegisterExitDialogListener implements
		DialogInterface.OnClickListener {

	RegisterExitDialogListener(ResgisterActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		GameView.push(new MainMenu());
		activity.finish();
		this.dialog.dismiss();
	}
	private ResgisterActivity activity;
	private final AlertDialog dialog;
}
