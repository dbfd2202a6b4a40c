/*
 * Leaderboard panel with two modes. Mode 1 lists entries six per page with one enlarged selected
 * row, and mode 2 is a search form with name and sort fields. reload sets up sprites and hit areas
 * for the current mode; update handles taps and sends requests; onServerResponse routes replies by
 * request id: 1 for the list, 2 for a search, 3 and 4 for detail lookups. The pending request is
 * kept so exit can cancel it.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.EntryInfo;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.GameController;

public final class RankingScreen extends AbstractPanel {
	/**
	 * Rows from the latest list or search reply; page p shows indexes p*6 to p*6+5, so page 1, row
	 * 2 is index 8.
	 */
	private EntryInfo[] entries;
	private int selectedRow, rankType, page;
	int mode;
	String searchName, searchSort;
	/**
	 * One scrolling name label per visible row, reused on each paint through replaceText.
	 */
	private ScrollText[] rows;
	private FrameAnimator header;
	private FrameAnimator cursor;
	private HttpRequest request;
	private BitmapImage[] rankIcons;

	public RankingScreen(Layer parent, int rankType) {
		super(parent, (short) 107);

		this.rankType = rankType;
		this.mode = 1;
		this.rows = new ScrollText[6];
		
		int length = rows.length;
		for (int i = 0; i < length; i++) {
			rows[i] = new ScrollText(null, 0x00FF00, 0);
		}

		subSprite = new FrameAnimator(panelId);
		header = new FrameAnimator(panelId);
		cursor = new FrameAnimator(panelId);
		rankIcons = GameData.getWswImages();
		reload(true);
	}

	/**
	 * In mode 1 it resets page and selection. Only when b is true does it hide the panel, show the
	 * waiting indicator and send request 1. reload(false) keeps the entries already loaded, which
	 * is how search results get listed. Mode 2 does not use b.
	 */
	final void reload(boolean b) {
		if (mode == 1) {
			selectedRow = 0;
			page = 0;

			mainSprite.setSequence(0);
			mainSprite.setFrame(0);

			subSprite.setSequence(0);
			subSprite.setFrame(1);
			
			header.setStartFrame(2);
			header.setMaxFrame(5);
			// Header frames run 2 to 5 and cursor frames start at 6, so rankType 4 gives header
			// frame 5 and cursor frame 9.
			header.setFrame(rankType + 1);
			
			// 游标
			cursor.setFrame(rankType + 5);
			
			loadHitAreas(subSprite);

			// 查看排行榜
			if (b) {
				setVisible(false);
				GameController.showWaiting();
				request = new HttpRequest(1, "&comtype=1108&type=" + rankType,
						GameController.serverUrl, this);
				HttpWorker.dispatch(request);
			}
		} else if (mode == 2) {
			selectedRow = 0;
			mainSprite.setSequence(1);
			mainSprite.setFrame(0);
			subSprite.setSequence(1);
			subSprite.setFrame(rankType);
			// The form starts with an empty sort and, for rank types 1, 2 and 4, the player's
			// account as the name.
			searchSort = "";

			if (rankType == 1 || rankType == 4 || rankType == 2) {
				searchName = GameView.getLogic().getAccount();
			} else {
				searchName = "";
			}

			loadHitAreas(mainSprite);
		}
	}

	@Override
	public final void exit() {
		super.exit();

		if (request != null) {
			request.cancel();
		}

		if (cursor != null) {
			cursor.release();
			cursor = null;
		}

		if (header != null) {
			header.release();
			header = null;
		}
		
		entries = null;
		rankIcons = null;
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		if (mode == 1) {
			super.update(keyCode, x, y);

			// Events with -1 coordinates carry no tap and are skipped.
			if (x != -1 && y != -1) {
				if (isInScreenRect(x, y, getHitArea(18))) {
					// 返回
					closeCurrentPanel();
					return;
				}

				if (isInScreenRect(x, y, getHitArea(17))) {
					// 查询
					GameView.resetInput();
					mode = 2;
					reload(true);
					return;
				}

				if (isInScreenRect(x, y, getHitArea(14))) {
					// 首页
					page = 0;
					return;
				}

				if (isInScreenRect(x, y, getHitArea(15))) {
					// 上一页
					if (page > 0) {
						page--;
					}
					return;
				}

				// Next page steps forward only if an entry exists past this page. With 12 entries,
				// page 0 moves on since 6 <= 11; page 1 stays since 12 > 11.
				if (isInScreenRect(x, y, getHitArea(16))) {
					// 下一页
					if ((page + 1) * 6 <= entries.length - 1) {
						page++;
					}
					return;
				}

				// Hit areas come in pairs per slot: i*2 is the rank cell and i*2+1 the name. There
				// are seven slots because the enlarged row takes two.
				int i;
				for (i = 0; i < 7; i++) {
					// 放大后的那一行不响应
					if (i != selectedRow + 1) {
						if (isInScreenRect(x, y, getHitArea(i * 2))
								|| isInScreenRect(x, y, getHitArea(i * 2 + 1))) {
							break;
						}
					}
				}

				if (i < 7) {
					// Slots after the enlarged row map back one row. With selectedRow 2, tapping
					// slot 4 selects row 3, while tapping slot 1 selects row 1.
					if (i > selectedRow) {
						selectedRow = i - 1;
					} else {
						selectedRow = i;
					}
					return;
				}

				// Detail button on the enlarged row, 22 pixels lower for each row down.
				if (isInScreenRect(x, y, new short[] { 176,
						(short) (63 + 43 + selectedRow * 22), 38, 17 })) {
					if (selectedRow >= 6) {
						return;
					}

					int idx = page * 6 + selectedRow;
					if (selectedRow <= 6 && idx < entries.length) {
						EntryInfo ei = entries[idx];

						// Types 1 and 2 look up by name and map position (request 3), and type 3
						// by name (request 4); both replies show desc in a dialog. Type 4 opens
						// the general detail page with the entry's extra value as the id.
						switch (rankType) {
						case 1:
						case 2:
							String s = ei.getName();
							int i2 = ei.getPosX();
							int j2 = ei.getPosY();

							GameController.showWaiting();
							StringBuffer sb = new StringBuffer(
									"&comtype=1048&name=").append(s).append(
									"&x=").append(i2).append("&y=").append(j2);
							
							request = new HttpRequest(3, sb.toString(),
									GameController.serverUrl, this);
							HttpWorker.dispatch(request);
							break;

						case 3:
							s = ei.getName();

							GameController.showWaiting();
							request = new HttpRequest(4, "&comtype=1046&uname="
									+ s, GameController.serverUrl, this);
							HttpWorker.dispatch(request);
							break;

						case 4:
							// 武将排行
							GameView.push(new GeneralDetail(RankingScreen.this, ei
									.getExtValue()));
							break;
						}
					}
				}
			}
		} else if (mode == 2) {
			// 查询
			if (x != -1 && y != -1) {
				if (isInScreenRect(x, y, getHitArea(3))) {
					// 返回
					mode = 1;
					reload(true);
					return;
				}

				// When both fields test as null or as the literal "", a tip dialog is shown and no
				// request 2 is sent.
				if (isInScreenRect(x, y, getHitArea(2))) {
					// 查询
					if ((searchName == null || searchName == "")
							&& (searchSort == null || searchSort == "")) {
						GameView
								.push(new ConfirmDialog(this, null,
										"\u8bf7\u8f93\u5165\u60a8\u6240\u9700\u8981\u67e5\u8be2\u540d\u79f0\u6216\u8005\u67e5\u8be2"
												+ "\u6392\u884c\uff01"));
						return;
					}

					GameController.showWaiting();
					StringBuffer sb = new StringBuffer(
							"&comtype=1109&type=").append(rankType).append("&name=")
							.append(searchName).append("&sort=").append(searchSort);
					
					request = new HttpRequest(2, sb.toString(),
							GameController.serverUrl, this);
					HttpWorker.dispatch(request);
				} else if (isInScreenRect(x, y, getHitArea(1))) {
					// 名称
					GameController.showInputWithDefault(new FooterTextListener(this),
							"\u8bf7\u8f93\u5165\u67e5\u627e\u7684\u540d\u79f0", searchName, 20);
				} else if (isInScreenRect(x, y, getHitArea(0))) {
					// Hit area 0 edits the sort and hit area 1 edits the name, each through an
					// input box prefilled with the current value.
					GameController.showInputWithDefault(new HeaderTextListener(this),
							"\u8bf7\u8f93\u5165\u67e5\u627e\u7684\u6392\u884c", searchSort, 20);
				}
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		if (mode == 1) {
			int i;

			// The cursor moves 22 pixels per row and stops at slot 5.
			if (selectedRow < 5) {
				i = selectedRow;
			} else {
				i = 5;
			}

			if (cursor != null) {
				cursor.setOffsetY(i * 22);
				cursor.draw(g);
			}

			if (header != null) {
				header.draw(g);
			}

			// The highlight is 43 pixels tall, two slots, starting at y 83 plus 22 per row.
			if (selectedRow < 6) {
				g.setColor(0xFFFF00);
				g.strokeRect(24, selectedRow * 22 + 63 + 20, 193, 43);
			} else {
				g.setColor(0xFFFF00);
				g.strokeRect(74, 239, 147, 20);
			}

			if (entries != null) {
				for (i = 0; i < 6; i++) {
					int j = page * 6 + i;
					if (j >= entries.length) {
						break;
					}

					int k;
					// Rows up to the selected one use slot i's hit areas. Rows after it use slot
					// i+1, which steps over the second half of the enlarged row.
					if (i <= selectedRow) {
						k = i * 2;
					} else {
						k = i * 2 + 2;
					}

					// 排行
					DrawUtil.drawNumberInRect(g, 3, String
							.valueOf(entries[j].getSort()), getHitArea(k));

					// 姓名
					rows[i].replaceText(entries[j].getName());
					rows[i].drawInBounds(g, getHitArea(k + 1));
					
					// Only the enlarged row (row 5 when selectedRow is 6) shows the entry's
					// number. For types 1, 2 and 4 it also shows an icon picked by cid, which
					// counts from 1.
					if (i == selectedRow || (selectedRow == 6 && i == 5)) {
						int row;
						switch (rankType) {
						case 1:
						case 2:
							EntryInfo ei = entries[j];
							row = selectedRow;
							
							if (row >= 6) {
								row = 5;
							}
							
							String str = String.valueOf(ei.getNum());
							int cid = ei.getCid();
							
							DrawUtil.drawOutlinedText(g, str, 129, row * 22 + (63 + 45), 0xFFFF00, 0, 17);
							DrawUtil.drawImage(g, rankIcons[cid - 1], 29, row * 22 + (63 + 46), 20);
							break;

						case 3:
							ei = entries[j];
							row = selectedRow;
							if (row >= 6) {
								row = 5;
							}
							
							str = String.valueOf(ei.getNum());
							DrawUtil.drawOutlinedText(g, str, 126, row * 22 + (63 + 45), 0xFFFF00, 0, 17);
							break;

						case 4:
							// 武将排行
							ei = entries[j];
							row = selectedRow;
							
							if (row >= 6) {
								row = 5;
							}

							str = String.valueOf(ei.getNum());
							cid = ei.getCid();
							DrawUtil.drawOutlinedText(g, str, 138, row * 22 + (63 + 45), 0xFFFF00, 0, 17);
							DrawUtil.drawImage(g, rankIcons[cid - 1], 29, row * 22 + (63 + 46), 20);
							break;
						}
					}
				}
			}
		} else if (mode == 2) {
			if (searchName != null) {
				DrawUtil.drawTextInRectAligned(g, searchName,
						getHitArea(1), 0xFFFF00, 0, 20);
			}

			if (searchSort != null) {
				DrawUtil.drawTextInRectAligned(g, searchSort,
						getHitArea(0), 0xFFFF00, 0, 20);
			}
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String msg) {
		super.onServerResponse(status, data, requestId, msg);
		if (data != null) {
			// Request 1 also makes the panel visible again after reload hid it.
			if (requestId == 1) {
				entries = EntryInfo.load(data);
				page = 0;
				setVisible(true);
			} else if (requestId == 2) {
				entries = EntryInfo.load(data);
				page = 0;
				// An empty search reply shows a tip dialog with ReloadListener as callback and
				// stays in mode 2. Otherwise the screen returns to mode 1 without refetching, so
				// the search results are listed.
				if (entries == null || entries.length == 0) {
					ReloadListener cb = new ReloadListener(this);
					GameView.push(new ConfirmDialog(RankingScreen.this, cb,
							"\u5f88\u62b1\u6b49\uff0c\u6682\u65f6\u6ca1\u6709\u67e5\u8be2\u5230\u76f8\u5173\u6392\u884c\u4fe1\u606f\u3002"));
				} else {
					mode = 1;
					reload(false);
				}
			} else if (requestId == 3 || requestId == 4) {
				GameView.push(new ConfirmDialog(this, null,
						data.getString("desc")));
			}
		}
	}
}
