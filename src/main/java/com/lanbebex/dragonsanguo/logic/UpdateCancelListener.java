/*
 * Dialog button handler that dismisses the clicked dialog and then records the cancellation on its
 * AppUpdater through the static markCancelled.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {

	private AppUpdater owner;
	UpdateCancelListener(AppUpdater owner) {
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AppUpdater.markCancelled(owner);
	}
}
