/*
 * Confirm callback from the wash button. On ok, it submits the wash and then requests the
 * attribute list again.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class WashConfirmCallback implements TableCallback {
	private AttributeWashPanel panel;

	WashConfirmCallback(AttributeWashPanel panel) {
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
		if (body == null) {
			return;
		}
		if (body.get("key").equals("ok")) {
			this.panel.submitWash();
			// Both requests are dispatched one after the other. The request 1 reply rebuilds the
			// arrays and clears all locks.
			this.panel.refreshUi();
		}
	}
}
