/*
 * Confirm handler on the server selection screen: it sets HttpWorker's local-server flag from
 * carrierButton2's checked state, then continues to the server list or a version check.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

import com.lanbebex.dragonsanguo.net.HttpWorker;

final class ServerConfirmClickListener implements View.OnClickListener {

	private SelectServerActivity owner;
	ServerConfirmClickListener(SelectServerActivity activity) {
		this.owner = activity;
	}

	public final void onClick(View v) {
		if (owner.carrierButton2.isChecked()) {
			HttpWorker.setLocalServer(true);
		} else {
			HttpWorker.setLocalServer(false);
		}
		// With versionChecking already set, the server list is requested directly; otherwise
		// checkVersion runs first.
		if (SelectServerActivity.versionChecking) {
			SelectServerActivity.requestServerList(owner);
		} else {
			SelectServerActivity.checkVersion(owner);
		}
	}
}
