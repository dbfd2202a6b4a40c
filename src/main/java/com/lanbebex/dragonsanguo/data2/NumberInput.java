/*
 * A numeric entry field that keeps its digits in a StringBuffer with a cursor index. While
 * enabled, draw shows a blinking cursor and the digits and paints a shared on-screen keypad image,
 * and handleTouch maps touches on that keypad to digit, delete and cursor keys. A touch outside
 * the keys disables the field and commits the value, turning empty into 0 and clamping it to
 * maxValue. setValue and setMaxValue keep the stored value within 0 to maxValue.
 */
package com.lanbebex.dragonsanguo.data2;

import app.graphics.BitmapImage;
import app.graphics.Painter;

import com.lanbebex.dragonsanguo.base.GameView;

public final class NumberInput {
	
	public NumberInput(int maxValue) {
		this(maxValue, true);
	}
	/**
	 * A field created disabled starts with "0" so that it shows a value; setEnabled clears that
	 * lone "0" when editing starts.
	 */
	public NumberInput(int maxValue, boolean enable) {
		this.maxValue = maxValue;
		this.enable = enable;
		this.sb = new StringBuffer();
		if (!enable) {
			sb.append(0);
		}
		this.index = 0;
	}
	public NumberInput(int maxValue, boolean enable, byte mode) {
		this(maxValue, enable);
	}
	
	public void draw(Painter p, short[] rect) {
		// Blink counter: the cursor shows on 3 of every 6 draws, and the counter restarts at 0 if
		// it ever goes negative.
		clock = clock < 0 ? 0 : clock + 1;
		if (enable && clock % 6 < 3) {
			int w = GameData.getWidth(8);
			// The cursor x follows the layout drawNumberString uses: the centre minus half of the
			// text width, plus w+1 per character before the cursor. For example, centre 50, 3
			// digits and w 8 give a start of 50-13=37, so index 1 puts the cursor at 46.
			DrawUtil.drawText(p, "|", rect[0] + (rect[2] >> 1) - (sb.length() * (w + 1)  >> 1) + (w + 1) * index, rect[1] - 1, 0xffffff, 17);
		}
		if (sb.length() > 0) {
			DrawUtil.drawNumberInRect(p, 8, sb.toString(), rect);
		}
		if (enable) {
			drawBackground(p);
		}
	}
	public void draw(Painter p, int dstX, int dstY, int dstWidth) {
		clock = clock < 0 ? 0 : clock + 1;
		if (enable && clock % 6 < 3) {
			int w = GameData.getWidth(8);
			DrawUtil.drawText(p, "|", dstX + (dstWidth >> 1) - (sb.length() * (w + 1)  >> 1) + (w + 1) * index, dstY - 1, 0xffffff, 17);
		}
		if (sb.length() > 0) {
			DrawUtil.drawNumberString(p, 8, sb.toString(), dstX + (dstWidth >> 1), dstY + 7, 33);
		}
		if (enable) {
			drawBackground(p);
		}
	}
	
	public void handleTouch(int mapX, int mapY) {
		if (mapX == -1 || mapY == -1) {
			return;
		}
		if (enable) {
			// Converts the touch to keypad-local coordinates; the keypad is centred horizontally
			// with its bottom 10 px above the screen bottom. This reads background, so the keypad
			// must have been drawn while enabled before touches arrive.
			int x = mapX - (GameView.getScreenWidth() - background.bitmap.getWidth()) / 2;
			int y = mapY - (GameView.getScreenHeight() - background.bitmap.getHeight() - 10);
			// Two rows of five digit keys, 28 px wide, start at y 0 and y 52; the delete, left and
			// right keys, 45 px wide, sit on a third row at y 105.
			if (isInside(x, y, 0, 0, 28)) {
				insertChar('1');
			} else if (isInside(x, y, 36, 0, 28)) {
				insertChar('2');
			} else if (isInside(x, y, 72, 0, 28)) {
				insertChar('3');
			} else if (isInside(x, y, 109, 0, 28)) {
				insertChar('4');
			} else if (isInside(x, y, 147, 0, 28)) {
				insertChar('5');
			} else if (isInside(x, y, 0, 52, 28)) {
				insertChar('6');
			} else if (isInside(x, y, 36, 52, 28)) {
				insertChar('7');
			} else if (isInside(x, y, 72, 52, 28)) {
				insertChar('8');
			} else if (isInside(x, y, 109, 52, 28)) {
				insertChar('9');
			} else if (isInside(x, y, 147, 52, 28)) {
				insertChar('0');
			} else if (isInside(x, y, 0, 105, 45)) { 		//delete
				if (index > 0) {
					sb.deleteCharAt(index - 1);
					index--;
				}
			} else if (isInside(x, y, 65, 105, 45)) {		//left
				if (index > 0) {
					index--;
				}
				GameView.resetInput();
			} else if (isInside(x, y, 130, 105, 45)) {		//right
				if (index < sb.length()) {
					index++;
				}
				GameView.resetInput();
			} else {
				setEnabled(false);
				if (sb.length() == 0) {
					sb.append(0);
				} else if (Integer.parseInt(sb.toString()) > maxValue) {
					sb.setLength(0);
					sb.append(maxValue);
				}
			}
		}
	}

	public void setEnabled(boolean em) {
		enable = em;
		// The cursor goes back to the first position whenever the field is enabled or disabled.
		index = 0;
		if (sb.toString().equals("0")) {
			sb.setLength(0);
		}
	}
	
	public boolean isEnabled() {
		return enable;
	}
	
	/**
	 * An empty buffer reads as 0.
	 */
	public int getValue() {
		return (sb.length() == 0 ? 0 : Integer.parseInt(sb.toString()));
	}

	/**
	 * Clamps into 0 to maxValue; the cursor index is left as it is.
	 */
	public void setValue(int i) {
		sb.setLength(0);
		if (i < 0) {
			sb.append(0);
		} else if (i > maxValue) {
			sb.append(maxValue);
		} else {
			sb.append(i);	
		}
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
	/**
	 * Lowering the limit below the current value replaces the value with the new limit.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (getValue() > maxValue) {
			sb.setLength(0);
			sb.append(maxValue);
			index = 0;
		}
	}
	
	private void insertChar(char c) {
		// Input beyond 8 digits is ignored, but the input reset still happens.
		if (sb.length() < 8) {
			sb.insert(index, c);
			index++;
		}
		GameView.resetInput();
	}
	
	private static boolean isInside(int x, int y, int bx, int by, int w) {
		// Bounds are strict and every key is 44 px tall.
		return x > bx && x < bx + w && y > by && y < by + 44;
	}
    
	private static void drawBackground(Painter p) {
		// Loaded once on first use and shared by every instance.
		if (background == null) {
			background = DrawUtil.loadAssetImage("/hei/input.png");
		}
		int x = (GameView.getScreenWidth() - background.bitmap.getWidth()) / 2 - GameView.offsetX;
		int y = GameView.getScreenHeight() - background.bitmap.getHeight() - GameView.offsetY - 10;
		DrawUtil.drawImage(p, background, x, y, 20);
	}
	
	private StringBuffer sb;
	private int index;
	private int clock;
	private boolean enable;
	private int maxValue;
	private static BitmapImage background;
}
