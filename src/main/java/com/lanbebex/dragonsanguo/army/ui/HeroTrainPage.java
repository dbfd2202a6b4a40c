/*
 * Shows one hero's stats and sends each tapped action to the matching sub-panel or request. The
 * stats come from the shared player info object of the game logic. Request id 0, sent on
 * construction with the hero's generalId, loads fresh values into that object. update maps overlay
 * markers 0 to 8 to action codes for handleAction. Depending on the action and the current stats,
 * handleAction pushes a HeroTrainPanel, an EquipmentPanel or a dialog, or sends request id 1. The
 * reply to request id 1 stores its desc and opens a UseItemPage for this hero.
 */
package com.lanbebex.dragonsanguo.army.ui;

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
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.reward.UseItemPage;

/**
 * 
 * 武将管理
 * 
 * 
 */
public final class HeroTrainPage extends AbstractPanel {
	private HttpRequest request;
	/**
	 * The hero this page manages; its generalId goes into every request sent from here.
	 */
	GeneralListing hero;
	/**
	 * The shared player info object from the game logic. The id 0 and id 26 replies load new
	 * values into it.
	 */
	private OfficerTemplate playerInfo;
	private BitmapImage badgeImage;
	private BitmapImage heroImage;
	/**
	 * The desc text from the id 1 reply.
	 */
	private String resultDesc;

	public HeroTrainPage(GeneralListing hero, Layer parent) {
		super(parent, (short) 26);
		this.hero = hero;
		this.overlaySprite = new FrameAnimator((short) 26, 1);
		this.loadHitAreas(this.mainSprite);
		// A shared image used by paint for the tiled progress bar; the portrait is looked up by
		// the hero's generalId.
		this.badgeImage = GameData.getWsImage();
		this.heroImage = GameData.getFaceImage(hero.getGeneralId());
		this.sendRequest(this, "&comtype=1023&gid=" + hero.getGeneralId(), 0);
		// playerInfo is read right after the request is sent. Until the reply arrives, paint shows
		// whatever the shared object already holds.
		this.playerInfo = GameView.getLogic().getPlayerInfo();
	}

	/**
	 * panel stays null when a case pushes its own dialog or sends a request, so only sub-panels
	 * reach the push at the end.
	 */
	private void handleAction(short action) {
		AbstractPanel panel = null;
		switch (action) {
		case 53:
			// At level 120 or above, request id 1 is sent instead of opening the train panel. Its
			// reply then opens a UseItemPage.
			if (this.playerInfo.getLevel() >= 120) {
				GameController.showWaiting();
				GameController.showWaiting();
				this.request = new HttpRequest(
						1,
						"&comtype=1174&gid=" + this.hero.getGeneralId(),
						GameController.serverUrl, this);
				HttpWorker.dispatch(this.request);
			} else {
				panel = new HeroTrainPanel(this.hero, this, action);
			}
			System.out.println("111111111111111111111");
			break;

		case 56:
			// The break inside the if keeps a hero whose hp is above 0 on action 56. Otherwise,
			// the train panel opens with action 64.
			if (this.playerInfo.getHp() > 0) {
				panel = new HeroTrainPanel(this.hero, this, action);
				break;
			}
			panel = new HeroTrainPanel(this.hero, this, (short) 64);
			break;
		case 57:
		case 59:
		case 61:
			// Actions 57, 59 and 61 need at least one free point from getRight(). With none, only
			// a notice dialog opens.
			if (this.playerInfo.getRight() <= 0) {
				panel = new ConfirmDialog(this, null, "很抱歉，您暂时没有可以添加的属性点。");
				break;
			}
			panel = new HeroTrainPanel(this.hero, this, action);
			break;
		case 64:
			panel = new EquipmentPanel(this.hero, this);
			break;
		case 141:
			// At level 0, reset shows the same notice. Otherwise, a confirm dialog with a
			// ConfirmCallback is pushed here directly, which leaves panel null.
			if (this.playerInfo.getLevel() == 0) {
				panel = new ConfirmDialog(this, null, "很抱歉，您暂时没有可以添加的属性点。");
				break;
			}
			ConfirmCallback resetCallback = new ConfirmCallback(this);
			GameView.push(new ConfirmDialog(this, resetCallback, "确定洗点吗(扣除20个元宝)？", ConfirmDialog.CONFIRM));
			break;
		// Covers actions 63 and 65 from update, and any other code passed in.
		default:
			panel = new HeroTrainPanel(this.hero, this, action);
			break;
		}

		if (panel != null) {
			GameView.push(panel);
		}
	}

