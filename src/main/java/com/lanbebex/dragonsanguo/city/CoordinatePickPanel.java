/*
 * Coordinate picker built from two number sliders. Touches go to whichever slider is enabled, and
 * only when neither is do the panel's hit areas respond: enable a slider, confirm, or close. On
 * confirm, mode 0 moves the world map to the chosen point, while any other mode opens a
 * UseItemPage for that point. The chosen values are copied from the sliders into selectedY and
 * selectedX during update and stay 0 until a slider is used.
 */
package com.lanbebex.dragonsanguo.city;

import com.lanbebex.dragonsanguo.reward.UseItemPage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.NumberInput;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.WorldMap;

import app.graphics.Painter;

public final class CoordinatePickPanel extends AbstractPanel {
	private NumberInput ySlider;
	private NumberInput xSlider;
	private FrameAnimator frame;
	private int mode = 0;
	private int selectedY;
	private int selectedX;

	public CoordinatePickPanel(int mode, Layer layer, short imgId) {
		super(layer, imgId);
		this.mode = mode;
		// The mode picks frame 1 (mode 0) or frame 2 (any other mode) of sprite 81, and the hit
		// areas are loaded from that frame.
		if (mode == 0) {
			frame = new FrameAnimator((short) 81, 1);
		} else {
			frame = new FrameAnimator((short) 81, 2);
		}
		loadHitAreas(frame);
		// Each slider is sized from the world's height or width minus one.
		ySlider = new NumberInput(GameController.worldHeight - 1, true,
				(byte) 0);
		xSlider = new NumberInput(GameController.worldWidth - 1, false,
				(byte) 0);
	}

	@Override
	public final void exit() {
		super.exit();
		frame.release();
		frame = null;
	}

	@Override
	public final void update(int frameCount, int touchX, int touchY) {
		// The y slider is checked first, so while it is enabled it takes every touch and the x
		// slider and hit areas are ignored.
		if (ySlider.isEnabled()) {
			ySlider.handleTouch(touchX, touchY);
			this.selectedY = ySlider.getValue();
		} else if (xSlider.isEnabled()) {
			xSlider.handleTouch(touchX, touchY);
			this.selectedX = xSlider.getValue();
		} else {
			super.update(frameCount, touchX, touchY);
			if (isInScreenRect(touchX, touchY, getHitArea(0))) {
				ySlider.setEnabled(true);
			} else if (isInScreenRect(touchX, touchY, getHitArea(1))) {
				xSlider.setEnabled(true);
			} else if (isInScreenRect(touchX, touchY, getHitArea(2))) {
				if (mode == 0) {
					// When resetCount is 1 the existing world map is recentred and loads the
					// tiles there; otherwise a new map replaces the top screen.
					if (GameController.resetCount == 1) {
						WorldMap.setView(selectedY, selectedX);
					} else {
						// The new map, like setView, receives y before x.
						WorldMap worldMapScreen = new WorldMap(
								selectedY, selectedX);
						worldMapScreen
								.appendNext(new MainCityScreen(worldMapScreen));
						GameView.replaceBottom(worldMapScreen);
					}
					closeCurrentPanel();
					closeCurrentPanel();
					closeCurrentPanel();
				} else {
					// For example, selectedX 12 and selectedY 30 give the text {x=12,y=30}; the
					// same two values also go to setPageMode and setPageIndex.
					UseItemPage visitPage = new UseItemPage(
							this, 4, 3, "{x=" + selectedX + ",y="
									+ selectedY + "}", false);
					visitPage.setPageMode(selectedX);
					visitPage.setPageIndex(selectedY);
					GameView.push(visitPage);
				}
			} else if (isInScreenRect(touchX, touchY, getHitArea(3))) {
				closeCurrentPanel();
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		frame.draw(g);
		// The sliders are drawn inside the same hit areas 0 and 1 that enable them.
		ySlider.draw(g, getHitArea(0));
		xSlider.draw(g, getHitArea(1));
	}
}
