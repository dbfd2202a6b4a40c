/*
 * Shows a tip for one building type, with its picture from the ordered image list and its text
 * from BUILD_TIPS, and lets the player build that type. The first constructor pages through city
 * buildings 1 to 14. The second pages through resource fields 15 to 18 and remembers the map slot
 * that was tapped. Taps on the arrow and build areas become action codes, and `update` handles
 * them. A build sends an HTTP request that names this panel as its listener. The reply comes back
 * to `onServerResponse`, which refreshes the city's building list and shows the result in a
 * dialog.
 */
package com.lanbebex.dragonsanguo.building2;

import app.graphics.BitmapImage;
import app.graphics.Painter;

import android.util.Log;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpWorker;
import com.lanbebex.dragonsanguo.net.ResponseListener;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.MapData;

import java.lang.reflect.Array;

public final class BuildTipScreen extends AbstractPanel implements ResponseListener {
	/**
	 * Each row holds one description string, and the row number is the building index used by
	 * `currentIndex`. Row 0 is never reached by paging, because the lowest index either mode
	 * allows is 1.
	 */
	public static final String BUILD_TIPS[][] = { { "建筑司：城市文明中心，决定了城市科技进度，任何建筑等级不可高于建筑司，提升建筑司等级可提升建造速度。" },// 0
			{ "军机处：城池中同时可以征兵的最大数量，取决于军机处的等级。" },// 1
			{ "将军府：将领每天回复生命值取决于将军府的等级。" },// 2
			{ "箭塔：前期用来防守的利器，可以有效杀伤敌人的小股部队。" },// 3
			{ "仓库：储存石，木，铁矿等资源。" },// 4
			{ "粮仓：存储粮食。" },// 5
			{ "集市：与其他玩家进行资源交易。" },// 6
			{ "步兵营：生产步兵，生产数量和速度与等级挂钩。" },// 7
			{ "骑兵营：生产骑兵，生产数量和速度与等级挂钩。" },// 8
			{ "皇宫：皇宫达到10级后占领县城数+1。" },// 9
			{ "地窖：其他玩家来掠夺时，可以保护一定数量的资源。" },// 10
			{ "战车营：生产战车，生产数量和速度与等级挂钩。" },// 11
			{ "驿站：驿站达到3级即可创建联盟。联盟人数与驿站等级挂钩。" },// 12
			{ "军备司：升级步兵，骑兵以及战车的攻击力，防御力。攻防可以升级的等级数不得超过军备司"
					+ "等级。" },// 13
			{ "城墙：按照城墙等级增加部队防御力。" },// 14
			{ "木材厂：生产木材。用于建造建筑，招募兵种。" },// 15
			{ "石矿场：生产石矿。用于建造建筑，招募兵种。" },// 16
			{ "铁矿厂：生产铁矿。用于建造建筑，招募兵种。" },// 17
			{ "粮田：生产粮食。用于建造建筑，招募兵种。" } };// 18
	/**
	 * This is the command type sent with every build request.
	 */
	private int commType = 1004;
	private ScrollText label;
	private BitmapImage[] images;
	/**
	 * A 6x4 table whose rows are replaced by the first six hit areas. Row 0 clips the text, 1
	 * clips the image, 2 is the left arrow, 3 is the right arrow, 4 is build and 5 is close.
	 */
	private short rects[][] = (short[][]) Array.newInstance(Short.TYPE, new int[] { 6, 4 });
	private int currentIndex = 0;
	/**
	 * This is the map slot sent as `pos`, and only mode 1 uses it.
	 */
	private int position;
	private int mode = 0;

	/**
	 * Mode 0 starts on index 1, and its pages stay within 1 to 14.
	 */
	public BuildTipScreen(Layer layer, short id) {
		super(layer, id);
		// 模式 0：城内建筑（1-14）；模式 1：城外资源（15-18）
		loadHitAreas(this.mainSprite);
		this.currentIndex = 1;
		mode = 0;
		for (int i = 0; i < rects.length; i++) {
			rects[i] = (short[]) hitAreas.elementAt(i);
		}
		this.images = MapData.getOrderedImages();
		this.label = new ScrollText(BUILD_TIPS[currentIndex][0], getHitArea(0), 0xffffff, -1);
	}

	/**
	 * Mode 1 starts on index 15, and its pages stay within 15 to 18. It also makes the owning
	 * layer visible.
	 */
	public BuildTipScreen(Layer context, int tipIndex) {
		super(context, (short) 45);
		position = tipIndex;
		loadHitAreas(this.mainSprite);
		this.currentIndex = 15;
		mode = 1;
		for (int i = 0; i < rects.length; i++) {
			rects[i] = (short[]) hitAreas.elementAt(i);
		}
		this.images = MapData.getOrderedImages();
		this.label = new ScrollText(BUILD_TIPS[currentIndex][0], getHitArea(0), 0xffffff, -1);
		context.setVisible(true);
	}

