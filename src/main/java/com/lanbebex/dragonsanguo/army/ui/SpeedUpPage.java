/*
 * Shows the cost and the remaining time of a level-up for a parent TechUpgradePage, for panel 68
 * or 69. params must hold category, alevel, dlevel, aneedTime and dneedTime as numeric strings.
 * The constructor sends request id 0 and keeps the panel hidden. That reply builds the cost, the
 * sprites and the timer. On panel 68, confirm sends a request with id 68, whose reply shows a
 * dialog; onTableReady with key "ok" then closes this page and refreshes the parent. On panel 69,
 * confirm opens a UseItemPage. Once the countdown has sat at zero for over 100 paints, the next
 * update closes the page and refreshes the parent.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.Resources;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.reward.UseItemPage;

import java.util.Hashtable;

public final class SpeedUpPage extends AbstractPanel implements TableCallback {
	/**
	 * Countdown created by reply 0; only panel 69 starts it and reads it.
	 */
	private CountdownTimer progressBar;
	/**
	 * Kind 1 uses dlevel and kind 2 uses alevel for the level shown and requested.
	 */
	private int kind;
	/**
	 * Number of paint calls made while the countdown reads zero.
	 */
	private int tickCount;
	/**
	 * Set by paint and consumed by the next update, which does the close and refresh.
	 */
	private boolean finished;
	private Hashtable params;
	/**
	 * Holds the player's resources until reply 0 replaces it with the quoted cost.
	 */
	private Resources cost;
	/**
	 * Fixed seconds shown on panel 68, taken from the reply's time field.
	 */
	private int remaining;

	public SpeedUpPage(Layer parent, Hashtable params, int kind, int panelId) {
		// The panel id is cast to byte, so it must fit in -128..127. The ids 68 and 69 used here
		// fit.
		super(parent, (byte) panelId);
		this.kind = kind;
		this.params = params;
		// A missing key makes toString throw, and a non-numeric value makes parseInt throw.
		int category = Integer.parseInt(params.get("category").toString());
		int aLevel = Integer.parseInt(params.get("alevel").toString());
		int dLevel = Integer.parseInt(params.get("dlevel").toString());
		this.buffer = new StringBuffer("&comtype=1040");
		this.buffer.append("&ct=" + kind);
		this.buffer.append("&cd=" + category);
		// The next level is requested. Example: kind 1 with dlevel 4 appends ct=1, cd=category and
		// lv=5. Other kinds send no lv.
		if (kind == 1) {
			this.buffer.append("&lv=" + (dLevel+1));
		} else if (kind == 2) {
			this.buffer.append("&lv=" + (aLevel+1));
		}
		this.sendRequest(this, this.buffer.toString(), 0);
		this.tipText = "使用加速升级功能，可以使升级时间减半";
		this.textView = new ScrollText(this.tipText, 0xFFFFFF, 0);
		this.cost = GameView.getLogic().getResources();
		this.setVisible(false);
		super.setCloseOnExit();
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		if (this.mainSprite != null) {
			// A touch on marker 0 rewrites keyCode to 45, so touch and key share the confirm path
			// below.
			if (this.isInScreenRect(x, y, this.mainSprite.getMarker(0))) {
				// the confirm button acts like the confirm key
				keyCode = 45;
			} else if (this.isInScreenRect(x, y, this.mainSprite.getMarker(1))) {
				this.closeCurrentPanel();
			}
			if (keyCode == 45) {
				switch (this.panelId) {
				case 68:
					this.buffer = new StringBuffer("&comtype=1019");
					int category = Integer.parseInt(this.params.get("category")
							.toString());
					this.buffer.append("&type=" + this.kind);
					this.buffer.append("&category=" + category);
					this.buffer.append("&accel=0");
					this.sendRequest(this, this.buffer.toString(), this.panelId);
					break;
				case 69:
					GameView.push(new UseItemPage(this, 4, 6, "", false));
					break;
				default:
					break;
				}
			}
			// The parent must be a TechUpgradePage, or the cast throws. The reference is taken
			// before the panel closes, and then refreshed.
			if (this.finished) {
				this.finished = false;
				TechUpgradePage tup = (TechUpgradePage) this.parent;
				this.closeCurrentPanel();
				tup.refreshUi();
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		switch (this.panelId) {
		case 68:
			// Panel 68 draws the current level, the next level, the fixed time and the four
			// resource costs at set positions.
			int aLevel = Integer.parseInt(this.params.get("alevel").toString());
			int dLevel = Integer.parseInt(this.params.get("dlevel").toString());
			if (this.kind == 1) {
				DrawUtil.drawNumberString(g, 8, ""+dLevel, 77, 108, 33);
				DrawUtil.drawNumberString(g, 8, ""+(dLevel+1), 
						155, 108, 33);
			} else if (this.kind == 2) {
				DrawUtil.drawNumberString(g, 8, ""+aLevel, 77, 108, 33);
				DrawUtil.drawNumberString(g, 8, ""+(aLevel+1), 
						155, 108, 33);
			}
			
			DrawUtil.drawNumberString(g, 0, 
					""+TextUtils.formatTime(this.remaining), 
					144, 134, 33);
			DrawUtil.drawNumberString(g, 8, "" + this.cost.getStone(), 
					178, 192, 33);
			DrawUtil.drawNumberString(g, 8, "" + this.cost.getFood(), 
					110, 166, 33);
			DrawUtil.drawNumberString(g, 8, "" + this.cost.getIron(), 
					110, 192, 33);
			DrawUtil.drawNumberString(g, 8, "" + this.cost.getWood(), 
					178, 166, 33);
			break;
		case 69:
			int category = Integer.parseInt(this.params.get("category")
					.toString());
			DrawUtil.drawOutlinedText(g, new StringBuilder(String.valueOf(GameData.getSoldierName(category))).toString(), 55, 100, 0xffff00, 0, 0);
			int remainingTime = this.progressBar.getRemainingSeconds();
			// Example: once the timer reads 0, the 101st such paint sets finished.
			if (remainingTime == 0) {
				this.tickCount++;
				if (this.tickCount > 100) {
					this.finished = true;
					// On that frame, the time and the tip text are not drawn.
					break ;
				}
			}
			
			DrawUtil.drawNumberString(g, 0, 
					""+TextUtils.formatTime(remainingTime), 
					144, 134, 33);
			this.textView.drawInBounds(g,  new short[] { 35, 180, 170, 15 }); 
		}
	}

	@Override
	public final void onTableReady(Hashtable h) {
		// Only the key "ok" closes the page and refreshes the parent.
		if (((String) h.get("key")).equals("ok")) {
			TechUpgradePage tup = (TechUpgradePage) this.parent;
			this.closeCurrentPanel();
			tup.refreshUi();
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String errorMsg) {
		super.onServerResponse(status, data, requestId, errorMsg);
		// Both values are parsed and dropped, so they must still be numeric strings or the method
		// throws before the status check.
		Integer.parseInt(this.params.get("aneedTime").toString());
		Integer.parseInt(this.params.get("dneedTime").toString());
		// Replies with any status other than 1 change nothing here.
		if (status == 1) {
			switch (requestId) {
			case 0:
				Resources h = new Resources();
				h.setFood(data.getInt("food"));
				h.setGold(data.getInt("gold"));
				h.setIron(data.getInt("iron"));
				h.setPeople(data.getInt("people"));
				h.setStone(data.getInt("stone"));
				h.setTime(data.getInt("time"));
				h.setWood(data.getInt("wood"));
				this.cost = h;
				short panelId = this.panelId;
				// Columns 3 and 4 of this panel's row give the start frames of the sub and overlay
				// sprites.
				short[] action = AbstractPanel
						.findRow(panelId);
				this.subSprite = new FrameAnimator(panelId);
				this.overlaySprite = new FrameAnimator(
						panelId);
				this.subSprite.setFrame(action[3]);
				this.subSprite.setStartFrame(action[3]);
				this.overlaySprite.setStartFrame(action[4]);
				this.overlaySprite.setFrame(action[4]);
				this.progressBar = new CountdownTimer();
				// Panel 68 only shows the time, while other panels start a live countdown from it.
				if (this.panelId == 68) {
					this.remaining = this.cost.getTime();
				} else {
					this.progressBar.start(this.cost.getTime());
				}
				this.setVisible(true);
				break;
			case 68:
				// For result 0 and any other value alike, the reply's desc is shown in a
				// ConfirmDialog that gets this page as its callback.
				int result = data.getInt("result");
				if (result == 0) {
					String desc = data.getString("desc");
					GameView.push(new ConfirmDialog(this, this, desc));
				} else {
					String desc = data.getString("desc");
					GameView.push(new ConfirmDialog(this, this, desc));
				}
				break;
			}

		}
	}
}
