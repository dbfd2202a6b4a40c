/*
 * Lets the player pick a hero (general) from a list the server sends, and hands the choice back
 * through a ResultCallback. The constructor hides the panel, shows the waiting indicator and sends
 * request id 0. Its reply fills heroes, sets loaded and makes the panel visible. After that,
 * update moves a highlight through a four-row window over the list, and paint draws that window.
 * The index of the chosen listing is always scrollOffset + selectedRow. An empty list gets a
 * notice dialog instead of rows.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.ResultCallback;

import java.util.Vector;
import android.view.KeyEvent;

/**
 * 
 * 武将选择页
 * 
 */
public final class HeroPickerPage extends AbstractPanel {
	/**
	 * The pending list request; exit cancels it and drops the reference.
	 */
	private HttpRequest request;
	/**
	 * Holds the GeneralListing rows from the last msgId 0 reply. It stays null until then and again
	 * after exit.
	 */
	private Vector heroes;
	/**
	 * Position of the highlight inside the visible window, kept within 0..3.
	 */
	private int selectedRow;
	/**
	 * Index of the first listing shown; paint draws at most four rows starting here.
	 */
	private int scrollOffset;
	private ResultCallback listener;
	/**
	 * Mode 0 sends the list request with no town; mode 1 adds townId to the command.
	 */
	private int mode;
	private String townId;
	/**
	 * Set by the id 0 reply. Until then paint draws no rows, and heroes is still null.
	 */
	private boolean loaded;

	private HeroPickerPage(Layer parent, int mode, String townId,
			ResultCallback listener) {
		super(parent, (short) 138);
		this.listener = listener;
		this.subSprite = new FrameAnimator((short) 138);
		this.subSprite.setFrame(1);
		this.overlaySprite = new FrameAnimator((short) 138);
		this.overlaySprite.setFrame(2);
		this.loadHitAreas(this.subSprite);
		this.scrollOffset = 0;
		this.selectedRow = 0;
		this.mode = mode;
		this.townId = townId;
		this.loaded = false;
		// The panel stays hidden, with the waiting indicator up, until the list reply makes it
		// visible.
		this.setVisible(false);
		GameController.showWaiting();
		StringBuffer cmd = new StringBuffer("&comtype=1312");
		if (this.mode == 1) {
			cmd.append("&townId=");
			cmd.append(this.townId);
		}
		this.request = new HttpRequest(0, cmd.toString(),
				GameController.serverUrl, this);
		HttpWorker.dispatch(this.request);
	}

	public static HeroPickerPage createHeroPicker(Layer parent,
			ResultCallback listener) {
		return new HeroPickerPage(parent, 0, null, listener);
	}

	public static HeroPickerPage createTownHeroPicker(Layer parent,
			String town, ResultCallback listener) {
		return new HeroPickerPage(parent, 1, town, listener);
	}

	/**
	 * Town mode with the literal town id "0" appended to the command.
	 */
	public static HeroPickerPage createDefaultHeroPicker(Layer parent,
			ResultCallback listener) {
		return new HeroPickerPage(parent, 1, "0", listener);
	}

	@Override
	public final void exit() {
		super.exit();
		if (this.request != null) {
			this.request.cancel();
			this.request = null;
		}
		if (this.heroes != null) {
			this.heroes.removeAllElements();
			this.heroes = null;
		}
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		// Buttons 4 to 7 are read from the overlay sprite's hit areas. paint reloads the sub
		// sprite's areas for its text slots, so each method loads its own set first.
		this.loadHitAreas(this.overlaySprite);
		// Up moves the highlight while it is below the top row. Only at row 0 does it scroll the
		// window back one.
		if (this.isInScreenRect(x, y, this.getHitArea(4))) {
			if (this.selectedRow > 0) {
				this.selectedRow--;
			} else if ((this.selectedRow == 0) && (this.scrollOffset > 0)) {
				this.scrollOffset--;
			}
		} else if (this.isInScreenRect(x, y, this.getHitArea(5))) {
			if (this.selectedRow < 3) {
				if ((this.selectedRow + this.scrollOffset) < (this.heroes.size() - 1)) {
					this.selectedRow++;
				}
			} else if (this.selectedRow == 3) {
				if (this.selectedRow + this.scrollOffset < this.heroes.size() - 1) {
					this.scrollOffset++;
				}
			}
		} else if ((this.isInScreenRect(x, y, this.getHitArea(7)))
				|| (keyCode == KeyEvent.KEYCODE_BACK)) {
			// Close and back hand null to the listener, which lets the caller tell a cancel from a
			// pick. Without a listener, the panel closes itself.
			if (this.listener != null) {
				this.listener.deliverResult(null);
			} else {
				this.closeCurrentPanel();
			}
		} else if (this.isInScreenRect(x, y, this.getHitArea(6))) {
			if ((this.listener != null) && (this.heroes != null)) {
				this.listener.deliverResult((GeneralListing) this.heroes
						.elementAt(this.scrollOffset + this.selectedRow));
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		this.loadHitAreas(this.subSprite);
		// The overlay highlight moves 25 pixels per row, the same step used to shift the level and
		// city markers below.
		this.overlaySprite.setOffsetY(this.selectedRow * 25);
		super.paint(g);
		if (this.loaded) {
			for (int i = this.scrollOffset; i < this.scrollOffset + 4
					&& i < this.heroes.size(); i++) {
				int pxs = 0;
				// Rows after the selected one use text slots two further on. Example: with
				// scrollOffset 1 and selectedRow 1, i = 3 is row 2, so its name goes in area 4 and
				// its state in area 2 + 3 + 6 - 1 = 10. Row 0 uses areas 0 and 6.
				if (i - this.scrollOffset > this.selectedRow) {
					pxs = 2;
				}
				GeneralListing hero = (GeneralListing) this.heroes.elementAt(i);
				DrawUtil.drawTextCentered(g, hero.getName(),
						this.getHitArea((i - this.scrollOffset) + pxs),
						0xffff80);
				DrawUtil.drawTextCentered(g, hero.getStateDesc(),
						this.getHitArea(pxs + (i + 6 - this.scrollOffset)),
						0xffff80);
				// Level and city are drawn only for the selected row, with each marker's y moved
				// down 25 pixels per row.
				if (this.selectedRow == i - this.scrollOffset) {
					short[] levelArea = this.overlaySprite.getMarker(1);
					levelArea[1] = (short) (levelArea[1] + (i - this.scrollOffset)
							* 25);
					DrawUtil.drawTextCentered(g,
							String.valueOf(hero.getLevel()), levelArea,
							0xffff80);

					short[] cityArea = this.overlaySprite.getMarker(2);
					cityArea[1] = (short) (cityArea[1] + (i - this.scrollOffset)
							* 25);
					DrawUtil.drawTextCentered(g, hero.getCityName(),
							cityArea, 0xffff80);
				}
			}
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String errorMsg) {
		super.onServerResponse(status, data, requestId, errorMsg);
		// Only the list reply, id 0, fills heroes and reveals the panel.
		if (requestId == 0) {
			this.setVisible(true);
			this.heroes = GeneralListing.loadListings(data);
			this.loaded = true;
		}
		// With no listings, a notice dialog is pushed, holding a CloseCallback that is given this
		// page.
		if (this.heroes.size() == 0) {
			CloseCallback cc = new CloseCallback(this);
			GameView.push(new ConfirmDialog(this, cc, "无将领可用"));
		}
	}
}
