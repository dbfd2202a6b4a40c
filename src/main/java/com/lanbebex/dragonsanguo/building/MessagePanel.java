/*
 * Queued popup that shows message text one line at a time over a dimmed screen. enqueueMessage
 * splits each message at "|" into lines and appends them to a static queue. If no popup is open,
 * it opens one from the first queued entry. Each tap inside the text bounds moves to the next
 * line, then to the next queued message, and closes the popup when both run out. The static
 * instance field stops a second popup from opening while one is on screen.
 */
package com.lanbebex.dragonsanguo.building;

import android.graphics.Paint;

import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;
import com.lanbebex.dragonsanguo.data2.ScrollText;
import com.lanbebex.dragonsanguo.data2.TextUtils;

import java.util.Vector;

public final class MessagePanel extends AbstractPanel {
	/**
	 * Messages waiting behind the one on screen, each a String[] of lines; shared by all
	 * instances.
	 */
	private static Vector pending = new Vector();
	private static MessagePanel instance;
	private short[] bounds;
	private ScrollText textView2;
	private Paint backPaint;
	private int tick;
	private String[] lines;
	private int lineIndex;
 
        private MessagePanel(Layer parent,String[] lines){
		super(parent, (short) 134);
                this.mainSprite.setFrame(0);
                this.mainSprite.setOffsetY(80);
                this.mainSprite.setOffsetX(40);
		this.overlaySprite = new FrameAnimator((short) 134);
		this.overlaySprite.setStartFrame(1);
		this.overlaySprite.setMaxFrame(2);

		setTouchable(false);
		// The marker is shifted by the view offset, and isInScreenRect subtracts the offset from
		// the tap again, so the tap is compared against the raw marker.
		bounds = this.mainSprite.getMarker(0);
                bounds[1] -= GameView.offsetY;
                bounds[0] -= GameView.offsetX;

                this.lines = lines;
		lineIndex = 0;
                this.textView2 = new ScrollText(this.lines[this.lineIndex],
                                                bounds, 0xdca586, 0, 1);
                backPaint = new Paint();
		backPaint.setColor(0x66000000);
        }

        /**
         * Synchronized because the queue and instance are static; a null message is queued as the
         * empty string.
         */
        public static synchronized void enqueueMessage(Layer parent,String message) {
                String msg = (message == null)?"":message;
                pending.addElement(TextUtils.split(msg,"|"));
                if (instance == null){
                        instance = new MessagePanel(parent, (String[])pending.elementAt(0));
                        pending.removeElementAt(0);
			GameView.push(instance);
                }
        }

	@Override
	public final void exit() {
		super.exit();
		// Cleared only if it still points here, so a newer popup is not lost.
		if (instance == this) instance = null;
		this.lines = null;
	}

	@Override
	public final void update(int keyCode,int x,int y){
		// Taps outside the bounds change nothing; resetInput runs on every update, hit or not.
		if (isInScreenRect(x, y, this.bounds)){
			if (lineIndex < lines.length-1){
				lineIndex++;
				textView2.setText(lines[lineIndex]);
				textView2.setScrollPercent(0);
			}else if (pending.size() > 0){
				this.lineIndex = 0;
				this.lines = (String[])pending.elementAt(0);
				pending.removeElementAt(0);
				textView2.setText(lines[0]);
				textView2.setScrollPercent(0);
			}else{
				// Cleared before closing so the next enqueueMessage opens a new popup.
				instance = null;
				AbstractPanel.closeCurrentPanel();
			}
		}
		GameView.resetInput();
         }

         @Override
         public final void paint(Painter g){
		// Starts at the negative view offset so the dimming covers the visible screen.
		g.canvas.drawRect(-GameView.offsetX, -GameView.offsetY, GameView.getScreenWidth(), GameView.getScreenHeight(), backPaint);
		tick++;
		// Every third paint switches the overlay between frames 1 and 2.
		if (tick%3 == 0){
			if (overlaySprite.getFrame() == 1){
				overlaySprite.setFrame(2);
			}else{
				overlaySprite.setFrame(1);
			}
		}
		// Offsets are reset on every paint to cancel the view offset, replacing the ones the
		// constructor set.
		overlaySprite.setOffsetY(-GameView.offsetY);
		overlaySprite.setOffsetX(-GameView.offsetX);
		this.mainSprite.setOffsetY(-GameView.offsetY);
		this.mainSprite.setOffsetX(-GameView.offsetX);
		super.paint(g);
		if (this.textView2 != null){
			this.textView2.draw(g);
		}
         }

}
