/*
 * Shows stat modifiers for the current weather kind and a button pair that switches the weather
 * effect. The constructor reads the weather type once into kind and picks a defense-panel frame
 * for it. paint draws eight modifier values for that kind into hit areas 0 to 7 and shows the
 * attack panel on frame 2 or 3 by the static expanded flag. update handles hit areas 8, 9 and 10;
 * the first two may flip expanded through refreshUi and the last closes the panel.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.net.DataTable;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.data2.WeatherEffect;

public final class MilitaryPage extends AbstractPanel {
	private FrameAnimator basicPanel;
	private FrameAnimator attackPanel;
	private FrameAnimator defensePanel;
	private int kind;
	/**
	 * Static, so the on/off choice outlives this page and is shared by every instance; paint and
	 * refreshUi both read it.
	 */
	public static boolean expanded = true;

	public MilitaryPage(Layer parent) {
		super(parent, (short) 114);
		this.basicPanel = new FrameAnimator((short) 114, 1);
		// Attack panel frames run from 2 to 3 and defense panel frames from 4 to 7.
		this.attackPanel = new FrameAnimator((short) 114, 2);
		this.attackPanel.setStartFrame(2);
		this.attackPanel.setMaxFrame(3);
		this.defensePanel = new FrameAnimator((short) 114, 4);
		this.defensePanel.setStartFrame(4);
		this.defensePanel.setMaxFrame(7);
		this.kind = WeatherEffect.getWeatherType();
		// Weather kind to defense frame: 5 gives 4, 1 or 2 give 7, 4 or 9 give 5, 3 gives 6; any
		// other kind keeps the frame the animator started with.
		if (this.kind == 5) {
			this.defensePanel.setFrame(4);
		} else if (this.kind != 1 && this.kind != 2) {
			if (this.kind != 9 && this.kind != 4) {
				if (this.kind == 3) {
					this.defensePanel.setFrame(6);
				}
			} else {
				this.defensePanel.setFrame(5);
			}
		} else {
			this.defensePanel.setFrame(7);
		}

		this.loadHitAreas(this.basicPanel);
	}

	// Switches the weather effect on or off
	private static void refreshUi() {
		// Flip first, then act on the new value: turning on restarts the effect at the current
		// screen size with the current weather type, turning off resets it.
		expanded = !expanded;
		if (expanded) {
			WeatherEffect.setWeather(GameView.getScreenWidth(),
					GameView.getScreenHeight(), WeatherEffect.getWeatherType());
		} else {
			WeatherEffect.reset();
		}

	}

	@Override
	public final void exit() {
		super.exit();
		// The three animators are created in the constructor and released here.
		this.basicPanel.release();
		this.attackPanel.release();
		this.defensePanel.release();
	}

	@Override
	public final void update(int gameTime, int mouseX, int mouseY) {
		super.update(gameTime, mouseX, mouseY);
		if (isInScreenRect(mouseX, mouseY, this.getHitArea((byte) 8))) {
			// Hit area 8 toggles only when previousFrame() returns a frame other than the current
			// one; hit area 9 makes the same test with stepToMax().
			if (this.attackPanel.getFrame() != this.attackPanel.previousFrame()) {
				refreshUi();
			}
		} else if (isInScreenRect(mouseX, mouseY, this.getHitArea((byte) 9))) {
			if (this.attackPanel.getFrame() != this.attackPanel
					.stepToMax()) {
				refreshUi();
			}
		} else if (isInScreenRect(mouseX, mouseY, this.getHitArea((byte) 10))) {
			this.closeCurrentPanel();
		}

	}

	@Override
	public final void paint(Painter graphics) {
		super.paint(graphics);
		this.basicPanel.draw(graphics);
		if (expanded) {
			// The attack frame is set from expanded on every paint, so whatever frame update's
			// calls left is overwritten before drawing.
			this.attackPanel.setFrame(2);
			this.attackPanel.draw(graphics);
		} else {
			this.attackPanel.setFrame(3);
			this.attackPanel.draw(graphics);
		}

		this.defensePanel.draw(graphics);

		// Each lookup uses kind as a string key plus a fixed field name, in the same order as hit
		// areas 0 to 7 below.
		String value1 = GameData.getStatModifier(String.valueOf(this.kind), "gongji");
		String value2 = GameData.getStatModifier(String.valueOf(this.kind), "gongcheng");
		String value3 = GameData.getStatModifier(String.valueOf(this.kind), "qifang");
		String value4 = GameData.getStatModifier(String.valueOf(this.kind), "bufang");
		String value5 = GameData.getStatModifier(String.valueOf(this.kind), "mu");
		String value6 = GameData.getStatModifier(String.valueOf(this.kind), "tie");
		String value7 = GameData.getStatModifier(String.valueOf(this.kind), "shi");
		String value8 = GameData.getStatModifier(String.valueOf(this.kind), "liang");
		DrawUtil.drawNumberInRect(graphics, 7, value1, this.getHitArea((byte) 0));
		DrawUtil.drawNumberInRect(graphics, 7, value2, this.getHitArea((byte) 1));
		DrawUtil.drawNumberInRect(graphics, 7, value3, this.getHitArea((byte) 2));
		DrawUtil.drawNumberInRect(graphics, 7, value4, this.getHitArea((byte) 3));
		DrawUtil.drawNumberInRect(graphics, 7, value5, this.getHitArea((byte) 4));
		DrawUtil.drawNumberInRect(graphics, 7, value6, this.getHitArea((byte) 5));
		DrawUtil.drawNumberInRect(graphics, 7, value7, this.getHitArea((byte) 6));
		DrawUtil.drawNumberInRect(graphics, 7, value8, this.getHitArea((byte) 7));
	}

	@Override
	public final void onServerResponse(int status, DataTable params,
			int requestId, String responseText) {
		super.onServerResponse(status, params, requestId, responseText);
	}
}
