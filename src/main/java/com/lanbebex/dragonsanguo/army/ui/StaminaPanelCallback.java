/*
 * Result callback that closes the current panel through EquipmentPanel's static closeCurrentPanel.
 * If a listing came back, it pushes a new EquipmentPanel for it with the stored panel as parent.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.logic.ResultCallback;

final class StaminaPanelCallback implements ResultCallback {
	private EquipmentPanel panel;

	StaminaPanelCallback(EquipmentPanel panel) {
		this.panel = panel;
	}

	/**
	 * 执行回调函数
	 * 
	 * @param data
	 *            实现回调接口中内容类
	 */
	@Override
	public final void deliverResult(GeneralListing data) {
		EquipmentPanel.closeCurrentPanel();
		// A null listing only closes the panel and opens no replacement.
		if (data != null) {
			GameView.push(new EquipmentPanel(data, this.panel));
		}
	}
}
