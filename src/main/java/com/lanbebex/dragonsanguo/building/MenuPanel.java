/*
 * Menu of ten buttons in a single row of equal cells starting at hit area 0. A tap picks a cell,
 * the cell index is mapped through subGroupIds to a panel id, and the matching page is pushed.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.reward.RewardMenuPage;

public final class MenuPanel extends AbstractPanel {

	public MenuPanel(Layer parent) {
		super(parent, (short) 1);
		// Undoes the hiding the base constructor may have done, so the parent stays drawn under
		// the menu.
		parent.setVisible(true);
		loadHitAreas(mainSprite);
		// Moves both the sprite and hit area 0 down by the height beyond 480; an 800-pixel screen
		// shifts them by 320.
		mainSprite.setOffsetY(GameView.getScreenHeight() - 480);
	    getHitArea(0)[1] += GameView.getScreenHeight() - 480;
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		super.update(keyCode, x, y);
		// xStride 1 and yStride 0 make cell i start at baseX + width*i on the same row.
		byte index = findHitIndex(x, y, getHitArea(0), 10, 1, 0, 0);
		if (index == -1) {
			return;
		}
		short subPanelId = lookupValue(subGroupIds, index);
		AbstractPanel panel = null;
		if (subPanelId == 25) {
			panel = new RewardMenuPage(this);
		} else {
			if (subPanelId == 14) {
				// Id 14 is replaced by 120 when the game logic reports no account match.
				if (!GameView.getLogic().isAccountMatch()) {
					subPanelId = 120;
				}
			}
			panel = new BuildingPageFactory(this, subPanelId);
		}
		GameView.push(panel);
		
	}

}
