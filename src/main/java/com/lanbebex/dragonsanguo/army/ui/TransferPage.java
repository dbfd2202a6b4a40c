/*
 * Lets the player choose a source and a target city through LegionListPage pickers, then starts a
 * transport march between them. sourcePool and targetPool start null, and paint shows placeholder
 * text in each slot until it is set. The send area checks that both cities are set and differ
 * before pushing ArmyMarchScreen.createMarch with mode 4.
 */
package com.lanbebex.dragonsanguo.army.ui;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.data.MapMarker;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.net.DataTable;

/**
 * 运输包裹 
 */
public final class TransferPage extends AbstractPanel {
	/**
	 * Chosen target and source cities; each stays null until a pick sets it.
	 */
	MapMarker targetPool,sourcePool;
	public TransferPage(Layer layer) {
		super(layer, (short) 127);

		this.subSprite = new FrameAnimator(panelId);
		this.mainSprite.setFrame(0);
		this.subSprite.setFrame(1);
		// Hit areas come from subSprite at frame 1, not from mainSprite.
		loadHitAreas(this.subSprite);
	}

	@Override
	public final void exit() {
		super.exit();
	}

	@Override
	public final void update(int keyCode, int screenX, int screenY) {
		super.update(keyCode, screenX, screenY);
		// An update with −1 for either coordinate skips every hit test.
		if (screenX == -1 || screenY == -1) {
			return;
		}
		if (isInScreenRect(screenX, screenY, getHitArea(5)) ) {
			// Makes the parent visible again before popping this page.
			parent.setVisible(true);
			GameView.pop();
		}else if (isInScreenRect(screenX, screenY, getHitArea(4))) {
			if(sourcePool != null && targetPool != null){
				// Cities are compared by id, so choosing one city for both sides is refused with a
				// dialog.
				if(sourcePool.getId().equals(targetPool.getId())){
					GameView.push(new ConfirmDialog(this, null, "出发城池和目标城池不能一样!"));
				}else{
					// Marches toward the target's map position, starting from the source city's
					// id.
					GameView.push(ArmyMarchScreen.createMarch(targetPool.getX(), targetPool.getY(), 4, sourcePool.getId(),this));
				}
			}else{
				GameView.push(new ConfirmDialog(this, null, "请设置您的出发城池和目标城池!"));
			}
		}else{
			// Area 2 opens the list to pick the source and area 3 to pick the target; the two checks
			// are independent ifs.
			if (isInScreenRect(screenX, screenY, getHitArea(2))) {
				SourcePickListener sourceListener = new SourcePickListener(this);
				// 跳转到兵团列表界面
				GameView.push(new LegionListPage(sourceListener, this, (byte) 0));
			}
			if (isInScreenRect(screenX, screenY, getHitArea(3))) {
				TargetPickListener targetListener = new TargetPickListener(this);
				// 跳转到兵团列表界面
				GameView.push(new LegionListPage(targetListener, this, (byte) 0));
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		if(sourcePool == null){
			DrawUtil.drawTextInRect(g, "尚未选择", getHitArea(0), 0xffff00, 17);
		}else{
			DrawUtil.drawTextInRect(g, sourcePool.getCityName(), getHitArea(0), 0xffff00, 17);
		}
		if(targetPool == null){
			DrawUtil.drawTextInRect(g, "尚未选择", getHitArea(1), 0xffff00, 17);
		}else{
			DrawUtil.drawTextInRect(g, targetPool.getCityName(), getHitArea(1), 0xffff00, 17);
		}
	}

	@Override
	public final void onServerResponse(int status, DataTable data, int requestId, String message) {
		super.onServerResponse(status, data, requestId, message);
	}
}
