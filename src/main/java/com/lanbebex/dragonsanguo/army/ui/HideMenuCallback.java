/*
 * On the table callback it reshows the owning screen's parent and pops the top view; the passed
 * result is not read.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class HideMenuCallback implements TableCallback {
	private ArmyMarchScreen owner;

	HideMenuCallback(ArmyMarchScreen screen) {
		this.owner = screen;
	}

	@Override
	public final void onTableReady(Hashtable result) {
		this.owner.parent.setVisible(true);
		GameView.pop();
	}
}