	@Override
	public final void exit() {
		super.exit();
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		// Markers 0 to 8 map in order to actions 53, 56, 57, 59, 61, 63, 64, 65 and 141. The first
		// marker that contains the touch wins.
		if (this.overlaySprite != null) {
			if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(0))) {
				handleAction((short) 53);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(1))) {
				handleAction((short) 56);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(2))) {
				handleAction((short) 57);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(3))) {
				handleAction((short) 59);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(4))) {
				handleAction((short) 61);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(5))) {
				handleAction((short) 63);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(6))) {
				handleAction((short) 64);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(7))) {
				handleAction((short) 65);
			} else if (this.isInRectRaw(x, y, this.overlaySprite.getMarker(8))) {
				handleAction((short) 141);
			}
		}
	}

	@Override
	public final void paint(Painter g) {

		// The sprites are drawn first so that the text and the portrait land on top of them.
		if (this.mainSprite != null) {
			this.mainSprite.draw(g);
		}
		if (this.overlaySprite != null) {
			this.overlaySprite.draw(g);
		}
		// Level 119 or below shows one label, exactly 120 shows the other, and above 120 shows
		// neither.
		if (hero.getLevel() <= 119) {
			DrawUtil.drawOutlinedText(g, "升级", 134, 202, 0xffcc00, 0, 0);
		}
		if (hero.getLevel() == 120) {
			DrawUtil.drawOutlinedText(g, "转生", 134, 202, 0xffcc00, 0, 0);
		}

		DrawUtil.drawTextInRectAligned(g, "" + this.hero.getName(),
				this.getHitArea(0), 0xffffff, 0, 0);
		DrawUtil.drawNumberInRect(g, 8,
				"" + this.playerInfo.getRight(), this.getHitArea(1));
		DrawUtil.drawTextInRectAligned(g,
				"武将特性:" + this.playerInfo.getDesc(), this.getHitArea(7),
				0xffffff, 0, 0);
		DrawUtil.drawOutlinedText(g, new StringBuilder(String
				.valueOf(this.playerInfo.getLevel())).append("级").toString(),
				220, 237, 0xffffff, 0, 0);
		DrawUtil.drawOutlinedText(g, new StringBuilder(String
				.valueOf(this.playerInfo.getLevel())).append("级").toString(),
				220, 237, 0xffeda4, 0, 0);
		DrawUtil.drawOutlinedText(g, new StringBuilder(String.valueOf(this.playerInfo.getReborn()))
				.append("转").toString(), 220, 260, 0xffeda4, 0, 0);
		DrawUtil.drawNumberInRect(g, 8,
				"" + this.playerInfo.getHp(), this.getHitArea(2));
		DrawUtil.drawNumberInRect(g, 8, this.playerInfo.getDefend()
				+ "+" + this.playerInfo.getDefendAdd(), this.getHitArea(5));
		DrawUtil.drawNumberInRect(g, 8,
				"" + this.playerInfo.getUpgradePoint(), this.getHitArea(3));
		DrawUtil.drawNumberInRect(g, 8,
				this.playerInfo.getMaintenance() + "+"
						+ this.playerInfo.getMaintenanceAdd(),
				this.getHitArea(6));
		DrawUtil.drawNumberInRect(g, 8, this.playerInfo.getAttack()
				+ "+" + this.playerInfo.getAttackAdd(), this.getHitArea(4));
		// With anger state 0, the degree is drawn as a tiled bar at hit area 8's position. Any
		// other state shows a text line instead.
		if (this.playerInfo.getAngerState() == 0) {
			GameData.drawTiledProgress(g, this.badgeImage,
					this.playerInfo.getAngerDegree(), getHitArea(8)[0],
					getHitArea(8)[1]);
		} else {
			DrawUtil.drawOutlinedText(g, "正在使用中。。。", 77, 378, 0xffffff, 0, 0);
		}
		DrawUtil.drawImage(g, this.heroImage, 213, 176, 20);
	}

	@Override
	public final void onServerResponse(int status, DataTable data,
			int requestId, String errorMsg) {
		super.onServerResponse(status, data, requestId, errorMsg);
		// Replies 0 and 26 both load the reply into the shared player info. Reply 0 also refreshes
		// the local reference.
		if (requestId == 0) {
			OfficerTemplate.loadFrom(data, GameView.getLogic().getPlayerInfo());
			this.playerInfo = GameView.getLogic().getPlayerInfo();
		}
		if (requestId == 26) {
			OfficerTemplate.loadFrom(data, GameView.getLogic().getPlayerInfo());
		}
		// Reply 1 keeps its desc and opens a UseItemPage, which gets this hero's id inside a
		// braced parameter string.
		if (requestId == 1) {
			data.getInt("result");
			this.resultDesc = data.getString("desc");
			new NoOpCallback(this);

			GameView.push(new UseItemPage(this, 3, 6, "{heroId="
					+ this.hero.getGeneralId() + "}", false));
		}
	}
}
