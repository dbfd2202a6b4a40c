/*
 * Message handler that shows a version-update dialog built from the message, with "update now" and
 * "later" buttons; the confirm listener also receives the version.
 */
package com.lanbebex.dragonsanguo.logic;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class UpdateDialogHandler extends Handler {
	final SelectServerActivity owner;
	UpdateDialogHandler(SelectServerActivity activity) {
		this.owner = activity;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		// obj must be a String array holding the version at index 0 and the description at index
		// 1; anything else fails the cast or the indexing.
		String ss[] = (String[]) msg.obj;
		final String version = ss[0];
		final String desc = ss[1];
		AlertDialog dialog = new AlertDialog.Builder(owner).create();
		dialog.setTitle("版本更新");
		dialog.setMessage(desc);
		// setButton and setButton2 are the deprecated two-button forms, hence the warning
		// suppression above.
		dialog.setButton("立刻更新", new ServerConfirmListener(this, dialog,
				version));
		dialog.setButton2("以后再说", new ServerRetryListener(this, dialog));
		dialog.show();
	}
}
