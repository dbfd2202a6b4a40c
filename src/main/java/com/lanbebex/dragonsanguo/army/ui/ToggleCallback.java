/*
 * Runs when the stamina confirm panel reports back. It flips the panel's toggleState and sends
 * comtype 1070 with the item id and the new state, so the reply reaches the panel.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ToggleCallback implements TableCallback {
	private StaminaPanel panel;

	ToggleCallback(StaminaPanel panel) {
		this.panel = panel;
	}

	/**
	 * 调用回调函数
	 * 
	 * @param body
	 *            回调函数相应的表
	 */
	@Override
	public final void onTableReady(Hashtable body) {
		// The waiting indicator is shown before the request goes out; the body is not read.
		GameController.showWaiting();
		StringBuffer buffer = new StringBuffer("&comtype=1070").append("&id="
				+ this.panel.hero.getId());
		// Flips 0 to 1 and 1 to 0, so the value set by StaminaPanel.update is inverted before it
		// is sent.
		if (this.panel.toggleState == 0) {
			this.panel.toggleState = 1;
		} else if (this.panel.toggleState == 1) {
			this.panel.toggleState = 0;
		}
		buffer = buffer.append("&type=" + this.panel.toggleState);

		// Request id 0 and the panel as listener route the reply to StaminaPanel's result case,
		// which shows the desc dialog.
		HttpWorker.dispatch(new HttpRequest(0, buffer
				.toString(), GameController.serverUrl, this.panel));
	}
}
