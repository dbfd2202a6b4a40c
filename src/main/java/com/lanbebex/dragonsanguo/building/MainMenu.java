/*
 * Title screen with a scaled background and a menu choice carried by subSprite's frame, 1 to 5.
 * Left and right arrow buttons change that frame, and an enter button acts on the current one. The
 * installed version name is read once and drawn at the bottom right.
 */
package com.lanbebex.dragonsanguo.building;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.AppExit;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.SelectServerActivity;

public final class MainMenu extends AbstractPanel {
	private BitmapImage titleImage;
	private FrameAnimator leftButton;
	private FrameAnimator rightButton;
	private int offsetX2;
	private int offsetY2;
	
	private String version;

	public MainMenu() {
		super(null, (short) 113);

		// If the package lookup throws NameNotFoundException, the version stays an empty string
		// and paint shows just "Ver:".
		try {
			PackageInfo info = MainActivity.instance.getPackageManager().getPackageInfo("com.lanbebex.dragonsanguo", 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		
		titleImage = DrawUtil.loadAssetImage("/hei/tittleback.png");
		titleImage = DrawUtil.scaleBitmap(titleImage, GameView.getScreenWidth(),
				GameView.getScreenHeight());

		mainSprite.setStartFrame(0);
		subSprite = new FrameAnimator(panelId);
		leftButton = new FrameAnimator(panelId);
		rightButton = new FrameAnimator(panelId);

		mainSprite.setFrame(0);
		subSprite.setStartFrame(1);
		subSprite.setMaxFrame(5);
		subSprite.setFrame(1);

		leftButton.setStartFrame(6);
		leftButton.setMaxFrame(7);
		leftButton.setFrame(6);

		rightButton.setStartFrame(8);
		rightButton.setMaxFrame(9);
		rightButton.setFrame(8);

		// Button art is laid out for a 320x480 area pinned to the bottom edge and centred
		// horizontally. On a 480x800 screen offsetY2 is 320 and offsetX2 is 80, and update adds
		// the same offsets to its tap rectangles.
		offsetY2 = GameView.getScreenHeight() - 480;
		offsetX2 = (GameView.getScreenWidth() - 320) / 2;

		subSprite.setOffsetY(offsetY2);
		leftButton.setOffsetY(offsetY2);
		rightButton.setOffsetY(offsetY2);
		subSprite.setOffsetX(offsetX2);
		leftButton.setOffsetX(offsetX2);
		rightButton.setOffsetX(offsetX2);
	}

	@Override
	public final void exit() {
		super.exit();

		if (leftButton != null) {
			leftButton.release();
			leftButton = null;
		}
		if (rightButton != null) {
			rightButton.release();
			rightButton = null;
		}
		
		titleImage = null;
		version = null;
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		// The back key asks for exit confirmation instead of leaving at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfirmResultListener listener = new ConfirmResultListener(this);
			GameView.push(new ConfirmDialog(this, listener, "确定要退出星河霸业?", ConfirmDialog.CONFIRM));
		} else {
			// Left arrow: moves subSprite to its previous frame and shows pressed frame 7; any
			// other tap restores frame 6.
			if (isInRect(x, y, new short[] { (short) (offsetX2 + 14),
					(short) (offsetY2 + 395), 76, 56 })) {
				subSprite.previousFrame();
				leftButton.setFrame(7);
			} else {
				leftButton.setFrame(6);

				// Enter button: frame 1 removes this screen and starts the server selection
				// activity, frames 2 and 3 open a guide page, and frame 5 quits. Frame 4 does
				// nothing here.
				if (isInRect(x, y, new short[] { (short) (offsetX2 + 97),
						(short) (offsetY2 + 396), 129, 56 })) {
					// 进入
					if (subSprite.getFrame() == 1) {
						GameView.remove(this);
						
						Intent intent = new Intent();
						intent.setClass(MainActivity.instance, SelectServerActivity.class);
						MainActivity.instance.startActivity(intent);
					} else if (subSprite.getFrame() == 2) {
						GameView.push(new GuideScreen(this, 2));
					} else if (subSprite.getFrame() == 3) {
						GameView.push(new GuideScreen(this, 3));
					} else if (subSprite.getFrame() == 5) {
						AppExit.quit();
					}
				} else if (isInRect(x, y, new short[] {
						(short) (offsetX2 + 236), (short) (offsetY2 + 395), 76,
						56 })) {
					// Right arrow: changes subSprite's frame with stepToMax and shows pressed
					// frame 9.
					subSprite.stepToMax();
					rightButton.setFrame(9);
				} else {
					// A tap outside every button restores the right arrow's frame 8 and clears
					// pending input through GameView.resetInput.
					rightButton.setFrame(8);
					GameView.resetInput();
				}
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		DrawUtil.drawImage(g, titleImage, 0, 0, 20);
		super.paint(g);
		leftButton.draw(g);
		rightButton.draw(g);
		
		// The version text is right-aligned by subtracting its measured width from the screen
		// width.
		String text = "Ver:" + version;
		int w = DrawUtil.getTextWidth(text);
		DrawUtil.drawOutlinedText(g, text, GameView.getScreenWidth() - w, GameView.getScreenHeight() - 20, 0xFFFFFF, 0, 20);
	}
}
