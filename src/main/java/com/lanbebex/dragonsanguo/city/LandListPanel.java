/*
 * Lists the player's land markers fetched from the server and lets the player step through them,
 * move the main city to the selected one, or abandon it. Requests are tagged 0 for the list
 * (comtype 1202), 1 for a move check (comtype 1203) and 2 for the abandon sent by
 * ConfirmMoveCallback (comtype 1204). onServerResponse branches on these tags to fill entries, set
 * needsConfirm or show a reload dialog. update ignores input until entries is loaded, and an
 * accepted move is carried out on the next update call, not inside the response handler.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;

import app.graphics.Painter;

import java.util.Vector;

public final class LandListPanel extends AbstractPanel {
	private FrameAnimator highlightButton = new FrameAnimator((short) 118, 1);
	private FrameAnimator rowButton = new FrameAnimator((short) 118, 2);
	private MapMarker selected;
	/**
	 * Package-visible so that ConfirmMoveCallback can read entries and selectedIndex and store its
	 * request here.
	 */
	HttpRequest pendingRequest;
	int selectedIndex;
	Vector entries;
	/**
	 * Set when the server accepts a move; the next update performs the move whatever was touched.
	 */
	private boolean needsConfirm;

	public LandListPanel(Layer layer, short imgId) {
		super(layer, imgId);
		loadList();
		loadHitAreas(mainSprite);
	}

	final void loadList() {
		// Called from the constructor and again by ReloadListener after an abandon, so the list
		// reflects the server's state.
		GameController.showWaiting();
		StringBuffer buf = new StringBuffer("&comtype=1202");
		HttpWorker.dispatch(new HttpRequest(
				0, buf.toString(), GameController.serverUrl,
				this));
	}

	@Override
	public final void exit() {
		super.exit();
		highlightButton.release();
		rowButton.release();
	}

	@Override
	public final void update(int frameCount, int touchX, int touchY) {
		if (entries != null) {
			// The view stack is cleared and rebuilt with a city map under MainCityScreen, then the
			// order takes the selected marker's city name and coordinates.
			if (needsConfirm) {
				GameView.clear();
				CityMapView mapScreen = new CityMapView();
				mapScreen.appendNext(new MainCityScreen(mapScreen));
				GameView.push(mapScreen);
				GuildInfo order = GameView.getLogic().getOrder();
				order.setCName(selected.getCityName());
				MainCityScreen.textDirty = true;
				order.setX(selected.getX());
				order.setY(selected.getY());
				needsConfirm = false;
			} else {
				super.update(frameCount, touchX, touchY);
				if (isInScreenRect(touchX, touchY, getHitArea(0))) {
					// Stepping keeps the index between 0 and size - 1; on an empty list neither
					// step changes it.
					if (selectedIndex > 0) {
						this.selectedIndex--;
					}
				} else if (isInScreenRect(touchX, touchY, getHitArea(1))) {
					if (selectedIndex < entries.size() - 1) {
						this.selectedIndex++;
					}
				} else if (isInScreenRect(touchX, touchY, getHitArea(2))) {
					closeCurrentPanel();
				} else if (isInScreenRect(touchX, touchY, getHitArea(3))) {
					if (entries != null && selectedIndex < entries.size()) {
						selected = (MapMarker) entries
								.elementAt(selectedIndex);
						GameController.showWaiting();
						// The move check is sent by marker id; the reply decides between showing a
						// refusal and setting needsConfirm.
						pendingRequest = new HttpRequest(1,
								"&comtype=1203&id=" + selected.getId(),
								GameController.serverUrl,
								this);
						HttpWorker.dispatch(pendingRequest);
					}
				} else if (isInScreenRect(touchX, touchY, getHitArea(4))
						&& entries != null && selectedIndex < entries.size()) {
					ConfirmMoveCallback callback = new ConfirmMoveCallback(this);
					// Abandoning goes through a confirmation dialog, and ConfirmMoveCallback sends
					// the request only if the dialog reports ok.
					GameView.push(new ConfirmDialog(this, callback, "确定放弃吗？",ConfirmDialog.CONFIRM));
				}
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		int rowOffset;
		if (entries != null && entries.size() != 0) {
			// show at most three rows, ending with the selected one
			if (selectedIndex >= 2) {
				rowOffset = selectedIndex - 2;
			} else {
				rowOffset = 0;
			}
			for (int i = 0; i < 3 && i < entries.size(); i++) {
				MapMarker marker = (MapMarker) entries.elementAt(rowOffset + i);
				String name = marker.getCityName();
				String x = new StringBuilder(String.valueOf(marker.getX()))
						.toString();
				String y = new StringBuilder(String.valueOf(marker.getY()))
						.toString();
				String type = GameData.getCityName(new StringBuilder(String
						.valueOf(marker.getType())).toString());
				String num = String.valueOf(marker.getNum());

				if (rowOffset + i < selectedIndex) {
					rowButton.drawAtY(g, i * 22);
					DrawUtil.drawTextCentered(g, name,
							new short[] { 25, (short) (103 + i * 22), 109, 20 },
							16776960);
				} else if (rowOffset + i == selectedIndex) {
					highlightButton.drawAtY(g, i * 22);
					DrawUtil.drawTextCentered(g, name,
							new short[] { 25, (short) (103 + i * 22), 109, 20 },
							16776960);
					DrawUtil.drawNumberInRect(g, 3, x, new short[] { 112, (short) (124 + i * 22), 42, 16 });
					DrawUtil.drawNumberInRect(g, 3, y, new short[] { 160,  (short) (124 + i * 22), 42, 16 });
					DrawUtil.drawTextCentered(g, type, new short[] { 112,  (short) (146 + i * 22), 88, 20 },
							2162432);
					DrawUtil.drawNumberInRect(g, 3, num, new short[] { 112,  (short) (168 + i * 22), 88, 20 });
					g.setColor(16776960);
					g.strokeRect(24, (i * 22) + 99, 193, 86);
				} else {
					// Rows after the selection move down by one extra row plus 40 pixels, past the
					// 86-pixel outline drawn around the selected row's details; for i = 1 the
					// button is drawn at y 84.
					rowButton.drawAtY(g, ((i + 1) * 22) + 40);
					DrawUtil.drawTextCentered(g, name,
							new short[] { 25, (short) (143 + (i + 1) * 22), 109, 20 },
							16776960);
				}
			}
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String rawResponse) {
		super.onServerResponse(status, data, requestId, rawResponse);
		if (data != null) {
			if (requestId == 0) {
				// The loop does not stop at a match, so if several markers share the order's city
				// name the last one is selected; with no match, selectedIndex keeps its previous
				// value.
				entries = MapMarker.loadMarkers(data);
				for (int i = 0; i < entries.size(); i++) {
					MapMarker marker = (MapMarker) entries.elementAt(i);
					if (GameView.getLogic().getOrder().getCName()
							.equals(marker.getCityName())) {
						selectedIndex = i;
					}
				}
			} else if (requestId == 1) {
				int result = data.getInt("result");
				// Result 1 means refused, and its desc is shown; any other result sets
				// needsConfirm.
				if (result == 1) {
					String desc = data.getString("desc");
					GameView.push(new ConfirmDialog(this, null, desc));
				} else {
					needsConfirm = true;
				}
			} else if (requestId == 2) {
				String desc = data.getString("desc");
				// The dialog's callback is ReloadListener, which refreshes the list through
				// loadList.
				ReloadListener reloadCallback = new ReloadListener(this);
				GameView.push(new ConfirmDialog(this, reloadCallback, desc));
			}
		}
	}
}
