/*
 * Fetches one report by message id with a comtype 1060 request and parses the reply into a list of
 * `CityData` records. `update` swaps `subSprite` frames and hit areas to change tab, and pages
 * backward or forward through the records. Each page move refreshes the icon and name frames, the
 * result text and the soldier-name labels for the record at `currentIndex`. `paint` draws the
 * chosen tab from that same record. All of this state is shared under `lock`, because the server
 * reply comes in on a separate path from input and drawing.
 */
package com.lanbebex.dragonsanguo.mail;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.CityData;
import com.lanbebex.dragonsanguo.data.MailMessage;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Detail view of one battle report: a list of city records fetched from the server, paged one at a
 * time with previous/next, shown on three tabs.
 */
public final class ReportDetailPage extends AbstractPanel {

	/**
	 * Index of the record shown; the paging code clamps it to 0..size-1.
	 */
	private int              currentIndex;
	/**
	 * Eight labels; entry i holds the soldier name of army i and is drawn in hit area i+3 on tab
	 * 0.
	 */
	private Vector           itemLabels;
	private String           messageId;
	/**
	 * Stays null until the first reply is parsed, so `update` and `paint` check for null before
	 * using it.
	 */
	private Vector           records;
	private ScrollText       resultLabel;
	private int              tab;
	private FrameAnimator    banner;
	private FrameAnimator    frame;
	private FrameAnimator    cityIcon;
	private FrameAnimator    cityName;
	private FrameAnimator    actionButton;
	private byte[]           lock = new byte[0];

	public ReportDetailPage(String string, Layer panel) {
		super(panel, (short) 76);
		messageId = string;
		banner = new FrameAnimator((short) 76, 3);
		frame = new FrameAnimator((short) 76, 9);
		// `subSprite` is inherited; frames 10, 11 and 12 are one per tab and also supply that
		// tab's hit areas.
		subSprite = new FrameAnimator((short) 76, 10);
		subSprite.setStartFrame(10);
		subSprite.setMaxFrame(12);
		cityIcon = new FrameAnimator((short) 76, 13);
		cityIcon.setStartFrame(13);
		cityIcon.setMaxFrame(19);
		// Record values map to frames by offset: `cityIcon` uses cityId+12, and `cityName` uses
		// ownerId+19.
		cityName = new FrameAnimator((short) 76, 20);
		cityName.setStartFrame(20);
		cityName.setMaxFrame(21);
		actionButton = new FrameAnimator((short) 76, 22);
		actionButton.setStartFrame(22);
		actionButton.setMaxFrame(23);
		// The first hit areas come from `frame`; choosing a tab replaces them with `subSprite`'s.
		loadHitAreas(frame);
		resultLabel = new ScrollText("", 16763904, -1);
		resultLabel.setMode(1);
		itemLabels = new Vector();
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		itemLabels.addElement(new ScrollText("", 16763904, -1));
		// For example, id "42" gives "&comtype=1060&id=42&type=1"; request id 0 is the only one
		// `onServerResponse` parses.
		StringBuffer stringBuffer = new StringBuffer("&comtype=1060").append("&id=" + messageId).append("&type=1");
		HttpWorker.dispatch(new HttpRequest(0, stringBuffer.toString(), GameController.serverUrl, this));
	}

	@Override
	public final void exit() {
		super.exit();
		banner.release();
		frame.release();
		cityIcon.release();
		cityName.release();
		actionButton.release();
	}