	/**
	 * Clearing the image reference lets the shared ordered images be reclaimed once this panel
	 * closes.
	 */
	@Override
	public final void exit() {
		super.exit();
		this.images = null;
	}

	@Override
	public final void update(int action, int x, int y) {
		// This loop only exists so that case 45 can `continue` and go through the hit tests and
		// the switch again as a build (66). Every other path ends at the `return`.
		while (true) {
			if (isInScreenRect(x, y, this.rects[2])) {
				action = 21;
			} else if (isInScreenRect(x, y, this.rects[3])) {
				action = 22;
			} else if (isInScreenRect(x, y, this.rects[4])) {
				action = 66;
			} else if (isInScreenRect(x, y, this.rects[5])) {
				// Closing does not replace `action`, so the code still forwards and dispatches the
				// original action.
				closeCurrentPanel();
			}
			
			super.update(action, x, y);
			switch (action) {
			case 21:
				// 左切换
				this.currentIndex -= 1;
				// A step left that goes below the mode's lowest index is clamped back to it. For
				// example, in mode 1 at 15, the index drops to 14 and is then set back to 15.
				if (mode == 0) {
					if (this.currentIndex <= 0) {
						this.currentIndex = 1;
					}
				} else {
					if (this.currentIndex < 15) {
						this.currentIndex = 15;
					}
				}
				this.label.setText(BUILD_TIPS[currentIndex][0]);
				break;
			case 22:
				// 右切换
				this.currentIndex += 1;
				if (mode == 0) {
					// Stepping right from 13 gives 14, which is kept, and any higher value is also
					// set to 14. So 14 is the top page in mode 0.
					if (this.currentIndex > 13) {
						this.currentIndex = 14;
					}
				} else {
					if (this.currentIndex > 18) {
						this.currentIndex = 18;
					}
				}
				this.label.setText(BUILD_TIPS[this.currentIndex][0]);
				break;
			case 45:
				// 按键 45 按建造处理，重新走一遍
				action = 66;
				continue;
			case 66:
				// 建造
				GameController.showWaiting();
				final StringBuffer buffer = new StringBuffer("&comtype=" + commType);
				// The type id is the city id times 100, plus 1, plus the index. For example, city
				// 2 at index 4 sends typeid 205.
				int building = (1 + GameView.getLogic().getOrder()
						.getCid() * 100);
				buffer.append("&typeid=" + (building + currentIndex));
				buffer.append("&accel=0");
				// In mode 0 the slot is usually the index itself. Indexes 4 and 5 are sent to
				// slots 15 and 16 when buildings 5 and 6 report status 1.
				if (mode == 0) {
					if (currentIndex == 4) {
						Log.i("out", "aa:" + CityMapView.getBuildingStatus(5));
						if (CityMapView.getBuildingStatus(5) == 1) {
							buffer.append("&pos=15");// 新仓库地址
						} else {
							buffer.append("&pos=" + this.currentIndex);
						}
					}
					if (currentIndex == 5) {
						Log.i("out", "aa:" + CityMapView.getBuildingStatus(6));
						if (CityMapView.getBuildingStatus(6) == 1) {
							buffer.append("&pos=16");// 新粮仓地址
						} else {
							buffer.append("&pos=" + this.currentIndex);
						}
					}
					if (currentIndex != 4 && currentIndex != 5) {
						buffer.append("&pos=" + this.currentIndex);
					}
				} else {
					// Resource fields are placed at the slot that was passed to the second
					// constructor.
					buffer.append("&pos=" + this.position);
				}
				HttpWorker.dispatch(new HttpRequest(1, buffer
						.toString(), GameController.serverUrl,this));
				break;
			default:
				break;
			}
			return;
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		
		/* 绘制建筑图片 */
		g.setClip(this.rects[1][0] , this.rects[1][1] , this.rects[1][2] , this.rects[1][3] );
		// The image is taken from the same index as the text, so the ordered image list must have
		// at least 19 entries.
		DrawUtil.drawImageCentered(g, this.images[this.currentIndex],
				getHitArea(1));
		
		/* 绘制建筑属性描述 */
		g.setColor(0xffffff);
		g.setClip(this.rects[0][0] , this.rects[0][1] , this.rects[0][2] , this.rects[0][3] );
		this.label.draw(g);
		
		// 重置裁剪域
		g.setClip(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
	}

	@Override
	public final void onServerResponse(int status, DataTable result, int requestId,
			String errorMessage) {
		super.onServerResponse(status, result, requestId, errorMessage);
		
		// A null result shows nothing, and the waiting indicator is left to the superclass.
		if (result == null)
			return;
		
		// The building list is requested again whatever the result, and the server's description
		// is shown unless the result code is 0.
		if (status == 1 && requestId == 1)// 建造
		{
			CityMapView.requestBuildingList();
			String errMsg = result.getString("TR.desc");
			int commandResult = result.getInt("TR.result");
			if (commandResult == 0)// 创建成功
			{
				errMsg = "创建成功!";
			} 
			GameView.push(new ConfirmDialog(this, null, errMsg));
		}
	}
}
