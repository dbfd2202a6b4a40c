/*
 * Lets the player choose how many stones to spend on an equipment item and shows the resulting
 * success rate. The constructor sends request 2 (comtype 1171), whose reply supplies the stone
 * level, the rate per stone, the stones owned and a description. Each touch goes either to the
 * enabled count selector or to the panel's buttons, and successRate is recomputed as count times
 * rate, capped at 100. Confirming sends request 0 (comtype 1071) with the count, and its reply
 * text is shown in a confirm dialog.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.data2.ScrollText;

import app.graphics.BitmapImage;
import app.graphics.Painter;

public final class StoneUpgradePanel extends AbstractPanel {
	private String stoneDesc;
	private EquipmentItem stoneItem;
	/**
	 * Percentage shown in hit area 5, computed as the selector value times stoneRate and capped at
	 * 100.
	 */
	private int successRate;
	private BitmapImage frameImage;
	private BitmapImage badgeImage;
	private BitmapImage highlightImage;
	private int stoneLevel;
	/**
	 * Success percentage per stone from the request-2 reply; it is 0 until then, and the buttons
	 * that use it return early while it is 0.
	 */
	private int stoneRate;
	private int stoneNum;
	private NumberInput countSelector;
	private SlotGroup slotGroup;
	private ScrollText descLabel;
	private EquipmentItem[] slotItems;

	StoneUpgradePanel(EquipmentItem item, Layer parent) {
		super(parent, (short) 50);
		this.stoneItem = item;
		// The selector starts with an upper bound of 9999 and is narrowed to stoneNum once the
		// server replies.
		this.countSelector = new NumberInput(9999, false);
		this.slotGroup = new SlotGroup();
		this.slotGroup.getSlots().setSequence(item.getType() - 1);
		this.slotGroup.getSlots().setFrame(item.getCtype() - 1);
		this.slotGroup.getSlots().setOffsetX(121);
		this.slotGroup.getSlots().setOffsetY(107);
		this.badgeImage = DrawUtil.loadAssetImage("/hei/bs.png");
		BitmapImage whole = DrawUtil.loadAssetImage("/hei/kw.png");
		this.frameImage = DrawUtil.cropBitmap(whole, 36, 18, 18, 18);
		this.loadHitAreas(this.mainSprite);
		this.slotItems = new EquipmentItem[4];
		// Before any touch this holds the selector's raw value, not a percentage; the first touch
		// through the selector recomputes it.
		this.successRate = this.countSelector.getValue();
		StringBuffer payload = new StringBuffer("&comtype=1171");
		payload.append("&id=" + this.stoneItem.getId());
		HttpWorker.dispatch(new HttpRequest(2, payload.toString(),
				GameController.serverUrl, this));
		this.descLabel = new ScrollText("", this.getHitArea(10), 13232863, -1,
				0);
	}

	@Override
	public final void exit() {
		super.exit();
		this.highlightImage = null;
		this.badgeImage = null;
		this.slotGroup.clearSlots();
	}

	@Override
	public final void update(int key, int x, int y) {
		// While the selector is enabled it takes every touch, and the buttons below are not
		// checked. Example: rate 15 with 7 stones gives 105, which is capped to 100.
		if (this.countSelector.isEnabled()) {
			this.countSelector.handleTouch(x, y);
			this.successRate = this.countSelector.getValue() * this.stoneRate;
			if (this.successRate > 100) {
				this.successRate = 100;
			}
		} else {
			if (isInScreenRect(x, y, this.getHitArea(8))) {
				// Returning while stoneRate is 0 keeps the selector closed until the rate is
				// known; in the branch below, the same check avoids dividing by zero.
				if (this.stoneRate == 0) {
					return;
				}
				this.countSelector.setEnabled(true);
				if (this.successRate < 100) {
					this.countSelector.getValue();
				}

				if (this.successRate > 100) {
					this.successRate = 100;
				}
			}
			if (isInScreenRect(x, y, this.getHitArea(9))) {
				if (this.stoneRate == 0) {
					return;
				}
				// smallest stone count whose rate reaches 100%
				if (100 % this.stoneRate == 0) {
					this.countSelector.setValue(100 / this.stoneRate);
				} else {
					this.countSelector.setValue(100 / this.stoneRate + 1);
				}

				this.countSelector.getValue();
				this.successRate = this.countSelector.getValue()
						* this.stoneRate;
				if (this.successRate > 100) {
					this.successRate = 100;
				}
			}

			// Hit area 11 sends the upgrade as request 0 with the chosen count; hit area 12 closes
			// the panel.
			if (isInScreenRect(x, y, this.getHitArea(11))) {
				GameController.showWaiting();
				StringBuffer payload = new StringBuffer("&comtype=1071");
				payload.append("&id=" + this.stoneItem.getId());
				payload.append("&num=" + this.countSelector.getValue());
				HttpWorker.dispatch(new HttpRequest(0, payload
						.toString(), GameController.serverUrl, this));
			} else if (isInScreenRect(x, y, this.getHitArea(12))) {
				this.closeCurrentPanel();
			}
		}

	}

	@Override
	public final void paint(Painter graphics) {
		super.paint(graphics);
		this.countSelector.draw(graphics, this.getHitArea(8));
		String stoneName = null;
		String dir = null;
		// Stone levels 1 to 3 select the name used in the owned-stones line in hit area 6.
		switch (this.stoneLevel) {
		case 1:
			stoneName = "初级宝石";
			break;
		case 2:
			stoneName = "中级宝石";
			break;
		case 3:
			stoneName = "高级宝石";
		}

		if (this.stoneItem != null) {
			// Types 1 to 5 map to the same one-character slot labels as in EquipmentPanel.
			switch (this.stoneItem.getType()) {
			case 1:
				dir = "武";
				break;
			case 2:
				dir = "盔";
				break;
			case 3:
				dir = "腰";
				break;
			case 4:
				dir = "甲";
				break;
			case 5:
				dir = "鞋";
			}

			DrawUtil.drawTextInRectAligned(graphics, "" + dir, this.getHitArea(2), 16777215, 0, 0);
		}

		DrawUtil.drawOutlinedText(graphics, "使用", 100, 186, 16777215, 0,0);
		String mentme = this.stoneItem.getName();
		if (mentme.indexOf("+") != -1) {
			mentme = this.stoneItem.getName().substring(
					this.stoneItem.getName().indexOf("+") + 1);
		}

		DrawUtil.drawTextInRect(graphics, "" + this.stoneItem.getRequireLv() + "级", this.getHitArea(1), 13812402, 20);
		DrawUtil.drawOutlinedText(graphics, "颗", 167, 186,16777215, 0,0);
		DrawUtil.drawTextInRect(graphics, "当前成功率", this.getHitArea(4), 16772516, 0);
		DrawUtil.drawNumberInRect(graphics, 2, new StringBuilder(String.valueOf(this.successRate)).toString(), this.getHitArea(5));
		DrawUtil.drawOutlinedText(graphics, "%", 168, 134,16777215, 0,0);
		DrawUtil.drawTextInRect(graphics, "拥有" + stoneName
				+ this.stoneNum + "颗", this.getHitArea(6), 13812402, 0);
		DrawUtil.drawTextInRect(graphics, "" + this.stoneItem.getName(), this.getHitArea(0), 13812402, 0);
		this.descLabel.draw(graphics);
		this.slotGroup.getSlots().drawFrames(graphics);
	}

	@Override
	public final void onServerResponse(int status,
			DataTable result, int requestId, String message) {
		super.onServerResponse(status, result, requestId, message);
		if (result != null) {
			// Request 0 answers the upgrade; its desc text is shown in a ConfirmDialog with a
			// ToggleListener.
			if (requestId == 0) {
				ToggleListener callback = new ToggleListener(this);
				String text = result.getString("desc");
				GameView.push(new ConfirmDialog(this, callback, text));
			}

			// Request 2 fills the stone level, rate, count owned and description, and the
			// description goes to the scrolling label.
			if (requestId == 2) {
				this.stoneLevel = result.getInt("stoneLv");
				this.stoneRate = result.getInt("rate");
				this.stoneNum = result.getInt("stoneNum");
				this.countSelector.setMaxValue(this.stoneNum);
				this.stoneDesc = result.getString("desc");
				this.descLabel.setText(this.stoneDesc);
			}
		}

	}
}
