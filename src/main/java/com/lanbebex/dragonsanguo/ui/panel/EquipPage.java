/*
 * Shows a general's equipment slots and the detail of one chosen item. The constructor hides the
 * panel, shows the waiting indicator and sends request 0 (comtype 1063 with the general id); its
 * reply fills requirements. A tap on marker 1–5 sets selectedType, refreshUi turns it into
 * selectedId, and requestDetail sends request 1 (comtype 1064) whose reply replaces requirement.
 * paint draws each enabled item at a fixed spot for its type, the officer's name, level and
 * rebirth count, and the held detail, and it retries the detail fetch while no detail has arrived.
 * The state flows one way: selectedType, then selectedId, then requirement.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import android.view.KeyEvent;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.army.ui.SlotGroup;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;

import java.util.Vector;

public final class EquipPage extends AbstractPanel {
	private GeneralDetail detail;
	private OfficerTemplate officer;
	/**
	 * Detail of the last item fetched by requestDetail; it starts as a new EquipmentItem so paint
	 * always has an object to test.
	 */
	private EquipmentItem requirement;
	private SlotGroup slotGroup;
	private String generalId;
	private String requestedId;
	private String selectedId;
	/**
	 * Slot type 1–5 from a marker tap; it is 0 until the first tap, so before then refreshUi can
	 * match only items whose type is 0.
	 */
	private int selectedType;
	/**
	 * Equipment list from the reply to request 0; it stays null until that reply, and both
	 * refreshUi and paint allow for that.
	 */
	private Vector requirements;
	private HttpRequest request;
	
	public EquipPage(Layer previousLayer, OfficerTemplate officer, GeneralDetail detail, String generalId) {
		super(previousLayer, (short) 144);
		this.detail = detail;
		this.officer = officer;
		this.generalId = generalId;
		this.requirement = new EquipmentItem();
		this.overlaySprite = new FrameAnimator((short) 144, 1);
		this.slotGroup = new SlotGroup();
		setVisible(false);
		GameController.showWaiting();
		// Request id 0 routes the reply into requirements in onServerResponse.
		sendRequest(this, 
				"&comtype=" + "1063" + "&id=" + generalId, 0);
	}
	/**
	 * Sets selectedId to the id of the last enabled item whose type equals selectedType, scanning
	 * the whole list; with no list or no match it stays an empty string, which requestDetail
	 * treats as nothing to fetch.
	 */
	private void refreshUi()
	{
		this.selectedId = null;
		this.selectedId = new String();
		if (this.requirements == null) {
			return;
		}
		for (int i = 0; i < this.requirements.size(); i++) {
			EquipmentItem req = (EquipmentItem) this.requirements.elementAt(i);
			if (req.getEnabled() != 0 && req.getType() == this.selectedType) {
				this.selectedId = req.getId();
			}
		}
	}
	private void requestDetail()
	{
		String id = this.selectedId;
		if (id != null && !"".equals(id)) {
			// The panel is marked destroyed before the detail request goes out, so
			// onServerResponse skips the superclass handling for the reply but still stores its
			// table.
			this.destroy();
			this.requestedId = id;
			StringBuffer sb = new StringBuffer("&comtype=1064").append("&id=" + id);
			// Request id 1 routes the reply into requirement.
			request = new HttpRequest(1, sb.toString(), 
					GameController.serverUrl, this);
			HttpWorker.dispatch(request);
		}
	}
	@Override
	public final void exit() {
		super.exit();
		this.slotGroup.clearSlots();
	}
	@Override
	public final void update(final int input, final int x, final int y) {
		super.update(input, x, y);
		// Taps inside the city's hit area and the back key are ignored.
		if (!isInRect(x, y, MainCityScreen.cityHitArea) && input != KeyEvent.KEYCODE_BACK) {
			// Marker 0 closes the panel; markers 1 to 5 select the slot type with the same number
			// and fetch its detail at once.
			if (isInScreenRect(x, y, this.mainSprite.getMarker(0))) {
				closeCurrentPanel();
			} else {
				if (isInScreenRect(x, y, this.mainSprite.getMarker(1))) {
					this.selectedType = 1;
					refreshUi();
					requestDetail();
				}
				if (isInScreenRect(x, y, this.mainSprite.getMarker(2))) {
					this.selectedType = 2;
					refreshUi();
					requestDetail();
				}
				if (isInScreenRect(x, y, this.mainSprite.getMarker(3))) {
					this.selectedType = 3;
					refreshUi();
					requestDetail();
				}
				if (isInScreenRect(x, y, this.mainSprite.getMarker(4))) {
					this.selectedType = 4;
					refreshUi();
					requestDetail();
				}
				if (isInScreenRect(x, y, this.mainSprite.getMarker(5))) {
					this.selectedType = 5;
					refreshUi();
					requestDetail();
				}
			}
		}
	}
	@Override
	public final void paint(final Painter g) {
		super.paint(g);
		if (this.requirements != null && this.requirements.size() != 0) {
			for (int i = 0; i < this.requirements.size(); ++i) {
				final EquipmentItem req = (EquipmentItem) this.requirements.elementAt(i);
				if (req.getEnabled() == 0) {
					continue;
				}
				// each slot type is drawn at its own position
				slotGroup.getSlots().setSequence(req.getType() - 1);
				// Sequence and offsets come from type − 1 and the frame from ctype − 1, so type 2
				// with ctype 3 draws sequence 1, frame 2 at (138,126); a type outside 1–5 sets the
				// sequence but draws nothing.
				switch (req.getType() - 1) {
				case 0:
					slotGroup.getSlots().setOffsetX(105);
					slotGroup.getSlots().setOffsetY(111);
					slotGroup.getSlots().setFrame(req.getCtype() - 1);
					slotGroup.getSlots().drawFrames(g);
					break;
				case 1:
					slotGroup.getSlots().setOffsetX(138);
					slotGroup.getSlots().setOffsetY(126);
					slotGroup.getSlots().setFrame(req.getCtype() - 1);
					slotGroup.getSlots().drawFrames(g);
					break;
				case 2:
					slotGroup.getSlots().setOffsetX(105);
					slotGroup.getSlots().setOffsetY(140);
					slotGroup.getSlots().setFrame(req.getCtype() - 1);
					slotGroup.getSlots().drawFrames(g);
					break;
				case 3:
					slotGroup.getSlots().setOffsetX(138);
					slotGroup.getSlots().setOffsetY(156);
					slotGroup.getSlots().setFrame(req.getCtype() - 1);
					slotGroup.getSlots().drawFrames(g);
					break;
				case 4:
					slotGroup.getSlots().setOffsetX(105);
					slotGroup.getSlots().setOffsetY(170);
					slotGroup.getSlots().setFrame(req.getCtype() - 1);
					slotGroup.getSlots().drawFrames(g);
					break;
				}
			}
		}
		DrawUtil.drawOutlinedText(g, this.officer.getName() + "",
				(short)42, (short)81, 16772516, (short)0, (short)0);
		DrawUtil.drawOutlinedText(g, this.officer.getLevel() + "级",
				(short)124, (short)81, 16772516, (short)0, (short)0);
		DrawUtil.drawOutlinedText(g, this.officer.getReborn() + "转",
				(short)188, (short)81, 16772516, (short)0, (short)0);
		// While the held detail has neither a name nor a level, every paint reruns the selection
		// and sends another detail request whenever selectedId is non-empty.
		if (requirement.getName() == null && requirement.getLevel() == 0) {
			refreshUi();
			requestDetail();
		} else if (requirement.getName() != null && requirement.getLevel() == 0
				&& this.selectedType == requirement.getType()) {
			// Reached only for a detail with a name, a zero level and the currently selected type.
			DrawUtil.drawText(g, requirement.getName() + "",
					(short)35, (short)215, 16772516, (short)0);
			DrawUtil.drawText(g, requirement.getLevel() + "",
					(short)130, (short)215, 16772516, (short)0);
		}
		// One-character slot label for detail types 1–5; any other type draws no label.
		switch (requirement.getType()) {
		case 1:
			DrawUtil.drawText(g, "武", (short)190, (short)215, 16772516,
					(short)0);
			break;
		case 2:
			DrawUtil.drawText(g, "盔", (short)190, (short)215, 16772516,
					(short)0);
			break;
		case 3:
			DrawUtil.drawText(g, "腰", (short)190, (short)215, 16772516,
					(short)0);
			break;
		case 4:
			DrawUtil.drawText(g, "甲", (short)190, (short)215, 16772516,
					(short)0);
			break;
		case 5:
			DrawUtil.drawText(g, "鞋", (short)190, (short)215, 16772516,
					(short)0);
			break;
		}
	}
	@Override
	public final void onServerResponse(final int status, final DataTable dataTable, final int requestId, final String s) {
		// Superclass handling runs only while the panel is not destroyed, but the table is stored
		// either way; a null table changes nothing here.
		if (!isDestroyed()) {
			super.onServerResponse(status, dataTable, requestId, s);
		}
		if (dataTable != null) {
			if (requestId == 0) {
				this.requirements = EquipmentItem.loadList(dataTable);
			}
			if (requestId == 1) {
				this.requirement = EquipmentItem.loadOne(dataTable);
			}
		}
	}
}
