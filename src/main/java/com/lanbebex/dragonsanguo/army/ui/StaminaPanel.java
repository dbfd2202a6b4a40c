/*
 * Shows an item's current and maximum stamina and sends a two-state setting for it to the server.
 * The constructor sends request 1 (comtype 1065), whose reply fills nowStamina and maxStamina for
 * paint. Touching hit area 3 or 4 sets toggleState and opens a ConfirmPanel. That panel's
 * ToggleCallback flips toggleState and sends request 0. The request 0 reply's desc is then shown
 * in a dialog whose StaminaResultCallback closes the panels and reloads the equipment panel.
 */
package com.lanbebex.dragonsanguo.army.ui;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.ConfirmPanel;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.data.EquipmentItem;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.TableCallback;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

import app.graphics.BitmapImage;
import app.graphics.Painter;

public final class StaminaPanel extends AbstractPanel {
	/**
	 * Package-private so ToggleCallback can read the item id.
	 */
	EquipmentItem hero;

	private SlotGroup layout;

	/** 记录当前耐久值 */
	private int nowStamina;

	/** 记录最大耐久值 */
	private int maxStamina;

	/** 图标 */
	private BitmapImage icon;

	/** 请求类型开关，取值0或1 */
	byte toggleState;

	/**
	 * 初始化耐久值面板实例
	 * 
	 * @param hero
	 *            物品实体实例
	 * @param parent
	 *            父级图层
	 */
	StaminaPanel(EquipmentItem hero, Layer parent) {
		super(parent, (short) 49);
		this.hero = hero;
		this.layout = new SlotGroup();
		this.layout.getSlots().setSequence(hero.getType() - 1);
		this.layout.getSlots().setFrame(hero.getCtype() - 1);
		this.layout.getSlots().setOffsetX(51);
		this.layout.getSlots().setOffsetY(59);
		// 加载图标
		this.icon = DrawUtil.cropBitmap(DrawUtil
				.loadAssetImage("/hei/kw.png"), 54, 0, 18, 18);
		// 加入精灵
		this.loadHitAreas(this.mainSprite);

		// Request id 1 sends the reply to the stamina branch of onServerResponse.
		StringBuffer buffer = new StringBuffer("&comtype=1065").append("&id="
				+ this.hero.getId());
		HttpWorker.dispatch(new HttpRequest(1, buffer
				.toString(), GameController.serverUrl, this));

	}

	/**
	 * 退出该图层时释放资源
	 */
	@Override
	public final void exit() {
		super.exit();
		// 销毁装备信息
		this.layout.clearSlots();
		// 释放状态图标
		this.icon = null;

	}

	/**
	 * 事件更新方法
	 * 
	 * @param key
	 *            按键maping结果
	 * @param x
	 *            输入事件冒泡坐标x
	 * @param y
	 *            输入事件冒泡坐标y
	 */
	@Override
	public final void update(int key, int x, int y) {
		super.update(key, x, y);

		// Only the first matching hit area is handled per event.
		if (this.isInScreenRect(x, y, this.getHitArea(3))) {
			// ToggleCallback flips this value before sending it. Touching area 3 therefore sends
			// type=0, and touching area 4 sends type=1.
			this.toggleState = 1;
			this.refreshUi();
			return;

		} else if (this.isInScreenRect(x, y, this.getHitArea(4))) {
			this.toggleState = 0;
			this.refreshUi();
			return;

		} else if (this.isInScreenRect(x, y, this.getHitArea(6))) {
			this.closeCurrentPanel();
			return;
		}

	}

	/**
	 * 自绘制方法
	 * 
	 * @param painter
	 *            画笔实例
	 */
	@Override
	public final void paint(Painter painter) {
		super.paint(painter);

		// 绘制物品栏容器
		this.layout.getSlots().drawFrames(painter);
		// 绘制状态图标
		DrawUtil.drawImageCentered(painter, this.icon, this.getHitArea(0));
		// 绘制状态名称
		DrawUtil.drawTextInRect(painter, "耐久", this.getHitArea(1),
				16772516, 0);
		// 绘制物品耐久值
		DrawUtil.drawNumberInRect(painter, 2, "" + nowStamina + "/"
				+ maxStamina, this.getHitArea(2));
		// 绘制相关说明描述
		DrawUtil.drawTextInRect(painter, "相关说明", this.getHitArea(5),
				13812402, 0);

	}

	@Override
	public final void onServerResponse(int status, DataTable root, int requestId, String msg) {
		super.onServerResponse(status, root, requestId, msg);
		if (root != null) {
			switch (requestId) {
			case 0:
				root.getInt("result");
				// The server's desc becomes the dialog text, and closing that dialog runs
				// StaminaResultCallback.
				String title = root.getString("desc");
				// 处理结果回调对象
				TableCallback callback = new StaminaResultCallback(this);
				GameView.push(new ConfirmDialog(this, callback, title));
				break;
			case 1:
				// Until this reply arrives, both values are 0 and paint shows "0/0".
				this.nowStamina = root.getInt("nowSTA");
				this.maxStamina = root.getInt("maxSTA");

			}
		}
	}

	/**
	 * 显示切换确认界面
	 */
	private void refreshUi() {

		// Despite its name, this opens the confirm panel; the actual request is sent from
		// ToggleCallback.
		TableCallback callback = new ToggleCallback(this);
		GameView.push(new ConfirmPanel(this, callback));
	}
}
