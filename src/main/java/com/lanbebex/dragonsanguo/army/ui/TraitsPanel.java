/*
 * Shows the general the server returns, with stats, portrait and trait text, or a fixed
 * not-appointed message when none is loaded. The constructor hides the panel, sends request 1
 * (comtype 1313) and removes the panel from GameView. Tapping hit area 0 reloads and opens a hero
 * picker with a LegionPickListener. requestAppoint sends request 2 (comtype 1314) for a chosen
 * general, and the reply's description is shown in a ConfirmDialog with a RefreshListener.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import android.view.KeyEvent;

public final class TraitsPanel extends AbstractPanel {
	/**
	 * The latest request; refreshUi and requestAppoint each replace it before dispatch.
	 */
	HttpRequest data;
	private String generalId;
	private String generalDesc;
	private int state;
	/**
	 * Filled in place by OfficerTemplate.loadFrom on a request-1 reply; while its id is 0, paint
	 * shows the not-appointed text.
	 */
	private OfficerTemplate traits;
	private BitmapImage portrait;
	private ScrollText traitsLabel;

	public TraitsPanel(Layer owner) {
		super(owner, (short) 140);
		this.portrait = null;
		this.generalId = "";
		this.generalDesc = "";
		this.state = 0;
		this.traits = new OfficerTemplate();
		this.loadHitAreas(this.mainSprite);
		this.setVisible(false);
		this.traitsLabel = new ScrollText("武将特性:",
				this.getHitArea(2), 0, 16777215);
		this.refreshUi();
		GameView.remove(this);
	}

	// Sends the chosen general's id to the server (comtype 1314).
	static void requestAppoint(TraitsPanel panel, int gid) {
		GameController.showWaiting();
		panel.data = new HttpRequest(2, "&comtype=1314&gid=" + gid,
				GameController.serverUrl, panel);
		HttpWorker.dispatch(panel.data);
	}

	@Override
	public final void exit() {
		super.exit();
	}

	@Override
	public final void update(int key, int x, int y) {
		super.update(key, x, y);
		// An x and y of -1 mean there is no touch; touches inside the city hit area and the
		// back key are ignored.
		if (x != -1 && y != -1) {
			if (!isInRect(x, y, MainCityScreen.cityHitArea)) {
				if (key != KeyEvent.KEYCODE_BACK) {
					// Hit area 0 reloads the data and opens a hero picker over this panel.
					if (isInScreenRect(x, y, this.getHitArea(0))) {
						GameController.showWaiting();
						this.refreshUi();
						HeroPickerPage choose = HeroPickerPage
								.createDefaultHeroPicker(this,
										new LegionPickListener(this));
						GameView.push(choose);
					}

					// Any touch outside hit area 1, including one on hit area 0, ends with
					// GameView.resetInput().
					if (isInScreenRect(x, y, this.getHitArea(1))) {
						this.closeCurrentPanel();
					} else {
						GameView.resetInput();
					}

				}
			}
		}
	}

	@Override
	public final void paint(Painter graphics) {
		super.paint(graphics);
		// Stats are drawn as base plus bonus pairs, e.g. attack 120 with a bonus of 15 shows as
		// 120+15.
		if (!this.traits.equals("") && this.traits.getId() != 0) {
			DrawUtil.drawOutlinedText(graphics, this.traits.getName(), 45, 115, 16772516, 0,0);
			DrawUtil.drawOutlinedText(graphics, "" + this.traits.getLevel() + " 级", 120, 115, 16772516, 0,0);
			DrawUtil.drawOutlinedText(graphics, "" + this.traits.getAttack() + "+" + this.traits.getAttackAdd(), 165, 140, 16772516, 0,0);
			DrawUtil.drawOutlinedText(graphics, "" + this.traits.getDefend() + "+" + this.traits.getDefendAdd(), 165, 165,16772516, 0,0);
			DrawUtil.drawOutlinedText(graphics, "" + this.traits.getMaintenance() + "+" + this.traits.getMaintenanceAdd(), 165, 195, 16772516, 0,0);
			this.traitsLabel.draw(graphics);
			// The portrait comes from GameData.getFaceImage for the loaded id and is drawn only
			// when it is not null.
			if (this.portrait != null) {
				DrawUtil.drawImage(graphics, this.portrait, 30, 152, 20);
			}
		} else {
			DrawUtil.drawOutlinedText(graphics, " 未任命太守",
					100, 93, 16772516, 0,0);
		}
	}

	@Override
	public final void onServerResponse(final int status,
			DataTable result, int requestId, final String message) {
		super.onServerResponse(status, result, requestId, message);

		if (result != null) {
			// Request 1 loads the general into traits, sets the trait text and looks up the
			// portrait. Request 2 is the appointment reply: its id and description are kept, and
			// the description is shown in a ConfirmDialog.
			if (requestId == 1) {
				OfficerTemplate.loadFrom(result, this.traits);
				this.traitsLabel.setText(this.traits.getDesc());
				this.portrait = GameData
						.getFaceImage(this.traits.getId());
			} else if (requestId == 2) {
				result.getInt("result");
				this.generalId = result.getString("id");
				this.generalDesc = result.getString("desc");
				final RefreshListener refresh = new RefreshListener(this);
				GameView.push(new ConfirmDialog(this, refresh, this.generalDesc));
			}

		}
	}

	/**
	 * Shows the waiting indicator and sends request 1 (comtype 1313); onServerResponse fills the
	 * panel from the reply.
	 */
	final void refreshUi() {
		GameController.showWaiting();
		this.data = new HttpRequest(1, "&comtype=1313", GameController.serverUrl, this);
		HttpWorker.dispatch(this.data);
	}
}
