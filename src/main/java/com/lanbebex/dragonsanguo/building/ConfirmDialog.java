/*
 * Modal message box drawn over a parent layer, in a one-button tip form or a two-button confirm
 * form. The constructor picks the button artwork by type and lays the message into the first hit
 * area of the frame animation. update hit-tests fixed screen rectangles, and finish closes the box
 * and reports the choice.
 */
package com.lanbebex.dragonsanguo.building;

import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.logic.TableCallback;

import java.util.Hashtable;

public final class ConfirmDialog extends AbstractPanel {
	private FrameAnimator frame;
	private FrameAnimator background;
	private ScrollText messageText;

	private int mode;
	private TableCallback callback2;

	// 提示类型
	public static final int TIP = 1;
	// 确认类型
	public static final int CONFIRM = 2;

	/**
	 * Makes the parent visible again and removes this dialog from the view stack. It then passes a
	 * table whose "key" is "ok" or "cancel" to the callback; with a null callback the dialog just
	 * closes.
	 */
	private void finish(String s) {
		parent.setVisible(true);
		GameView.remove(this);

		Hashtable ht = new Hashtable();
		ht.put("key", s);

		if (callback2 != null) {
			callback2.onTableReady(ht);
		}
	}
	
	public ConfirmDialog(Layer p, TableCallback cb, String msg) {
		this(p, cb, msg, TIP);
	}

	public ConfirmDialog(Layer p, TableCallback cb, String msg, int type) {
		super(p, (short) 52);
		background = new FrameAnimator((short) 52, 1);
		frame = new FrameAnimator((short) 52, 3);
		
		mode = type;
		callback2 = cb;
		// A type other than TIP or CONFIRM sets no subSprite here, and update then ignores every
		// tap.
		if (mode == TIP) {
			subSprite = new FrameAnimator((short) 52, 5);
		} else if (mode == CONFIRM) {
			subSprite = new FrameAnimator((short) 52, 4);
		}

		loadHitAreas(frame);
		short[] sa = getHitArea(0);
		messageText = new ScrollText(msg, sa, 0xFFFFFF, -1, 1);
	}

	@Override
	public final void exit() {
		super.exit();
		background.release();
		frame.release();

		background = null;
		frame = null;
		messageText = null;
	}

	@Override
	public final void update(int keyCode, int x, int y) {
		if (mode == TIP) {
			if (isInScreenRect(x, y, new short[] { 70, 171, 100, 64 })) {
				finish("ok");
			}
		} else if (mode == CONFIRM) {
			if (isInScreenRect(x, y, new short[] { 31, 192, 64, 23 })) {
				finish("ok");
			} else if (isInScreenRect(x, y, new short[] { 147, 192, 63, 24 })) {
				finish("cancel");
			}
		}
	}

	@Override
	public final void paint(Painter g) {
		super.paint(g);
		background.drawFrames(g);
		messageText.draw(g);
	}

}
