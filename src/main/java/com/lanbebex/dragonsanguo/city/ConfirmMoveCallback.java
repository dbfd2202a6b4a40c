/*
 * Confirmation callback for the land list's abandon dialog: when the dialog reports ok, it builds
 * a comtype 1204 request from the selected marker's coordinates and sends it with the owning
 * LandListPanel as receiver, so the reply comes back through that panel.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

final class ConfirmMoveCallback implements TableCallback {
	private LandListPanel owner;

	ConfirmMoveCallback(LandListPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onTableReady(Hashtable confirmData) {
		// A null table or a key other than ok sends nothing and leaves the owner unchanged.
		if ((confirmData != null) && (confirmData.get("key").equals("ok"))) {
			MapMarker marker = (MapMarker) owner.entries
					.elementAt(owner.selectedIndex);
			GameController.showWaiting();
			LandListPanel.buffer = new StringBuffer("&comtype=1204");
			LandListPanel.buffer.append("&x=" + marker.getX());
			LandListPanel.buffer.append("&y=" + marker.getY());
			// The request is stored on the owner and tagged 2, the id that the owner's
			// onServerResponse answers with a reload dialog.
			owner.pendingRequest = new HttpRequest(2,
					LandListPanel.buffer.toString(), GameController.serverUrl,
					owner);
			HttpWorker.dispatch(owner.pendingRequest);
		}
	}
}
