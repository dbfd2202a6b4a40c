/*
 * Handles the dismissal of the result dialog for request tag 2. It shows the EquipmentPanel again,
 * pops the dialog, and when the server result is 0 updates the owner's unit in the shared units
 * vector before refreshing the panel.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.data.EquipmentItem;

import java.util.Hashtable;

final class TakeOffResultListener implements TableCallback {
	private TroopActionPage owner;

	TakeOffResultListener(TroopActionPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		// Same as WearResultListener, but on success the unit is marked disabled (0) and no grid
		// item is requested.
		EquipmentPanel layer = (EquipmentPanel) owner.parent;
		layer.setVisible(true);
		GameView.pop();
		// A nonzero result leaves the vector and the panel as they are. The entry replaced is the
		// first one whose id matches the unit; if none matches, the panel is still refreshed.
		if (owner.result == 0) {
			for (int i = 0; i < owner.units.size(); i++) {
				EquipmentItem temp = (EquipmentItem) owner.units
						.elementAt(i);
				if (temp.getId() == owner.unit.getId()) {
					owner.unit.setEnabled(0);
					owner.units.setElementAt(owner.unit, i);
					layer.refreshUi();
					return;
				}
			}
			layer.refreshUi();
		}
	}

}
