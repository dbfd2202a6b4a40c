/*
 * Calls the owning TraitsPanel's refreshUi when the dialog it listens to completes, ignoring the
 * table.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class RefreshListener implements TableCallback {
	private TraitsPanel owner;

	RefreshListener(TraitsPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable table) {
		owner.refreshUi();
	}
}
