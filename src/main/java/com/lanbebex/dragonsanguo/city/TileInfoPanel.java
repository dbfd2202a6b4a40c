/*
 * Shows the details of one world-map tile and the actions its buttons offer. The constructor maps
 * tile.index to a category, which picks the frame whose hit areas are loaded and which fields
 * paint draws. Touches on the sprite's markers close the panel, open a legion list to act on the
 * tile, compose mail, send a comtype 1073 request, confirm an abandon, or ask the server with
 * comtype 1203 whether the city may move there. onServerResponse records a granted move in
 * moveGranted, and a later update call carries it out.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.army.ui.LegionListPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data.GuildInfo;
import com.lanbebex.dragonsanguo.data.PlayerSlot;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.WorldMap;
import com.lanbebex.dragonsanguo.mail.MailComposePage;

import app.graphics.Painter;

public final class TileInfoPanel extends AbstractPanel {
	private FrameAnimator headerButton = new FrameAnimator(
			(short) 78);

	private FrameAnimator frameImage = new FrameAnimator(
			(short) 78);

	private String materialName;
	private String countryName;
	/**
	 * tile.kind and tile.level act as the tile's x and y: they are drawn in hit areas 0 and 1 and
	 * sent as x and y.
	 */
	PlayerSlot tile;
	private int category;
	private ScrollText noteText;
	private ScrollText nameText;
	/**
	 * Set by a request 2 reply whose result is not 1, and consumed by the next update whose touch
	 * hits none of markers 0 to 9.
	 */
	private boolean moveGranted;

	public TileInfoPanel(Layer layer, PlayerSlot tile) {
		super(layer, (short) 78);
		headerButton.setFrame(6);
		headerButton.setStartFrame(6);
		headerButton.setMaxFrame(11);
		this.tile = tile;
		layer.setVisible(true);

		// Index 0 gives category 6; 1 to 3 give 0 with a country name; 4 gives 1; 5 gives 2; 6 to
		// 9 give 3 with a material name; 11 to 43 give 4; and 99 gives 5.
		if (tile.index == 0) {
			category = 6;
		} else if (tile.index > 0 && tile.index < 4) {
			category = 0;
			switch (tile.index) {
			case 1:
				countryName = "魏国";
				break;
			case 2:
				countryName = "蜀国";
				break;
			case 3:
				countryName = "吴国";
				break;
			}
		} else if (tile.index == 4) {
			category = 1;
		} else if (tile.index == 5) {
			category = 2;
		} else if (tile.index > 5 && tile.index < 10) {
			category = 3;
			switch (tile.index) {
			case 6:
				materialName = "木材";
				break;
			case 7:
				materialName = "石矿";
				break;
			case 8:
				materialName = "铁矿";
				break;
			case 9:
				materialName = "粮田";
				break;
			}
		} else if (tile.index > 10 && tile.index < 44) {
			category = 4;
		} else if (tile.index == 99) {
			category = 5;
		}
		// Categories 4 and 5 share frame 5; category 6 matches no case, so frameImage keeps its
		// initial frame.
		switch (category) {
		case 0:
			frameImage.setFrame(1);
			break;
		case 1:
			frameImage.setFrame(2);
			break;
		case 2:
			frameImage.setFrame(3);
			break;
		case 3:
			frameImage.setFrame(4);
			break;
		case 4:
		case 5:
			frameImage.setFrame(5);
			break;
		}
		loadHitAreas(frameImage);
		// Both scroll texts start empty and are refilled in paint from tile.tag and tile.note on
		// every frame.
		this.noteText = new ScrollText(
				null, 16763904, 0);
		this.nameText = new ScrollText(
				null, 16763904, 0);
	}

	/**
	 * The handler keeps the coordinates and action type, and the LegionListPage pushed on top
	 * receives it as callback along with this panel.
	 */
	private void startAction(int x, int y, int type) {
		ClaimWithTypeHandler callback = new ClaimWithTypeHandler(this, x, y, type);
		GameView.push(new LegionListPage(callback, this, (byte) 0));
	}

	@Override
	public final void exit() {
		super.exit();
		headerButton.release();
		headerButton = null;
		frameImage.release();
		frameImage = null;
	}

	@Override
	public final void update(int frameCount, int touchX, int touchY) {
		super.update(frameCount, touchX, touchY);
		if (mainSprite != null) {
			// Recentres the world map on the player's order coordinates before closing.
			if (isInScreenRect(touchX, touchY, mainSprite.getMarker(0))) {
				WorldMap.resetView(GameView.getLogic().getOrder().getX(),
						GameView.getLogic().getOrder().getY());
				closeCurrentPanel();
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(1))) {
				closeCurrentPanel();
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(2))) {
				// Markers 2 to 5 start the same flow with action types 1, 2, 4 and 3, in that
				// order.
				startAction(tile.kind, tile.level, 1);
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(3))) {
				startAction(tile.kind, tile.level, 2);
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(4))) {
				startAction(tile.kind, tile.level, 4);
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(5))) {
				startAction(tile.kind, tile.level, 3);
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(6))) {
				MailComposePage msgSend = new MailComposePage(0, this,
						(short) 73);
				System.out.println("msg.getMsgSendName()" + tile.tag);
				// Only categories 0 and 4 fill in a recipient. For category 4, the text after the
				// first dot is used, so a tag a.b gives b, and a tag without a dot is used whole
				// because indexOf returns -1.
				if (category == 0) {
					msgSend.setRecipient(tile.tag);
				} else if (category == 4) {
					msgSend.setRecipient(tile.tag.substring(tile.tag
							.indexOf(".") + 1));
				}
				GameView.push(msgSend);
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(7))) {
				GameController.showWaiting();
				// Request 0 carries the same name as the mail recipient plus type=1, and its
				// reply's desc is shown in a plain dialog.
				StringBuffer buf = new StringBuffer("&comtype=1073");
				if (category == 0) {
					buf.append("&name=" + tile.tag);
				} else if (category == 4) {
					buf.append("&name="
							+ tile.tag.substring(tile.tag.indexOf(".") + 1));
				}
				buf.append("&type=1");
				HttpWorker.dispatch(new HttpRequest(0, buf.toString(),
						GameController.serverUrl, this));
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(8))) {
				SendPositionListener dialogCallback = new SendPositionListener(
						this);
				GameView.push(new ConfirmDialog(this, dialogCallback,
						"确定放弃吗？",ConfirmDialog.CONFIRM));
			} else if (isInScreenRect(touchX, touchY, mainSprite.getMarker(9))) {
				// Request 2 asks whether the city may move to this tile; onServerResponse handles
				// the answer.
				GameController.showWaiting();
				HttpWorker
						.dispatch(new HttpRequest(
								2,
								"&comtype=1203&x=" + tile.kind + "&y="
										+ tile.level,
								GameController.serverUrl, this));
			} else if (this.moveGranted) {
				GameView.clear();
				CityMapView mapScreen = new CityMapView();
				mapScreen.appendNext(new MainCityScreen(mapScreen));
				GameView.push(mapScreen);
				GuildInfo order = GameView.getLogic().getOrder();
				order.setCName(tile.tag);
				MainCityScreen.textDirty = true;
				order.setX(tile.kind);
				order.setY(tile.level);
				this.moveGranted = false;
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		headerButton.draw(g);
		frameImage.draw(g);
		DrawUtil.drawNumberInRect(g, 5, ""+tile.kind, getHitArea(0));
		DrawUtil.drawNumberInRect(g, 5, ""+tile.level, getHitArea(1));
		// Each category uses its own hit areas: category 2 puts the count in area 3 and the name
		// in area 2, while 0, 3 and 4 use area 5 for the count and area 3 for the name. Categories
		// 1 and 6 draw only the coordinates.
		switch (category) {
		case 0:
			DrawUtil.drawTextCentered(g, countryName, getHitArea(2), 16763904);
			DrawUtil.drawNumberInRect(g, 5, ""+tile.count, getHitArea(5));
			if (tile.tag != null) {
				this.nameText.replaceText(tile.tag);
				this.nameText.drawInBounds(g, getHitArea(3));
			}
			if (tile.note != null) {
				this.noteText.replaceText(tile.note);
				this.noteText.drawInBounds(g, getHitArea(4));
			}
			break;
		case 2:
			DrawUtil.drawNumberInRect(g, 5, ""+tile.count, getHitArea(3));
			if (tile.tag != null) {
				this.nameText.replaceText(tile.tag);
				this.nameText.drawInBounds(g, getHitArea(2));
			}
			break;
		case 3:
			DrawUtil.drawTextCentered(g, materialName, getHitArea(2), 16763904);
			DrawUtil.drawNumberInRect(g, 5, ""+tile.count, getHitArea(5));
			if (tile.tag != null) {
				this.nameText.replaceText(tile.tag);
				this.nameText.drawInBounds(g, getHitArea(3));
			}
			if (tile.note != null) {
				this.noteText.replaceText(tile.note);
				this.noteText.drawInBounds(g, getHitArea(4));
			}
			break;
		case 4:
			DrawUtil.drawTextCentered(g, GameData.getCityName(new StringBuilder(String
					.valueOf(tile.index)).toString()), getHitArea(2), 16763904);
			DrawUtil.drawNumberInRect(g, 5, ""+tile.count, getHitArea(5));
			if (tile.tag != null) {
				this.nameText.replaceText(tile.tag.substring(tile.tag
						.indexOf(".") + 1));
				this.nameText.drawInBounds(g, getHitArea(3));
				// Text before the first dot is shown as a label; a tag without a dot shows
				// an empty label.
				DrawUtil.drawTextInRectAligned(g, tile.tag.substring(0, Math.max(0, tile.tag
						.indexOf("."))), getHitArea(6), 14099, 12249499, 17);
			}
			if (tile.note != null) {
				this.noteText.replaceText(tile.note);
				this.noteText.drawInBounds(g, getHitArea(4));
			}
			break;
		case 5:
			DrawUtil.drawTextCentered(g, GameData.getCityName(new StringBuilder(String
					.valueOf(tile.index)).toString()), getHitArea(2), 16763904);
			DrawUtil.drawNumberInRect(g, 5, ""+tile.count, getHitArea(5));
			if (tile.tag != null) {
				this.nameText.replaceText(tile.tag);
				this.nameText.drawInBounds(g, getHitArea(3));
				DrawUtil.drawTextInRectAligned(g, "皇城", getHitArea(6), 14099, 12249499, 17);
			}
			if (tile.note != null) {
				this.noteText.replaceText(tile.note);
				this.noteText.drawInBounds(g, getHitArea(4));
			}
			break;
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String rawResponse) {
		super.onServerResponse(status, data, requestId, rawResponse);
		if (data != null) {
			if (requestId == 0
					|| requestId == 1) {
				String desc = data.getString("desc");
				GameView.push(new ConfirmDialog(this, null, desc));
			} else if (requestId == 2) {
				// Result 1 means the move was refused, and its desc is shown; any other result
				// sets moveGranted.
				int result = data.getInt("result");
				if (result == 1) {
					String desc = data.getString("desc");
					GameView.push(new ConfirmDialog(this, null, desc));
				} else {
					this.moveGranted = true;
				}
			}
		}
	}
}
