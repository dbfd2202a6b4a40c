/*
 * Confirm button of a dialog built by UpdateDialogHandler: dismisses that dialog, then starts an
 * AppUpdater for the handler's owner activity with the string given at construction.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ServerConfirmListener implements DialogInterface.OnClickListener {
	ServerConfirmListener(final UpdateDialogHandler updatedialoghandler, final AlertDialog dlog, String s) {
		handler = updatedialoghandler;
		dialog = dlog;
		message = s;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialog.dismiss();
		(new AppUpdater(handler.owner)).startUpdate(message);
	}

	private final AlertDialog dialog;
	private UpdateDialogHandler handler;
	private final String message;
}
