/*
 * When the table callback fires, it makes the owning screen's parent visible again and pops the
 * top view, ignoring the result table.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class HideDialogCallback implements TableCallback {
	private ArmyMarchScreen owner;

	HideDialogCallback(ArmyMarchScreen screen) {
		this.owner = screen;
	}

	@Override
	public final void onTableReady(Hashtable result) {
		this.owner.parent.setVisible(true);
		GameView.pop();
	}
}
