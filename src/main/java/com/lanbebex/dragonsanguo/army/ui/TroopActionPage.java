/*
 * Menu for one equipment item, with six buttons in a column placed by setPosition. update maps a
 * tap to action 0 to 5 and calls refreshUi, which either pushes a sub-panel or sends a request
 * tagged 0 or 2; the discard request, tag 1, is sent only after a confirm dialog. onServerResponse
 * stores the result and shows the server's desc in a ConfirmDialog whose listener, chosen by tag,
 * updates the parent EquipmentPanel. result, unit and units are package-visible so that those
 * listeners can read and change them.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;

import app.graphics.Painter;

import java.util.Vector;

public final class TroopActionPage extends AbstractPanel {
	/**
	 * Last chosen menu entry; refreshUi branches on it.
	 */
	private byte action = 0;
	/**
	 * Result code of the latest response; the listeners change the item list only when it is 0.
	 */
	int result;
	EquipmentItem unit;
	/**
	 * Vector passed in by the caller; the result listeners replace the matching entry in place.
	 */
	Vector units;

	private int baseX;
	private int baseY;
	private GeneralListing legion;

	TroopActionPage(EquipmentItem unitParam, Vector unitsParam, Layer layer,
			GeneralListing legionParam) {
		super(layer, (short) 48);
		this.unit = unitParam;
		units = unitsParam;
		legion = legionParam;
		layer.setVisible(true);
		loadHitAreas(mainSprite);
	}

	/**
	 * Carries out the action last chosen in update; the six cases are the only values update
	 * assigns.
	 */
	private void refreshUi() {
		switch (action) {
		case 0:
			GameView
					.push(new AttributeWashPanel(
							unit, this));
			break;
		case 1:
			GameController.showWaiting();
			StringBuffer v = new StringBuffer("&comtype=1067").append(
					"&id=" + unit.getId());
			// Action 1 also sends the general id, so it needs a non-null legion.
			v.append("&gid=" + legion.getGeneralId());

			// Request tag 0 is answered by the requestId == 0 branch in onServerResponse, which uses
			// WearResultListener.
			HttpRequest req = new HttpRequest(0, v
					.toString(), GameController.serverUrl, this);
			HttpWorker.dispatch(req);
			break;
		case 2:
			GameController.showWaiting();
			StringBuffer s = new StringBuffer("&comtype=1069").append(
					"&id=" + unit.getId());

			// Tag 2 is answered by the requestId == 2 branch, which uses TakeOffResultListener. Tag 1 is
			// used by the discard request in DiscardConfirmListener.
			HttpRequest req3 = new HttpRequest(2, s
					.toString(), GameController.serverUrl, this);
			HttpWorker.dispatch(req3);
			break;
		// Actions 3 and 4 push their panel, and the waiting indicator is shown after the push.
		case 3:
			GameView
					.push(new StaminaPanel(
							unit, this));
			GameController.showWaiting();
			break;
		case 4:
			GameView
					.push(new StoneUpgradePanel(
							unit, this));
			GameController.showWaiting();
			break;
		case 5:
			// Discarding goes through a confirm dialog first; DiscardConfirmListener sends the tag
			// 1 request only when the answer is "ok".
			TableCallback listener = new DiscardConfirmListener(
					this);
			GameView.push(new ConfirmDialog(this,
					listener, "确定丢弃吗？",
					ConfirmDialog.CONFIRM));
			break;
		}
	}

	@Override
	public final void exit() {
		super.exit();
	}

	/**
	 * The menu buttons in update are placed relative to baseX and baseY, so this must be called
	 * before taps are handled; otherwise the buttons sit relative to 0, 0.
	 */
	public final void setPosition(int x, int y) {
		baseX = x;
		baseY = y;
		mainSprite.setOffsetX(x);
		mainSprite.setOffsetY(y);
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		// Buttons lie at x = baseX + 118, at y offsets 55, 80, 106, 132, 159 and 185, each 22
		// high; with baseX 10 and baseY 20 the first covers x 128 to 168 and y 75 to 96.
		if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 55), 41, 22 })) {
			action = 0;
			refreshUi();
		} else if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 80), 43, 22 })) {
			action = 1;
			refreshUi();
		} else if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 106), 43, 22 })) {
			action = 2;
			refreshUi();
		} else if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 132), 43, 22 })) {
			action = 3;
			refreshUi();
		} else if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 159), 43, 22 })) {
			action = 4;
			refreshUi();
		} else if(isInScreenRect(x, y, new short[] { 
				(short)(baseX + 118), (short) (baseY + 185), 41, 22 })) {
			action = 5;
			refreshUi();
		} else if((isInScreenRect(x, y, getHitArea(5)))) {
			closeCurrentPanel();
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
	}

	@Override
	public final void onServerResponse(int status, DataTable response,
			int requestId, String extraText) {
		super.onServerResponse(status, response, requestId, extraText);
		// A null response is ignored; each tag picks its own listener, and all three store the
		// result first so that the listener can read it.
		if (response != null) {
			if (requestId == 0) {
				TableCallback listener = new WearResultListener(
						this);
				result = response.getInt("result");
				String desc = response.getString("desc");
				GameView.push(new ConfirmDialog(this, listener,
						desc));
			}
			// Tag 1 is sent by DiscardConfirmListener.
			if (requestId == 1) {
				TableCallback listener = new ReturnListener(
						this);
				result = response.getInt("result");
				String desc = response.getString("desc");
				GameView.push(new ConfirmDialog(this, listener,
						desc));
			}
			if (requestId == 2) {
				TableCallback listener = new TakeOffResultListener(
						this);
				result = response.getInt("result");
				String desc = response.getString("desc");
				GameView.push(new ConfirmDialog(this, listener,
						desc));
			}
		}
	}

}
