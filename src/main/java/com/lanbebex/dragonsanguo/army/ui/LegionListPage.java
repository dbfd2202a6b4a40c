/*
 * Shows a scrollable list of map markers fetched from the server and passes the one the player
 * picks to a DataCallback. The constructor dispatches the request, and onServerResponse fills
 * items; update and paint read items, so until the reply arrives the list is null and row taps are
 * ignored. A five-row window is kept by scrollTop, the first visible index, and cursor, the
 * highlighted row within that window.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.DataCallback;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

import app.graphics.Painter;

import java.util.Vector;

public final class LegionListPage extends AbstractPanel {

	/**
	 * Set only by the two-argument constructor; it makes the loaded list start with an extra "皇城"
	 * (imperial city) entry whose id is "1".
	 */
	private boolean addCapitalEntry;
	private DataCallback listener;
	/**
	 * Row within the visible window, 0 to 4; the selected item's index is cursor + scrollTop.
	 */
	private int cursor;
	private int scrollTop;
	private Vector items;
	private HttpRequest request;

	public LegionListPage(DataCallback listenerParam, Layer layerParam) {
		this(listenerParam, layerParam, (byte) 0);
		// Only this constructor turns on the extra capital entry; the three-argument form leaves
		// it false.
		addCapitalEntry = true;
	}

	public LegionListPage(DataCallback listenerParam, Layer layerParam, byte buileId) {
		super(layerParam, (short) 126);
		this.listener = listenerParam;
		// One panel asset supplies three layers: frame 0 for the main sprite, frame 1 for the rows
		// whose markers position the text, and frame 2 for the highlight bar that paint moves with
		// the cursor.
		subSprite = new FrameAnimator(panelId);
		overlaySprite = new FrameAnimator(panelId);
		mainSprite.setFrame(0);
		subSprite.setFrame(1);
		overlaySprite.setFrame(2);
		cursor = 0;
		scrollTop = 0;
		GameController.showWaiting();
		request = new HttpRequest(0, "&comtype=1202",
				GameController.serverUrl, this);
		HttpWorker.dispatch(request);
		// Hit areas come from the row layer, so indexes 8 to 12 line up with the five visible
		// rows.
		loadHitAreas(subSprite);
	}

	@Override
	public final void exit() {
		super.exit();
		if (items != null) {
			items.removeAllElements();
		}
		items = null;
	}

	@Override
	public final void update(int event, int x, int y) {
		super.update(event, x, y);
		// A -1 coordinate carries no touch position, so only the superclass handling runs.
		if (x == -1 || y == -1) {
			return;
		}
		if (isInScreenRect(x, y, getHitArea(14))) {
			parent.setVisible(true);
			GameView.pop();
		} else if (isInScreenRect(x, y, getHitArea(6))) {
			if (cursor > 0) {
				cursor--;
			} else if (cursor == 0 && scrollTop > 0) {
				scrollTop--;
			}
		} else if (isInScreenRect(x, y, getHitArea(7))) {
			if (cursor < 4 && items != null
					&& cursor + scrollTop < items.size() - 1) {
				cursor++;
			} else if (cursor == 4 && items != null
					&& cursor + scrollTop < items.size() - 1) {
				scrollTop++;
			}
		} else if (isInScreenRect(x, y,
				getHitArea(8 + cursor))) {
			if (items == null || cursor + scrollTop >= items.size()) {
				return;
			}

			MapMarker con = (MapMarker) items
					.elementAt(cursor + scrollTop);
			listener.onDataLoaded(con);
		}

	}

	@Override
	public final void paint(Painter g) {
		// The highlight bar moves 22 pixels per row.
		overlaySprite.setOffsetY(cursor * 22);
		super.paint(g);
		for (int i = scrollTop; i < scrollTop + 5 && items != null
				&& i < items.size(); i++) {
			MapMarker con = (MapMarker) items.elementAt(i);
			int j;
			// Rows below the cursor use the next marker down, which leaves room for the selected
			// row's extra line; with cursor 1 and scrollTop 0, items 0, 1 and 2 use markers 0, 1
			// and 3.
			if (i - scrollTop > cursor) {
				j = (i + 1 - scrollTop);
			} else {
				j = (i - scrollTop);
			}
			DrawUtil.drawTextCentered(g, con.getCityName(), subSprite
							.getMarker(j), 16776960);
			// The selected row also shows its coordinates at y = cursor * 22 + 126, which follows
			// the same 22-pixel step as the highlight.
			if (i == (cursor + scrollTop)) {
				DrawUtil.drawTextCentered(g, String.valueOf(con.getX()), new short[] {
								0x3d, (short) (cursor * 0x16 + 0x7e), 0x39,
								0x12 }, 16776960);
				DrawUtil.drawTextCentered(g, String.valueOf(con.getY()), new short[] {
								0x84, (short) (cursor * 0x16 + 0x7e), 0x39,
								0x12 }, 16776960);
			}
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable response,
			int requestId, String extraText) {
		super.onServerResponse(status, response, requestId, extraText);
		if (response == null) {
			return;
		}
		// Each response replaces the whole list, and the capital entry goes to index 0 so that it
		// is listed first.
		items = MapMarker.loadMarkers(response);
		if (addCapitalEntry) {
			MapMarker con = new MapMarker();
			con.setCityName("皇城");
			con.setId("1");
			items.insertElementAt(con, 0);
		}
	}

}
