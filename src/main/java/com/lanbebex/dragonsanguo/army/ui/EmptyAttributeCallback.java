/*
 * Dialog callback for the no-attributes tip: when the player presses ok, it calls
 * closeCurrentPanel twice on the wash panel.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class EmptyAttributeCallback implements TableCallback {
	private AttributeWashPanel panel;

	EmptyAttributeCallback(AttributeWashPanel panel) {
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
		// A null body returns early, and any key other than ok leaves the panel open.
		if (body == null) {
			return;
		}
		if (body.get("key").equals("ok")) {
			this.panel.closeCurrentPanel();
			this.panel.closeCurrentPanel();
		}
	}
}
