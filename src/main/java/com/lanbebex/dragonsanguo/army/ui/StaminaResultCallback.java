/*
 * Runs when the stamina result dialog is dismissed. It closes three layers through the stamina
 * panel and then tells the equipment panel two levels up to reload.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class StaminaResultCallback implements TableCallback {
	private StaminaPanel panel;

	StaminaResultCallback(StaminaPanel panel) {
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
		// Read before the closes and cast to EquipmentPanel below, so the stamina panel must be
		// opened under a panel whose parent is an EquipmentPanel. The body is not read, so any
		// dismissal triggers this.
		Layer layer = ((AbstractPanel) this.panel.parent).getParent();
		this.panel.closeCurrentPanel();
		this.panel.closeCurrentPanel();
		this.panel.closeCurrentPanel();
		// Mode 0 reloads the selected item; any other mode reloads the grid item.
		if (((EquipmentPanel) layer).getMode() == 0) {
			((EquipmentPanel) layer).requestSelectedItem();
		} else {
			((EquipmentPanel) layer).requestGridItem();
		}

	}
}
