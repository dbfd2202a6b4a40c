/*
 * Lists recruitable units four per page, with rank, name and population, and lets the player
 * recruit one. The constructor hides the panel and sends request 1 (comtype 1124); its reply fills
 * units and the description, resets paging and shows the panel. update handles closing, paging,
 * row selection and the button beside the selected row, which sends request 4 (comtype 1046) with
 * the unit's name; that reply opens a confirm dialog with the server's text. paint uses
 * selectedRow and pageIndex to place the highlight and the rows.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

public final class RecruitPage extends AbstractPanel {
	private HttpRequest request;
	private FrameAnimator background;
	/**
	 * One label per visible row, refilled every paint with the names on the current page.
	 */
	private ScrollText[] nameLabels = new ScrollText[4];
	private ScrollText descLabel;
	private Unit[] units;
	/**
	 * Rows 0–3 are list rows; row 4 highlights a separate box near the bottom instead of a list
	 * row.
	 */
	private int selectedRow;
	/**
	 * Zero-based page number; page p shows units p*4 through p*4+3.
	 */
	private int pageIndex;
	
	public RecruitPage(Layer previousLayer) {
		super(previousLayer, (short) 130);
		for (int i = 0; i < 4; i++) {
			this.nameLabels[i] = new ScrollText(null, 65280, 0);
		}
		this.subSprite = new FrameAnimator(panelId);
		this.background = new FrameAnimator(panelId);
		this.selectedRow = 0;
		this.pageIndex = 0;
		this.mainSprite.setSequence((short) 0);
		this.mainSprite.setFrame((short) 0);
		this.subSprite.setSequence((short) 0);
		this.subSprite.setFrame(1);
		this.background.setFrame(2);
		this.loadHitAreas(this.subSprite);
		this.descLabel = new ScrollText("", this.getHitArea((short) 10), 16777215, 0, 1);
		this.setVisible(false);
		GameController.showWaiting();
		this.request = new HttpRequest((byte) 1, "&comtype=1124", GameController.serverUrl,
				this);
		HttpWorker.dispatch(this.request);
	}
	@Override
	public final void exit() {
		// Cancels any pending request, releases the extra animator and drops the list; paint and
		// update both check for the null background and units this leaves.
		super.exit();
		if (this.request != null) {
			this.request.cancel();
		}
		if (this.background != null) {
			this.background.release();
			this.background = null;
		}
		this.units = null;
	}
	@Override
	public final void update(final int input, final int x,final int y) {
		super.update(input, x, y);
		// Coordinates of -1 mean no touch, so key-only input skips every hit test.
		if (x != -1 && y != -1) {
			if (isInScreenRect(x, y, this.getHitArea((short)19))) {
				closeCurrentPanel();
				return;
			}
			// paging: next, previous, first
			if (isInScreenRect(x, y, this.getHitArea((short)18))) {
				// Advances only if the next page's first index exists. With 9 units on page 1, 8
				// <= 8 holds, so page 2 shows unit 8 alone. With 8 units, 8 <= 7 fails.
				if (this.units != null && (this.pageIndex + 1) * 4 <= this.units.length - 1) {
					++this.pageIndex;
				}
			}
			else if (isInScreenRect(x, y, this.getHitArea((short)17))) {
				if (this.pageIndex > 0) {
					--this.pageIndex;
				}
			}
			else if (isInScreenRect(x, y, this.getHitArea((short)16))) {
				this.pageIndex = 0;
			}
			// button beside the selected row
			if (this.selectedRow <= 4 && 
					isInScreenRect(x, y, new short[] { 176, (short)(110 + this.selectedRow * 22), 42, 31 })) {
				// selectedRow still holds the row from earlier taps, because this tap's row is set
				// below. Row 4 acts on the page's fourth unit: page 1, row 4 gives 4 + 3 = 7.
				final int n = this.pageIndex * 4 + Math.min(this.selectedRow, 3);
				// A short last page, or no list yet, leaves the press ignored.
				if (this.units == null || n >= this.units.length) {
					return;
				}
				final String name = this.units[n].name;
				GameController.showWaiting();
				this.request = new HttpRequest((byte)4, "&comtype=1046&uname=" + name, 
						GameController.serverUrl, this);
				HttpWorker.dispatch(this.request);
			}
			// Hit areas 11–15 map to rows 0–4, and the first match wins.
			for (int i = 0; i < 5; ++i) {
				if (isInScreenRect(x, y, getHitArea((short) (i + 11)))) {
					this.selectedRow = i;
					break;
				}
			}
		}
	}
	@Override
	public final void paint(final Painter g) {
		super.paint(g);
		int n = this.selectedRow;
		// Row 4 uses row 3's background offset of 66 pixels.
		if (n >= 3) {
			n = 3;
		}
		if (this.background != null) {
			this.background.setOffsetY(n * 22);
			this.background.draw(g);
		}
		if (this.selectedRow < 4) {
			g.setColor(16776960);
			g.strokeRect((short)24, (short)(83 + this.selectedRow * 22),
					(short)193, (short)43);
		}
		else {
			g.setColor(16776960);
			g.strokeRect((short)74, (short)239, (short)147, (short)20);
		}
		if (this.units != null) {
			for (int i = 0; i < 4; ++i) {
				final int n2 = this.pageIndex * 4 + i;
				if (n2 >= this.units.length) {
					break;
				}
				// rows below the selected one skip the enlarged row's hit areas
				int n3;
				// With selectedRow 1, row 2 uses hit areas 6 and 7 instead of 4 and 5. With
				// selectedRow 4, no row shifts.
				if (i <= this.selectedRow) {
					n3 = i * 2;
				}
				else {
					n3 = i * 2 + 2;
				}
				DrawUtil.drawNumberInRect(g, 3, 
						String.valueOf(this.units[n2].rank), getHitArea((short)n3));
				this.nameLabels[i].replaceText(this.units[n2].name);
				this.nameLabels[i].drawInBounds(g, this.getHitArea((short)(n3 + 1)));
				// Population is drawn on the selected row, or on row 3 when the bottom box (row 4)
				// is selected.
				if (i == this.selectedRow || 
						(this.selectedRow == 4 && i == 3)) {
					final Unit unit = this.units[n2];
					int n4 = this.selectedRow;
					if (n4 >= 4) {
						n4 = 3;
					}
					DrawUtil.drawOutlinedText(g, String.valueOf(unit.pop), 
							(short)126, (short)(108 + n4 * 22), 16776960, (short)0,(short)17);
				}
			}
		}
		this.descLabel.draw(g);
	}
	@Override
	public final void onServerResponse(final int status, final DataTable dataTable, final int requestId,
			final String s) {
		super.onServerResponse(status, dataTable, requestId, s);
		if (dataTable == null) {
			return;
		}
		if (requestId == 1) {
			final int sizeOf = dataTable.sizeOf("List");
			// Units are rebuilt from entries List.0 to List.(n-1); each rank is the entry's list
			// position plus one, not a value read from the server.
			this.units = new Unit[sizeOf];
			for (int i = 0; i < sizeOf; ++i) {
				this.units[i] = new Unit(dataTable.getString("List." + i + ".unitName"), i + 1, 
						dataTable.getInt("List." + i + ".unitPop"));
			}
			this.descLabel = new ScrollText(dataTable.getString("Desc"), 
					getHitArea((short)10), 16777215, 0, 1);
			// A fresh list always starts on the first page.
			this.pageIndex = 0;
			this.setVisible(true);
		}
		else if (requestId == 4) {
			GameView.push(new ConfirmDialog(this, null, dataTable.getString("desc")));
		}
	}
}
