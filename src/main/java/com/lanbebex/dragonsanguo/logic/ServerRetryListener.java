/*
 * Dialog button listener that dismisses the given dialog and calls requestServerList on the
 * UpdateDialogHandler's owner, which reuses the cached server arrays or fetches them again.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ServerRetryListener implements DialogInterface.OnClickListener {
	ServerRetryListener(final UpdateDialogHandler updatedialoghandler, final AlertDialog dlog) {
		handler = updatedialoghandler;
		dialog = dlog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialog.dismiss();
		SelectServerActivity.requestServerList(handler.owner);
	}

	private final AlertDialog dialog;
	private UpdateDialogHandler handler;
}
