/*
 * Confirm callback for key 45. On ok, it only submits; the list reloads when the request 0 reply
 * carries an empty desc.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class WashSubmitCallback implements TableCallback {
	private AttributeWashPanel panel;

	WashSubmitCallback(AttributeWashPanel panel) {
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
		// A null body, or any key other than ok, sends nothing.
		if (body == null) {
			return;
		}
		if (body.get("key").equals("ok")) {
			this.panel.submitWash();
		}
	}
}
