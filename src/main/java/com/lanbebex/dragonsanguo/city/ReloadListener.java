/*
 * Dialog callback that ignores the table it receives and tells its LandListPanel to fetch the land
 * list again.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ReloadListener implements TableCallback {
	private LandListPanel owner;

	ReloadListener(LandListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable confirmData) {
		this.owner.loadList();
	}
}
