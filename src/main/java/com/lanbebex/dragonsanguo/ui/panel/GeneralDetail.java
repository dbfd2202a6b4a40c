/*
 * Detail page for one general, fetched from the server by id. The constructor sends request 0, and
 * onServerResponse copies the reply into info. It then either shows the server's desc in a tip
 * dialog or loads the portrait, and paint draws the stats from info. Marker 1 closes the page, and
 * marker 0 opens the equipment page for the same general.
 */
package com.lanbebex.dragonsanguo.ui.panel;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.data.GeneralListing;
import com.lanbebex.dragonsanguo.data.EntryInfo;
import com.lanbebex.dragonsanguo.data.OfficerTemplate;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import android.view.KeyEvent;

public final class GeneralDetail extends AbstractPanel {
	// 武将详细信息
	private OfficerTemplate info;
	private GeneralListing stats;
	private EntryInfo item;
	private int state;
	private String generalId;
	private BitmapImage portrait;

	public GeneralDetail(Layer parent, String generalId) {
		super(parent, (short) 143);
		state = 0;
		portrait = null;

		this.generalId = generalId;
		item = new EntryInfo();
		info = new OfficerTemplate();
		stats = new GeneralListing();

		// Request id 0 is the one onServerResponse checks before reading the reply.
		sendRequest(this, "&comtype=1023&id=" + generalId, 0);
	}

	@Override
	public final void exit() {
		super.exit();
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);

		// Taps inside MainCityScreen.cityHitArea and back-key events skip this page's own button
		// checks.
		if (!isInRect(x, y, MainCityScreen.cityHitArea) && keyCode != KeyEvent.KEYCODE_BACK) {
			if (isInScreenRect(x, y, mainSprite.getMarker(1))) {
				// 返回
				closeCurrentPanel();
			} else if (isInScreenRect(x, y, mainSprite.getMarker(0))) {
				// 装备
				GameView.push(new EquipPage(this, info, this, generalId));
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);

		// Only the base panel is drawn while info.getId() returns 0.
		if (info.getId() != 0) {
			DrawUtil.drawOutlinedText(g, GameData.getGeneralName(""
					+ info.getId()), 70, 83, 0xFFEDA4, 0, 0);

			// 等级
			DrawUtil.drawOutlinedText(g, info.getLevel() + "级", 178, 145,
					0xFFEDA4, 0, 0);
			// Numbers go in a column at x 90, 20 pixels apart from y 110 to 210. Attack, defence
			// and maintenance show the base value and the bonus joined by "+".
			DrawUtil.drawNumberString(g, 8, info.getRight() + "", 90, 110,
					33);

			// 转生
			DrawUtil.drawOutlinedText(g, info.getReborn() + "转", 178, 165,
					0xFFEDA4, 0, 0);
			DrawUtil.drawNumberString(g, 8, info.getHp() + "", 90, 130,
					33);
			DrawUtil.drawNumberString(g, 8,
					info.getUpgradePoint() + "", 90, 150, 33);

			// 攻击
			DrawUtil.drawNumberString(g, 8, info.getAttack() + "+"
					+ info.getAttackAdd(), 90, 170, 33);

			// 防御
			DrawUtil.drawNumberString(g, 8, info.getDefend() + "+"
					+ info.getDefendAdd(), 90, 190, 33);

			DrawUtil.drawNumberString(g, 8, info.getMaintenance()
					+ "+" + info.getMaintenanceAdd(), 90, 210, 33);

			// 说明
			DrawUtil.drawOutlinedText(g, "武将特性:" + info.getDesc(), 25, 220, 0xFFEDA4, 0,
					0);

			// The portrait is only set when a reply's result is not 1.
			if (portrait != null) {
				DrawUtil.drawImage(g, portrait, 160, 83, 20);
			}
		}

	}

	@Override
	public final void onServerResponse(int status, DataTable tab,
			int requestId, String err) {
		super.onServerResponse(status, tab, requestId, err);

		if (tab != null) {
			if (requestId == 0) {
				String desc = tab.getString("desc");
				int result = tab.getInt("result");

				OfficerTemplate.loadFrom(tab, info);
				GeneralListing.loadListings(tab);
				EntryInfo.load(tab);

				// A result of 1 shows the reply's desc in a tip dialog with no callback and loads
				// no portrait.
				if (result == 1) {
					GameView.push(new ConfirmDialog(this, null, desc));
				} else {
					// 获取武将头像
					portrait = GameData.getFaceImage(info.getId());
				}
			}
		}
	}
}
