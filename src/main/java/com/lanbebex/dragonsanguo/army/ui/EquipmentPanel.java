/*
 * Shows one general's equipment: the five equipped pieces at fixed slots, and a paged 4-by-4 grid
 * of unequipped pieces whose type matches the current tab. On construction it sends request 0 for
 * the general's full item list. Each tab or grid selection then sends request 1 for one item's
 * details. onServerResponse stores the list and rebuilds itemIds through refreshUi, while a
 * single-item reply is parked in pendingItem and applied at the end of the next paint. update,
 * paint and showTip share mode, tab, col, row and page, and tapping a tab or cell that is already
 * selected opens a TroopActionPage instead.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;

import app.graphics.BitmapImage;
import app.graphics.Painter;

import java.lang.reflect.Array;
import java.util.Vector;

public final class EquipmentPanel extends AbstractPanel {
	private GeneralListing owner;
	private String selectedId;
	private EquipmentItem selectedItem;
	/**
	 * Grid of unequipped item ids for the current tab, 20 rows of 4, filled by refreshUi; the
	 * first index is the row counted across all pages, the second the position within that row.
	 */
	private String[][] itemIds;
	/**
	 * Selected equipment type, 0 to 4; item types are 1-based, so an item belongs to the tab when
	 * getType() - 1 equals tab.
	 */
	private int tab;
	/**
	 * col is the 1-based grid row on the current page (the vertical position) and row the 1-based
	 * position across it; the cursor and tip placement use them that way.
	 */
	private int col;
	private int row;
	/**
	 * 0 while an equipped slot is selected through a tab, 1 after a grid cell is tapped; paint
	 * draws the cursor image only when it is not 0.
	 */
	private byte mode;
	/**
	 * 1-based grid page, kept within 1 to 5, each page showing four rows of itemIds.
	 */
	private int page;
	private ScrollText statusLabel;
	private ScrollText nameLabel;
	private Vector items;
	private SlotGroup weaponSlots;
	private SlotGroup gridSlots;
	private FrameAnimator itemPanel;
	private BitmapImage boxFrame;
	private BitmapImage borderFrame;
	private BitmapImage cursorImage;
	/**
	 * Set by a request-1 reply and cleared by paint, which then applies pendingItem with pendingId
	 * as its id.
	 */
	private boolean hasPending;
	private String pendingId;
	private EquipmentItem pendingItem;

	public EquipmentPanel(GeneralListing hero, Layer parent) {
		super(parent, (short) 27);
		this.hasPending = false;
		this.owner = hero;
		this.gridSlots = new SlotGroup();
		this.weaponSlots = new SlotGroup();
		this.itemPanel = new FrameAnimator((short) 27, 1);
		this.tab = 0;
		this.mode = 0;
		this.col=1;
		  this.row=1;
		  this.page=1;
		BitmapImage whole = DrawUtil.loadAssetImage("/hei/kwb.png");
		this.boxFrame = DrawUtil.cropBitmap(whole, 100, 0, 7, 7);
		BitmapImage whole2 = DrawUtil.loadAssetImage("/hei/biankuang.png");
		this.borderFrame = DrawUtil.cropBitmap(whole2, 90, 107, 5, 7);;
		this.cursorImage = DrawUtil.loadAssetImage("/hei/zbk.png");
		this.resetCursor();
		this.loadHitAreas(this.mainSprite);
		this.nameLabel = new ScrollText("", this.getHitArea(11), 13232863, -1,
				1);
		this.statusLabel = new ScrollText("", this.getHitArea(8), 16763904, -1,
				0);
		// Until the request-0 reply arrives, items stays null, and paint and drawWeapons check for
		// that.
		this.requestItems();
	}

	/**
	 * Draws each enabled (equipped) item at the spot for its type: types 1, 3 and 5 in the left
	 * column at x 31, and types 2 and 4 at x 64. The sequence is chosen by type and the frame by
	 * ctype; a type outside 1 to 5 sets the sequence but draws nothing.
	 */
	private void drawWeapons(Painter graphics) {
		if ((this.items != null) && (this.items.size() != 0)) {

			for (int i = 0; i < this.items.size(); ++i) {
				final EquipmentItem vo = (EquipmentItem) this.items.elementAt(i);
				if (vo.getEnabled() == 1) {
					this.weaponSlots.getSlots().setSequence(vo.getType() - 1);
					switch (vo.getType() - 1) {
					case 0:
						weaponSlots.getSlots().setOffsetX(31);
						weaponSlots.getSlots().setOffsetY(96);
						weaponSlots.getSlots().setFrame(vo.getCtype() - 1);
						weaponSlots.getSlots().drawFrames(graphics);
						break;
					case 1:
						weaponSlots.getSlots().setOffsetX(64);
						weaponSlots.getSlots().setOffsetY(111);
						weaponSlots.getSlots().setFrame(vo.getCtype() - 1);
						weaponSlots.getSlots().drawFrames(graphics);
						break;
					case 2:
						weaponSlots.getSlots().setOffsetX(31);
						weaponSlots.getSlots().setOffsetY(125);
						weaponSlots.getSlots().setFrame(vo.getCtype() - 1);
						weaponSlots.getSlots().drawFrames(graphics);
						break;
					case 3:
						weaponSlots.getSlots().setOffsetX(64);
						weaponSlots.getSlots().setOffsetY(141);
						weaponSlots.getSlots().setFrame(vo.getCtype() - 1);
						weaponSlots.getSlots().drawFrames(graphics);
						break;
					case 4:
						weaponSlots.getSlots().setOffsetX(31);
						weaponSlots.getSlots().setOffsetY(155);
						weaponSlots.getSlots().setFrame(vo.getCtype() - 1);
						weaponSlots.getSlots().drawFrames(graphics);
						break;
					}
				}
			}
		}

	}

	/**
	 * Opens a TroopActionPage for selectedItem near the selection. Mode 0 needs a non-empty
	 * selectedId; mode 1 needs the tapped cell to lie inside itemIds and hold a non-empty id.
	 * Example in mode 0 after refreshUi (row 1, col 1): position (1-2)*37+48 = 11, (1-3)*37+100 =
	 * 26.
	 */
	private void showTip() {
		TroopActionPage p = null;
		if (this.mode == 0) {
			if (this.selectedId != null && !"".equals(this.selectedId)
					&& this.selectedItem != null) {
				p = new TroopActionPage(this.selectedItem,
						this.items, this, this.owner);
				p.setPosition((this.row - 2) * 37 + 48, (this.col - 3) * 37 + 100);
				GameView.push(p);
			}
		} else if (this.mode == 1) {

			// Row index across pages: col 2 on page 3 is itemIds[1 + 8].
			if (this.col - 1 + (this.page - 1) * 4 <= itemIds.length - 1) {
				String id = this.itemIds[this.col - 1 + (this.page - 1) * 4][this.row - 1];

				if (id != null && !"".equals(id) && this.selectedItem != null) {
					p = new TroopActionPage(this.selectedItem,
							this.items, this, this.owner);

					p.setPosition((this.row - 1 )*37, (this.col - 1)*37);

					GameView.push(p);
				}
			}

		}
	}

	/**
	 * Leaves selectedId as the id of the last enabled item whose type matches tab, or as an empty
	 * string when none matches, which requestSelectedItem then skips.
	 */
	private void refreshSelection() {
		this.selectedId = null;
		this.selectedId = new String();
		for (int i = 0; i < this.items.size(); ++i) {
			EquipmentItem vo = (EquipmentItem) this.items.elementAt(i);

			if ((vo.getEnabled() == 1) && (vo.getType() - 1 == this.tab)) {
				this.selectedId = vo.getId();
			}
		}
	}

	private void resetCursor() {
		// The grid animator draws the current tab's sequence; paint sets its offsets again for
		// every row it draws.
		this.gridSlots.getSlots().setSequence(this.tab);
		this.gridSlots.getSlots().setOffsetX(0);
		this.gridSlots.getSlots().setOffsetY(0);
	}

	@Override
	public final void exit() {
		super.exit();
		this.itemPanel.release();
		this.boxFrame = null;
		this.borderFrame = null;
		this.cursorImage = null;
		this.gridSlots.clearSlots();
		this.weaponSlots.clearSlots();
	}

	@Override
	public final void update(int keyCode, int pointX, int pointY) {
		super.update(keyCode, pointX, pointY);
		// Hit areas 3 to 7 select tabs 0 to 4. Tapping the tab already selected opens its tip
		// first. Either way the grid is rebuilt and reset to page 1, and the tab's equipped item
		// is looked up and requested.
		if (isInScreenRect(pointX, pointY, this.getHitArea(3))) {
			this.mode = 0;
			if (this.tab == 0) {
				this.showTip();
			}

			this.tab = 0;
			this.resetCursor();
			this.refreshUi();
			this.refreshSelection();
			this.requestSelectedItem();
		}

		else if (isInScreenRect(pointX, pointY, this.getHitArea(4))) {
			this.mode = 0;
			if (this.tab == 1) {
				this.showTip();
			}

			this.tab = 1;
			this.resetCursor();
			this.refreshUi();
			this.refreshSelection();
			this.requestSelectedItem();
		} else if (isInScreenRect(pointX, pointY, this.getHitArea(5))) {
			this.mode = 0;
			if (this.tab == 2) {
				this.showTip();
			}

			this.tab = 2;
			this.resetCursor();
			this.refreshUi();
			this.refreshSelection();
			this.requestSelectedItem();
		} else if (isInScreenRect(pointX, pointY, this.getHitArea(6))) {
			this.mode = 0;
			if (this.tab == 3) {
				this.showTip();
			}

			this.tab = 3;
			this.resetCursor();
			this.refreshUi();
			this.refreshSelection();
			this.requestSelectedItem();
		} else if (isInScreenRect(pointX, pointY, this.getHitArea(7))) {
			this.mode = 0;
			if (this.tab == 4) {
				this.showTip();
			}

			this.tab = 4;
			this.resetCursor();
			this.refreshUi();
			this.refreshSelection();
			this.requestSelectedItem();
		} else if (isInScreenRect(pointX, pointY, this.getHitArea(13))) {
			// Hit area 13 closes the panel.
			this.closeCurrentPanel();
		} else {
			if (isInScreenRect(pointX, pointY, this.getHitArea(12))) {
				// Hit area 12 pushes a hero picker with a StaminaPanelCallback; the page and grid
				// checks below still run for the same touch.
				HeroPickerPage pick = HeroPickerPage.createHeroPicker(this,
						new StaminaPanelCallback(this));
				GameView.push(pick);
			}

			int i;
			if (isInScreenRect(pointX, pointY, this.getHitArea(14))) {
				// The previous page opens on its bottom row (col 4) and the next page on its top
				// row (col 1); page stays within 1 to 5, matching the 20 rows of itemIds.
				if (this.page > 1) {
					this.col = 4;
					--this.page;
				}
			} else if (isInScreenRect(pointX, pointY, this.getHitArea(15))) {
				if (this.page < 5) {
					this.col = 1;
					++this.page;
				}
			} else {
				// hit areas 16..31 are the grid cells, four per row
				for (i = 16; i < 32; ++i) {
					// Example: hit area 22 gives col (22-16)/4+1 = 2 and row (22-16)%4+1 = 3. A
					// second tap on the selected cell shows its tip. Otherwise the cell becomes
					// the selection, and its item is requested when the row index fits itemIds.
					if (isInScreenRect(pointX, pointY, this.getHitArea(i))) {
						this.mode = 1;
						if (this.col == (i - 16) / 4 + 1
								&& this.row == (i - 16) % 4 + 1) {
							this.showTip();
							return;
						}

						this.col = (i - 16) / 4 + 1;
						this.row = (i - 16) % 4 + 1;
						if (this.col - 1 + (this.page - 1) * 4 < this.itemIds.length) {
							this.requestGridItem();
						}
						return;
					}
				}
			}
		}

	}

	@Override
	public final void paint(Painter graphics) {
		super.paint(graphics);
		int offsetY = 0;
		boolean endOfList = false;
		int drawIndex = 0;
		
		
		if ((this.items != null) && (this.items.size() != 0)) {
			
			for (int i = 0; i < this.items.size(); ++i) {
				EquipmentItem vo = (EquipmentItem) this.items.elementAt(i);

				// Only unequipped items of the current tab are counted. drawIndex counts them
				// across all pages, and offsetY counts those placed on this page; offsetY becomes
				// -1 and stops the loop at the first item after 16 have been placed.
				if ((vo.getEnabled() != 1) && (vo.getType() - 1 == this.tab)) {
					// only the 16 slots of the current page are drawn
					if(drawIndex >= 16*(this.page-1)){
					
					if(offsetY<16){
						// At the start of each row of four, x resets to 68 and y moves down 37 per
						// row. On page 2, drawIndex 21 is in row (21-16)/4 = 1, so y = 72 + 37 =
						// 109.
						if ((drawIndex % 4) == 0) {
							this.gridSlots.getSlots().setOffsetX(68);
							this.gridSlots.getSlots().setOffsetY(64+8+37*(((drawIndex-16*(this.page-1)) / 4)));
						}

						// Only enabled values 0 and 2 are drawn, the same values refreshUi puts
						// into itemIds.
						if ((vo.getEnabled() == 0) || (vo.getEnabled() == 2)) {
							this.gridSlots.getSlots().shiftX();
							this.gridSlots.getSlots().setFrame(vo.getCtype() - 1);
							this.gridSlots.getSlots().drawFrames(graphics);
						}
					}else{
						endOfList = true;
					}

					if(endOfList){
						offsetY = -1;
					}else {
						offsetY++;
					}
					}
					if(offsetY == -1){
						break;
					}
					drawIndex++;
					

				}

			}

		}

		if (this.mode != 0) {
			// Cursor x follows row and y follows col: row 2, col 3 gives x = (2-1)*37+103 = 140
			// and y = (3-1)*37+68 = 142.
			DrawUtil.drawImage(graphics, this.cursorImage,
					(row - 1) * 37+82 - 1 + 22, (col - 1) * 37 + 5 - 1 + 64, 0);
		}
		String dir = null;
		if (selectedItem != null) {

			// Item types 1 to 5 map to a one-character slot label drawn in hit area 10.
			switch (selectedItem.getType()) {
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
				break;
			}
			DrawUtil.drawTextInRectAligned(graphics, "" + dir,
					this.getHitArea(10), 16777215, 0, 0);

			statusLabel.draw(graphics);
			nameLabel.draw(graphics);

			String levelStr = String.valueOf(selectedItem.getRequireLv());
			DrawUtil.drawTextInRect(graphics, "" + levelStr + "级",
					this.getHitArea(9), 13812402, 20);

		}

		drawWeapons(graphics);

		DrawUtil.drawTextInRectAligned(graphics, "" + owner.getName(),
				this.getHitArea(0), 16777215, 0, 0);

		DrawUtil.drawTextInRectAligned(graphics, owner.getLevel() + "级",
				this.getHitArea(1), 16777215, 0, 0);
		
		// A request-1 reply is applied here rather than in onServerResponse. pendingId, the id
		// that was sent, is copied onto the loaded item before it becomes selectedItem.
		if (this.hasPending) {
			this.hasPending = false;
			if (this.pendingItem != null) {
				pendingItem.setId(pendingId);
				this.selectedItem = pendingItem;
				nameLabel
						.setText(pendingItem.getMemo());
				String name = selectedItem.getName();
				statusLabel.setText(name);
			}
		}

	}

	@Override
	public final void onServerResponse(int status,
			DataTable result, int requestId, String message)  {
		// The base handler is skipped while isDestroyed() is true; requestGridItem and
		// requestSelectedItem call destroy() before they send.
		if (!this.isDestroyed()) {
			super.onServerResponse(status, result, requestId, message);
		}

		if (result != null) {
			if (requestId == 0) {
				items = EquipmentItem.loadList(result);
				// An empty list pushes a notice dialog with a ResumeCallback; refreshUi still runs
				// and leaves the grid empty.
				if (items.size() == 0) {
					ResumeCallback callback = new ResumeCallback(this);
					GameView.push(new ConfirmDialog(this, callback, "您暂时没有获得武器装备"));
				}
				this.refreshUi();
			}

			if (requestId == 1) {
				// The loaded item is only parked here; paint applies it.
				pendingItem = EquipmentItem.loadOne(result);
				this.hasPending = true;
			}
		}

	}

	/**
	 * Rebuilds itemIds as a fresh 20-by-4 array from the unequipped items (enabled 0 or 2) of the
	 * current tab, in list order, and resets the selection to row 1, col 1, page 1. It needs items
	 * to be non-null. Example: the first four matches fill itemIds[0][0..3], and the fifth lands
	 * in itemIds[1][0].
	 */
	public final void refreshUi() {
		itemIds = null;
		int[] dim = { 20, 4 };
		itemIds = (String[][]) Array.newInstance(String.class, dim);
		int row = 0;
		int col = 0;
		int index = 0;
		for (int x = 0; x < this.items.size(); ++x) {
			EquipmentItem vo = (EquipmentItem) this.items.elementAt(x);
			if (((vo.getEnabled() == 0) || (vo.getEnabled() == 2))
					&& vo.getType() - 1 == this.tab) {

				itemIds[col][row] = vo.getId();
				index++;
				if ((index % 4) == 0) {
					col += 1;
				}
				row++;
				if (row >= 4) {
					row = 0;
				}
			}

		}
		this.col = 1;
		this.row = 1;
		this.page = 1;
	}

	/**
	 * Hides the panel and shows the waiting indicator, then sends request 0 (comtype 1063) with
	 * the general's id; the reply is handled in onServerResponse.
	 */
	public final void requestItems() {
		this.setVisible(false);
		GameController.showWaiting();
		StringBuffer payload = new StringBuffer("&comtype=1063");
		payload.append("&gid=" + this.owner.getGeneralId());
		HttpWorker.dispatch(new HttpRequest(0, payload.toString(),
				GameController.serverUrl, this));
	}

	/**
	 * Sends request 1 (comtype 1064) for the id in the selected cell and remembers it in
	 * pendingId; a null or empty cell sends nothing.
	 */
	public final void requestGridItem() {
		String id = itemIds[col - 1 + (this.page - 1) * 4][row - 1];
		if (id != null && !"".equals(id)) {
			this.destroy();
			pendingId = id;
			StringBuffer payload = new StringBuffer("&comtype=1064");
			payload.append("&id=" + id);
			HttpWorker.dispatch(new HttpRequest(1, payload.toString(),
					GameController.serverUrl, this));
		}
	}

	/**
	 * The same request as requestGridItem, but for selectedId, the equipped item of the current
	 * tab.
	 */
	public final void requestSelectedItem() {
		if (this.selectedId != null && !"".equals(this.selectedId)) {
			this.destroy();
			pendingId = selectedId;
			StringBuffer payload = new StringBuffer("&comtype=1064");
			payload.append("&id=" + selectedId);
			HttpWorker.dispatch(new HttpRequest(1, payload.toString(),
					GameController.serverUrl, this));
		}
	}

	public final byte getMode() {
		return this.mode;
	}
}