	@Override
	public final void update(int key, int x, int y) {
		// Counts through armies when either paging branch refreshes the labels; starts at 0 on
		// each call.
		int armyIndex = 0;
		synchronized (lock) {
			super.update(key, x, y);
			// Tab buttons are fixed screen rectangles, not hit areas, so they keep working after
			// `loadHitAreas` switches layouts.
			if (isInScreenRect(x, y, new short[] { 26, 109, 62, 17 })) {
				tab = 0;
				subSprite.setFrame(10);
				loadHitAreas(subSprite);
			} else if (isInScreenRect(x, y, new short[] { 93, 109, 56, 17 })) {
				tab = 1;
				subSprite.setFrame(11);
				loadHitAreas(subSprite);
			} else if (isInScreenRect(x, y, new short[] { 156, 111, 60, 18 })) {
				tab = 2;
				subSprite.setFrame(12);
				loadHitAreas(subSprite);
			} else {
				// Previous record
				if (isInScreenRect(x, y, new short[] { 116, 237, 52, 22 })) {
					if (records == null) {
						return;
					}
					int newIndex;
					// At index 0 the index stays 0.
					if (currentIndex - 1 < 0) {
						newIndex = 0;
					} else {
						newIndex = currentIndex - 1;
						currentIndex = newIndex;
					}
					currentIndex = newIndex;
					// Finds the record at `currentIndex` and shows its icon, name frame and result
					// text.
					for (int i = 0; i < records.size(); ++i) {
						final CityData data = (CityData) records.elementAt(i);
						if (i == currentIndex) {
							cityIcon.setFrame(data.getCityId() + 13 - 1);
							cityName.setFrame(data.getOwnerId() + 20 - 1);
							resultLabel.setText(data.getNotice());
							break;
						}
					}
					// Sets a soldier name for each army in the new record; labels past its army
					// count keep their earlier text.
					final Vector armies = ((CityData) records.elementAt(currentIndex)).getArmies();
					while (armyIndex < armies.size()) {
						final String soldierName = GameData.getSoldierName(Integer
								.parseInt(((Hashtable) armies.elementAt(armyIndex)).get("type").toString()));
						((ScrollText) itemLabels.elementAt(armyIndex)).setText(soldierName);
						++armyIndex;
					}
					return;
				}
				// Next record
				if (isInScreenRect(x, y, new short[] { 171, 238, 49, 21 })) {
					if (records == null) {
						return;
					}
					int newIndex;
					// With 5 records, index 3 gives 4 and index 2 gives 3; with a single record
					// the index stays 0.
					if (currentIndex + 1 >= records.size() - 1) {
						newIndex = records.size() - 1;
					} else {
						newIndex = currentIndex + 1;
						currentIndex = newIndex;
					}
					currentIndex = newIndex;
					for (int j = 0; j < records.size(); ++j) {
						final CityData data2 = (CityData) records.elementAt(j);
						if (j == currentIndex) {
							cityIcon.setFrame(data2.getCityId() + 13 - 1);
							cityName.setFrame(data2.getOwnerId() + 20 - 1);
							resultLabel.setText(data2.getNotice());
							break;
						}
					}
					final Vector armies2 = ((CityData) records.elementAt(currentIndex)).getArmies();
					while (armyIndex < armies2.size()) {
						final String soldierName2 = GameData.getSoldierName(Integer
								.parseInt(((Hashtable) armies2.elementAt(armyIndex)).get("type").toString()));
						((ScrollText) itemLabels.elementAt(armyIndex)).setText(soldierName2);
						++armyIndex;
					}
					return;
				}
				// Close button.
				if (isInScreenRect(x, y, new short[] { 156, 265, 66, 25 })) {
					closeCurrentPanel();
				}
			}
		}
	}

	@Override
	public final void paint(final Painter painter) {
		synchronized (lock) {
			super.paint(painter);
			frame.draw(painter);
			banner.draw(painter);
			subSprite.draw(painter);
			cityIcon.draw(painter);
			// `cityName` is skipped only while its frame is 23.
			if (cityName.getFrame() != 23) {
				cityName.draw(painter);
			}
			switch (tab) {
			case 0: {
				loadHitAreas(subSprite);
				if (records == null || records.size() == 0) {
					break;
				}
				final CityData data = (CityData) records.elementAt(currentIndex);
				DrawUtil.drawTextInRect(painter, data.getCityName(), getHitArea(0), 3390208, 17);
				// Both branches draw the owner name; only the `actionButton` frame differs, 22
				// when the name is non-empty and 23 otherwise.
				if (!"".equals(data.getOwnerName()) && data.getOwnerName() != null) {
					DrawUtil.drawTextInRect(painter, data.getOwnerName(), new short[] { 60, 132, 38, 16 }, 16763904,
							0);
					actionButton.setFrame(22);
					actionButton.draw(painter);
				} else {
					DrawUtil.drawTextInRect(painter, data.getOwnerName(), new short[] { 60, 132, 38, 16 }, 16763904,
							0);
					actionButton.setFrame(23);
					actionButton.draw(painter);
				}
				final Vector armies = data.getArmies();
				final Vector generals = data.getGenerals();
				// Entries sit three per row, with x starting at 45 and stepping 65, and y starting
				// at 155 and stepping 28: i=0 at (45,155), i=2 at (175,155), i=3 at (45,183).
				int n2 = 45;
				int n3 = 155;
				final StringBuffer sb = new StringBuffer();
				for (int i = 0; i < armies.size(); ++i) {
					final Hashtable hashtable = (Hashtable) armies.elementAt(i);
					final Hashtable hashtable2 = (Hashtable) generals.elementAt(i);
					if (i % 3 == 0 && i != 0) {
						n2 = 45;
						n3 += 28;
					} else if (i % 3 != 0) {
						n2 += 65;
					}
					// Shows army count over general count, for example 120 and 3 give "120/3";
					// `generals` is read in parallel with `armies` by the same index.
					sb.append(hashtable.get("count").toString());
					sb.append("/");
					sb.append(hashtable2.get("count").toString());
					DrawUtil.drawNumberString(painter, 4, sb.toString(), n2, n3, 33);
					((ScrollText) itemLabels.elementAt(i)).drawInBounds(painter, getHitArea(i + 3));
					// Clears the buffer so the next entry starts empty.
					sb.setLength(0);
				}
				break;
			}
			case 1: {
				if (records == null || records.size() == 0) {
					break;
				}
				final CityData data2 = (CityData) records.elementAt(currentIndex);
				DrawUtil.drawTextInRect(painter, data2.getCityName(), getHitArea(0), 3390208, 17);
				// Tab 1 draws food, population, troops and wealth in hit areas 1–4.
				DrawUtil.drawNumberInRect(painter, 2, String.valueOf(data2.getFood()), getHitArea(1));
				DrawUtil.drawNumberInRect(painter, 2, String.valueOf(data2.getPopulation()), getHitArea(2));
				DrawUtil.drawNumberInRect(painter, 2, String.valueOf(data2.getTroops()), getHitArea(3));
				DrawUtil.drawNumberInRect(painter, 2, String.valueOf(data2.getWealth()), getHitArea(4));
				break;
			}
			case 2: {
				if (records == null || records.size() == 0) {
					break;
				}
				DrawUtil.drawTextInRect(painter, ((CityData) records.elementAt(currentIndex)).getCityName(),
						getHitArea(0), 3390208, 17);
				// Tab 2 shows the result notice taken from the "booty" field.
				resultLabel.drawInBounds(painter, getHitArea(1));
				break;
			}
			}
		}
	}

