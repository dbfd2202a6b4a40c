/*
 * Message handler that asks SelectServerActivity to request the server list again on every
 * message, ignoring the message content.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class ServerReloadHandler extends Handler {
	private SelectServerActivity owner;
	ServerReloadHandler(SelectServerActivity activity) {
		this.owner = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		SelectServerActivity.requestServerList(owner);
	}
}
