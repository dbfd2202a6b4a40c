/*
 * After the StoneUpgradePanel's dialog is dismissed, closes two panels and makes the
 * EquipmentPanel found two levels up reload either its selected item or a grid item, depending on
 * its mode.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ToggleListener implements TableCallback {
	private StoneUpgradePanel owner;

	ToggleListener(StoneUpgradePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		// The panel is looked up through the owner's parent before the two closeCurrentPanel calls
		// change the panel stack.
		Layer parent = ((AbstractPanel) owner.parent).getParent();
		StoneUpgradePanel.closeCurrentPanel();
		StoneUpgradePanel.closeCurrentPanel();
		// Mode 0 reloads the selected item; any other mode reloads a grid item.
		if (((EquipmentPanel) parent).getMode() == 0) {
			((EquipmentPanel) parent).requestSelectedItem();
		} else {
			((EquipmentPanel) parent).requestGridItem();
		}
	}

}
