/*
 * Sends the discard request for the owning TroopActionPage's item once the player confirms its
 * dialog. The request is tagged 1, so the owner's onServerResponse shows the reply through
 * ReturnListener.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

import java.util.Hashtable;

final class DiscardConfirmListener implements TableCallback {
	private TroopActionPage owner;

	DiscardConfirmListener(TroopActionPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable res) {
		if (res != null) {
			Object key = res.get("key");
			// Only a "key" of "ok" sends the request; any other answer closes nothing and sends
			// nothing.
			if (key.equals("ok")) {
				GameController.showWaiting();
				StringBuffer v = new StringBuffer("&comtype=1068").append(
						"&id=" + owner.unit.getId());

				HttpRequest req = new HttpRequest(1, v
						.toString(), GameController.serverUrl, owner);
				HttpWorker.dispatch(req);
			}
		}
	}
}
