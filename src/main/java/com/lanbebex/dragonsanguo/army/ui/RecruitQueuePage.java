/*
 * Shows the player's pending recruitment jobs split over three tabs, and lets the player open an
 * item-use page against one job. refreshUi requests the list with tag 0, and onServerResponse
 * rebuilds the three vectors, each entry being a Hashtable that holds the EventRecord under "con"
 * and a CountdownTimer under "descTimer". paint draws the current tab's vector and requests the
 * list again when a shown timer reaches zero. The list is also requested on construction and each
 * time the page is entered.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.reward.UseItemPage;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.data.EventRecord;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.CountdownTimer;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.TextUtils;

import app.graphics.Painter;

import java.util.Hashtable;
import java.util.Vector;

public final class RecruitQueuePage extends AbstractPanel {
	/**
	 * Holds events of category 1 or 4; the second vector holds category 2 and the third category
	 * 3, and any other category is dropped.
	 */
	private Vector typeOneQueue;
	private Vector typeTwoQueue;
	private Vector typeThreeQueue;
	/**
	 * Current tab, 0 to 2; it picks the vector that paint draws and that cancelItem reads.
	 */
	private int tab;
	private FrameAnimator tabGroupOne;
	private FrameAnimator tabGroupTwo;

	public RecruitQueuePage(Layer layerParam) {
		super(layerParam, (short) 33);
		tabGroupOne = new FrameAnimator((short) 33, 1);
		tabGroupTwo = new FrameAnimator((short) 33, 2);
		// The second tab layer shows frames 2 to 4, one per tab, and update sets the frame.
		tabGroupTwo.setStartFrame(2);
		tabGroupTwo.setMaxFrame(4);
		// As update uses them, hit areas 0 to 2 are the tabs, 3 to 7 the five rows and 8 the close
		// button.
		loadHitAreas(tabGroupOne);
		refreshUi();
	}

	/**
	 * Looks up the index-th entry of the current tab's queue and pushes a UseItemPage for its
	 * squad id; an unloaded queue or an index past its end returns without doing anything.
	 */
	private void cancelItem(int index) {
		EventRecord con;
		switch (tab) {
		case 0:
			if (typeOneQueue != null && index <= typeOneQueue.size() - 1) {
				con = (EventRecord) ((Hashtable) typeOneQueue
						.elementAt(index)).get("con");
			} else {
				return;
			}
			break;
		case 1:
			if (typeTwoQueue != null && index <= typeTwoQueue.size() - 1) {
				con = (EventRecord) ((Hashtable) typeTwoQueue
						.elementAt(index)).get("con");
			} else {
				return;
			}
			break;
		case 2:
			if (typeThreeQueue != null && index <= typeThreeQueue.size() - 1) {
				con = (EventRecord) ((Hashtable) typeThreeQueue
						.elementAt(index)).get("con");
			} else {
				return;
			}
			break;
		default:
			con = null;
			break;
		}
		// The job's squad id is passed inside a "{jobId=...}" string.
		GameView.push(new UseItemPage(this,
				4, 4, "{jobId="
						+ con.getSquadId() + "}", false));
	}

	private void refreshUi() {
		GameController.showWaiting();
		StringBuffer v = new StringBuffer("&comtype=1018");

		HttpRequest req = new HttpRequest(0, v
				.toString(), GameController.serverUrl, this);
		HttpWorker.dispatch(req);
	}

	@Override
	public final void exit() {
		super.exit();
		tabGroupOne.release();
		tabGroupTwo.release();
	}

	@Override
	public final void update(int event, int x, int y) {
		super.update(event, x, y);

		// Switching tabs only changes tab and frame, with no request, because one response fills
		// all three queues.
		if (isInScreenRect(x, y,
				getHitArea(0))) {
			tab = 0;
			tabGroupTwo.setFrame(2);
		} else if (isInScreenRect(x, y, getHitArea(1))) {
			tab = 1;
			tabGroupTwo.setFrame(3);
		} else if (isInScreenRect(x, y, getHitArea(2))) {
			tab = 2;
			tabGroupTwo.setFrame(4);
		} else if (isInScreenRect(x, y, getHitArea(3))) {
			cancelItem(0);
		} else if (isInScreenRect(x, y, getHitArea(4))) {
			cancelItem(1);
		} else if (isInScreenRect(x, y, getHitArea(5))) {
			cancelItem(2);
		} else if (isInScreenRect(x, y, getHitArea(6))) {
			cancelItem(3);
		} else if (isInScreenRect(x, y, getHitArea(7))) {
			cancelItem(4);
		} else if (isInScreenRect(x, y, getHitArea(8))) {
			closeCurrentPanel();
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		tabGroupOne.draw(g);
		tabGroupTwo.draw(g);
		int i = 0;
		EventRecord con;
		CountdownTimer descTimer;
		switch (tab) {
		case 0:
			if (typeOneQueue != null) {
				for (i = 0; i < typeOneQueue.size(); i++) {
					con = (EventRecord) ((Hashtable) typeOneQueue
							.elementAt(i)).get("con");
					descTimer = (CountdownTimer) ((Hashtable) typeOneQueue
							.elementAt(i)).get("descTimer");
					// A finished timer sends a new list request and stops drawing the rest of this
					// tab for this frame; rows already drawn stay on screen.
					if (descTimer.getRemainingSeconds() == 0) {
						refreshUi();
						break;
					}
					// Row i is placed at y = 0x70 + 0x3c * i / 2, a 30-pixel step: the text for
					// rows 0, 1 and 2 lands at 112, 142 and 172.
					DrawUtil.drawNumberString(g,
							4, String.valueOf(con.getNum()), 0x1d,
							0x6d + 0x3c * i / 2, 0x21);
					DrawUtil.drawText(g, GameData
							.getSoldierName(con.getType()), 0x1c, 0x70 + 0x3c * i
							/ 2, 0xffcc00, 0);
					// State 0 shows the time left; any other state shows "等待中" (waiting).
					if (con.getState() == 0) {
						DrawUtil.drawText(g, TextUtils
								.formatTime(descTimer
										.getRemainingSeconds()), 0x75, 0x70
								+ 0x3c * i / 2, 0xffcc00, 17);
					} else {
						DrawUtil.drawText(
								g, "等待中", 0x75, 0x70 + 0x3c * i / 2, 0xffcc00,
								17);
					}
				}
			}
			break;
		case 1:
			// The second tab uses the same row layout and timer check as the first.
			if (typeTwoQueue != null) {
				for (i = 0; i < typeTwoQueue.size(); i++) {
					con = (EventRecord) ((Hashtable) typeTwoQueue
							.elementAt(i)).get("con");
					descTimer = (CountdownTimer) ((Hashtable) typeTwoQueue
							.elementAt(i)).get("descTimer");
					if (descTimer.getRemainingSeconds() == 0) {
						refreshUi();
						break;
					}
					DrawUtil.drawNumberString(g,
							4, String.valueOf(con.getNum()), 0x1d,
							0x6d + 0x3c * i / 2, 0x21);
					DrawUtil.drawText(g, GameData
							.getSoldierName(con.getType()), 0x1c, 0x70 + 0x3c * i
							/ 2, 0xffcc00, 0);
					if (con.getState() == 0) {
						DrawUtil.drawText(g, TextUtils
								.formatTime(descTimer
										.getRemainingSeconds()), 0x75, 0x70
								+ 0x3c * i / 2, 0xffcc00, 17);
					} else {
						DrawUtil.drawText(
								g, "等待中", 0x75, 0x70 + 0x3c * i / 2, 0xffcc00,
								17);
					}
				}
			}
			break;
		case 2:
			// The third tab uses the same row layout and timer check as the first.
			if (typeThreeQueue != null) {
				for (i = 0; i < typeThreeQueue.size(); i++) {
					con = (EventRecord) ((Hashtable) typeThreeQueue
							.elementAt(i)).get("con");
					descTimer = (CountdownTimer) ((Hashtable) typeThreeQueue
							.elementAt(i)).get("descTimer");
					if (descTimer.getRemainingSeconds() == 0) {
						refreshUi();
						break;
					}
					DrawUtil.drawNumberString(g,
							4, String.valueOf(con.getNum()), 0x1d,
							0x6d + 0x3c * i / 2, 0x21);
					DrawUtil.drawText(g, GameData
							.getSoldierName(con.getType()), 0x1c, 0x70 + 0x3c * i
							/ 2, 0xffcc00, 0);
					if (con.getState() == 0) {
						DrawUtil.drawText(g, TextUtils
								.formatTime(descTimer
										.getRemainingSeconds()), 0x75, 0x70
								+ 0x3c * i / 2, 0xffcc00, 17);
					} else {
						DrawUtil.drawText(
								g, "等待中", 0x75, 0x70 + 0x3c * i / 2, 0xffcc00,
								17);
					}
				}
			}
			break;
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable response,
			int requestId, String extraText) {
		super.onServerResponse(status, response, requestId, extraText);
		if (response == null) {
			return;
		}
		// Only tag 0 is sent by this page.
		if (requestId == 0) {
			// The vectors are replaced before parsing, so entries from an earlier response never
			// mix with new ones.
			typeOneQueue = new Vector();
			typeTwoQueue = new Vector();
			typeThreeQueue = new Vector();
			Vector list = EventRecord.loadEvents(response);
			// An empty list shows "暂无征兵序列" (no recruitment queue); its listener closes this page,
			// and the vectors stay empty.
			if (list.size() == 0) {
				TableCallback listener = new EmptyQueueListener(
						this);
				GameView.push(new ConfirmDialog(this, listener,
						"暂无征兵序列"));
			}
			for (int i = 0; i < list.size(); i++) {
				Hashtable one = new Hashtable();
				EventRecord con = (EventRecord) list
						.elementAt(i);
				CountdownTimer descTimer = new CountdownTimer();
				// Each timer starts from the event's time value at the moment the response is
				// handled.
				descTimer.start(con.getTime());
				one.put("con", con);
				one.put("descTimer", descTimer);
				if (con.getCategory() == 1 || con.getCategory() == 4) {
					typeOneQueue.addElement(one);
				} else if (con.getCategory() == 2) {
					typeTwoQueue.addElement(one);
				} else if (con.getCategory() == 3) {
					typeThreeQueue.addElement(one);
				}
			}
		}
	}

	@Override
	public final void enter() {
		super.enter();
		// The list is requested again on entry, so the page shows current jobs when the player
		// comes back to it.
		refreshUi();
	}

}
