/*
 * In-game menu panel whose six buttons are the hit areas of its main sprite. update finds the
 * tapped area and stores its index in selected. refreshUi turns that index into an action:
 * closing, opening the military or guide pages, opening the password panel, or returning to the
 * title menu.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

public final class HomeMenu extends AbstractPanel {
	private int selected;
	private FrameAnimator frame;

	public HomeMenu(Layer p) {
		super(p, (short) 83);
		frame = null;
		frame = new FrameAnimator((short) 83, 1);
		loadHitAreas(mainSprite);
	}

	/**
	 * Case 4 hides this menu before pushing the password panel. Case 5 empties the whole view
	 * stack, so the new MainMenu is the only layer left.
	 */
	private void refreshUi() {
		switch(selected) {
		case 0:
			closeCurrentPanel();
			break;
		case 1:
			GameView.push(new MilitaryPage(this));
			break;
		case 2:
			GameView.push(new GuideScreen(this, 2));
			break;
		case 3:
			GameView.push(new GuideScreen(this, 3));
			break;
		case 4:
			setVisible(false);
			GameView.push(new ChangePasswordPanel(this));
			break;
		case 5:
			GameView.clear();
			GameView.push(new MainMenu());
			break;
		}
	}

	@Override
	public final void exit() {
		super.exit();
		frame.release();
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		
		if (isInScreenRect(x, y, getHitArea(0))) {
			// 关闭，返回
			selected = 0;
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(1))) {
			// 军事
			selected = 1;
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(2))) {
			// 游戏帮助
			selected = 2;
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(3))) {
			// 符文说明
			selected = 3;
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(4))) {
			// 修改密码
			selected = 4;
			refreshUi();
		} else if (isInScreenRect(x, y, getHitArea(5))) {
			// 切换帐号
			selected = 5;
			refreshUi();
		} else if (isInRect(x, y, new short[]{286, 402, 34, 78})) {
			selected = 0;
			refreshUi();
		}
		
	}

	@Override
	public final void paint(Painter pg) {
		super.paint(pg);
	}

	@Override
	public final void onServerResponse(int status, DataTable dataTable,
			int requestId, String message) {
		super.onServerResponse(status, dataTable, requestId, message);
	}
}
