/*
 * After the discard result dialog, closes the TroopActionPage and asks the EquipmentPanel
 * underneath to reload its items. The parent is read before the close call, and the table is
 * ignored.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ReturnListener implements TableCallback {
	private TroopActionPage owner;

	ReturnListener(TroopActionPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		Layer parent = owner.parent;
		TroopActionPage.closeCurrentPanel();
		((EquipmentPanel) parent).requestItems();
	}
}
