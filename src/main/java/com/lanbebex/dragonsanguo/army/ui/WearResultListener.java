/*
 * Handles the dismissal of the result dialog for request tag 0. It shows the EquipmentPanel, pops
 * the dialog, and on result 0 marks the unit enabled (1), stores it back at the index whose id
 * matches, refreshes the panel and requests its grid item.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.data.EquipmentItem;

import java.util.Hashtable;

final class WearResultListener implements TableCallback {
	private TroopActionPage owner;

	WearResultListener(TroopActionPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		EquipmentPanel layer = (EquipmentPanel) owner.parent;
		layer.setVisible(true);
		GameView.pop();
		if (owner.result == 0) {
			for (int i = 0; i < owner.units.size(); i++) {
				EquipmentItem temp = (EquipmentItem) owner.units
						.elementAt(i);
				if (temp.getId() == owner.unit.getId()) {
					owner.unit.setEnabled(1);
					owner.units.setElementAt(owner.unit, i);
					layer.refreshUi();
					layer.requestGridItem();
					return;
				}
			}
			// When no entry matches, the panel is refreshed but no grid item is requested.
			layer.refreshUi();
		}
	}

}