	@Override
	public final void onServerResponse(final int status, final DataTable dataTable, final int requestId, final String s) {
		synchronized (lock) {
			super.onServerResponse(status, dataTable, requestId, s);
			// Only a reply with data to request 0 is parsed; any other reply stops after the base
			// class handles it.
			if (dataTable == null || requestId != 0) {
				return;
			}
			// Each parsed reply replaces `records` entirely; `currentIndex` is left as it was.
			records = new Vector();
			final MailMessage mailMessage = new MailMessage();
			mailMessage.setMsgId(dataTable.getString("MIL.msgID"));
			mailMessage.setType(dataTable.getInt("MIL.type"));
			mailMessage.setName(dataTable.getString("MIL.msgName"));
			mailMessage.setSender(dataTable.getString("MIL.msgSendName"));
			mailMessage.setTime(dataTable.getString("MIL.msgTime"));
			mailMessage.setMeat(dataTable.getString("MIL.msgMeat"));
			mailMessage.setStatus(dataTable.getInt("MIL.status"));
			// Fields are read from keys like "WI.0.WBI.cName" for record 0; the server's wood,
			// iron and stone values go to population, troops and wealth.
			for (int sizeof = dataTable.sizeOf("WI"), i = 0; i < sizeof; ++i) {
				final CityData cityData = new CityData();
				cityData.setCityId(dataTable.getInt("WI." + i + ".WBI.type"));
				cityData.setOwnerId(dataTable.getInt("WI." + i + ".WBI.result"));
				cityData.setCityName(dataTable.getString("WI." + i + ".WBI.cName"));
				cityData.setOwnerName(dataTable.getString("WI." + i + ".WBI.gName"));
				cityData.setNotice(dataTable.getString("WI." + i + ".WBI.booty"));
				cityData.setPopulation(dataTable.getInt("WI." + i + ".WBI.wood"));
				cityData.setTroops(dataTable.getInt("WI." + i + ".WBI.iron"));
				cityData.setWealth(dataTable.getInt("WI." + i + ".WBI.stone"));
				cityData.setFood(dataTable.getInt("WI." + i + ".WBI.food"));
				// "SCI" entries become armies and "SCID" entries become generals; each is a
				// Hashtable holding Integer "type" and "count".
				for (int sizeof2 = dataTable.sizeOf("WI." + i + ".SCI"), j = 0; j < sizeof2; ++j) {
					final Hashtable hashtable = new Hashtable();
					hashtable.put("type", new Integer(dataTable.getInt("WI." + i + ".SCI." + j + ".type")));
					hashtable.put("count", new Integer(dataTable.getInt("WI." + i + ".SCI." + j + ".count")));
					cityData.getArmies().addElement(hashtable);
				}
				for (int sizeof3 = dataTable.sizeOf("WI." + i + ".SCID"), k = 0; k < sizeof3; ++k) {
					final Hashtable hashtable2 = new Hashtable();
					hashtable2.put("type", new Integer(dataTable.getInt("WI." + i + ".SCID." + k + ".type")));
					hashtable2.put("count", new Integer(dataTable.getInt("WI." + i + ".SCID." + k + ".count")));
					cityData.getGenerals().addElement(hashtable2);
				}
				records.addElement(cityData);
			}
			// The first record sets the icon, name frame and result text, while the soldier labels
			// come from the record at `currentIndex`.
			final CityData cityData2 = (CityData) records.elementAt(0);
			cityIcon.setFrame(cityData2.getCityId() + 13 - 1);
			cityName.setFrame(cityData2.getOwnerId() + 20 - 1);
			resultLabel.setText(cityData2.getNotice());
			final Vector armies2 = ((CityData) records.elementAt(currentIndex)).getArmies();
			for (int l = 0; l < armies2.size(); ++l) {
				final String soldierName = GameData.getSoldierName(
						Integer.parseInt(((Hashtable) armies2.elementAt(l)).get("type").toString()));
				((ScrollText) itemLabels.elementAt(l)).setText(soldierName);
			}
		}
	}
}
