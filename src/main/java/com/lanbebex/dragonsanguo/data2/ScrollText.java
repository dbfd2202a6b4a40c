/*
 * Draws a string inside a rectangle given as a short[] of x, y, width, height. Mode 0 draws one
 * line, centred when it fits, and after a pause of about 50 draw calls slides it left 4 px per
 * call in a loop. Mode 1 draws a list of wrapped lines and scrolls it up by scrollOffset. rewrap
 * rebuilds that list whenever the text, the mode or the bounds array changes. Each draw path
 * resets the clip to the full screen before returning.
 */
package com.lanbebex.dragonsanguo.data2;

import app.graphics.Painter;
import app.graphics.TextFont;
import com.lanbebex.dragonsanguo.base.GameView;
import java.util.Hashtable;
import java.util.Vector;

public final class ScrollText {
	private static TextFont font;
	private Vector lines;
	private int mode;
	private int scrollX;
	private int scrollOffset;
	private int style;
	private int align;
	private int alignMode;
	private int idleTicks;
	private short[] bounds;
	private String text;
	private boolean showBackground;
	/**
	 * Set once the first pause ends, in either mode; no method clears it.
	 */
	private boolean autoScrollDone;

	static {
		font = TextFont.create(TextFont.FAMILY_DEFAULT,
				TextFont.FLAG_NONE, TextFont.SIZE_SMALL);
	}

	/**
	 * bounds stays null here, so the first draw must go through drawInBounds or
	 * drawCenteredInBounds.
	 */
	public ScrollText(String text, int s, int a) {
		showBackground = false;
		this.mode = 0x0;
		autoScrollDone = false;
		scrollOffset = 0x00;
		scrollX = 0x00;
		this.text = text;
		style = s;
		align = a;
		this.mode = 0x00;
	}

	public ScrollText(String text, short[] bounds, int s, int a) {
		showBackground = false;
		this.mode = 0x0;
		autoScrollDone = false;
		scrollOffset = 0x00;
		scrollX = 0x00;
		this.text = text;
		this.bounds = bounds;
		style = s;
		align = a;
		this.mode = 0x00;
	}

	public ScrollText(String text, short[] bounds, int s, int a, int m) {
		showBackground = false;
		mode = 0x0;
		autoScrollDone = false;
		scrollOffset = 0x00;
		scrollX = 0x00;
		this.text = text;
		this.bounds = bounds;
		style = s;
		align = a;
		mode = m;
		if (m == 0x01)
			rewrap();
	}

	/**
	 * Wraps to the bounds width minus 20, the inner width that draw uses; with null bounds nothing
	 * changes.
	 */
	private void rewrap() {
		if (bounds != null) {
			if (lines != null) {
				lines.removeAllElements();
				lines = null;
			}

			int clipWidth = bounds[2];
			lines = TextUtils.wrapText(font, text, clipWidth - 20);
		}
	}

	/**
	 * Returns the maximum scroll, max(0, lines × (line height + 5) − height), and clamps
	 * scrollOffset into that range. For 6 lines of 15 px in an 80 px box the block is 120 px and
	 * the result is 40.
	 */
	private int computeMaxScroll() {
		new Hashtable();

		int result = 0x00;
		int clipWidth = bounds[2];
		int clipHeight = bounds[3];

		Vector vTempTxt = TextUtils.wrapText(font, text, clipWidth - 20);
		int allCounter = vTempTxt.size() * (font.getLineHeight() + 5);

		if (allCounter <= clipHeight)
			scrollOffset = 0x00;
		if (allCounter > clipHeight && scrollOffset > allCounter - clipHeight) {
			scrollOffset = allCounter - clipHeight;
		}
		result = allCounter - clipHeight > 0x00 ? allCounter - clipHeight
				: 0x00;
		return result;
	}

	public final void updateScroll() {
		scrollOffset = computeMaxScroll();
	}

	/**
	 * Keeps autoScrollDone, so after the first pause new mode-0 text starts at once at the right
	 * edge, because scrollX 0 draws it at x + w.
	 */
	public final void setText(String t) {
		text = t;
		scrollOffset = 0x00;
		scrollX = 0x00;

		if (mode == 0x01)
			rewrap();
	}

	public final void setMode(int m) {
		mode = m;

		if (m == 0x01)
			rewrap();
	}

	public final void draw(Painter g) {
		switch (mode) {
		case 0x00:
			int x = bounds[0x00];
			int y = bounds[0x01];
			int w = bounds[0x02];
			int h = bounds[0x03];

			int textWidth = TextUtils.measureText(font, text);
			int lineHeight = font.getLineHeight();

			if (showBackground) {
				g.setColor(0x125487);
				g.strokeRect(x, y, w, h);
			}

			if (!showBackground)
				g.setClip(x, y, w, h);

			g.setFont(font);
			if (showBackground) {
				g.setColor(0x789548); // Text Background
				g.strokeRect(x + w - scrollX, (h - lineHeight) / 2 + y,
						textWidth, lineHeight);
			}

			if (align == -1) {
				if (textWidth <= w) {
					// alignMode 20, set by the centred draw methods, puts a fitting line at the
					// left edge x rather than at the computed centre.
					if (alignMode == 20) {
						DrawUtil.drawText(g, text, x, (h - lineHeight) / 2
								+ y, style, alignMode);
					} else {
						DrawUtil.drawText(g, text,
								x + (w - textWidth) / 2, (h - lineHeight) / 2
										+ y, style, 0);
					}
				} else {
					// scrollX starts at w when the pause ends, so motion begins with the text at
					// x; after each wrap it re-enters from the right edge.
					if (autoScrollDone) {
						DrawUtil.drawText(g, text, x + w - scrollX,
								(h - lineHeight) / 2 + y, style, 0);
					} else {
						DrawUtil.drawText(g, text, x - scrollX,
								(h - lineHeight) / 2 + y, style, 0);
					}

				}
			} else {
				if (textWidth <= w) {
					if (alignMode == 20) {
						DrawUtil.drawOutlinedText(g, text, x,
								(h - lineHeight) / 2 + y, style, align,
								20);
					} else {
						DrawUtil.drawOutlinedText(g, text, x
								+ (w - textWidth) / 2, (h - lineHeight) / 2 + y,
								style, align, 20);
					}
				} else {
					if (autoScrollDone) {
						DrawUtil.drawOutlinedText(g, text, x + w
								- scrollX, (h - lineHeight) / 2 + y, style,
								align, 20);

					} else
						DrawUtil.drawOutlinedText(g, text, x - scrollX,
								(h - lineHeight) / 2 + y, style, align,
								20);
				}
			}

			if (!autoScrollDone)
				idleTicks++;

			if (idleTicks > 50 && autoScrollDone == false) {
				autoScrollDone = true;
				scrollX = w;
			}

			g.setClip(0x00, 0x00, GameView.getScreenWidth(), GameView.getScreenHeight());
			// Wraps once the text has left the box. With w 100 and textWidth 150, scrollX runs
			// 100, 104 … 252 and then resets to 0; the return skips this call's 4 px step.
			if (scrollX > w + textWidth) {
				scrollX = 0x00;
				return;
			}

			if (autoScrollDone)
				scrollX += 4;
			break;
		case 0x01:
			x = bounds[0x00];
			y = bounds[0x01];
			w = bounds[0x02];
			h = bounds[0x03];

			if (showBackground) {
				g.setColor(0x125487);
				g.strokeRect(x, y, w, h);
			}

			// Lines are inset 10 px on each side, since (w − width) / 2 is 10.
			int height = lines.size() * (font.getLineHeight() + 5);
			int width = w - 0x14;
			if (showBackground) {
				g.setColor(0x789548); // Text Background
				g.strokeRect((w - width) / 2 + x, y - scrollOffset, width,
						height);
			}

			g.setClip(x, y, w, h);
			g.setFont(font);
			for (int i = 0x00; i < lines.size(); i++) {
				if (autoScrollDone) {
					if (align == -1) {
						DrawUtil.drawText(g, lines.elementAt(i)
								.toString(), x + (w - width) / 2, (font
								.getLineHeight() + 5)
								* i + y - scrollOffset, style, 20);
					} else {
						DrawUtil.drawOutlinedText(g, lines
								.elementAt(i).toString(), x + (w - width) / 2,
								(font.getLineHeight() + 5) * i + y
										- scrollOffset, style, align,
								20);
					}
				} else {
					if (align == -1) {
						DrawUtil.drawText(g, lines.elementAt(i)
								.toString(), x + (w - width) / 2, (font
								.getLineHeight() + 5)
								* i + y, style, 20);
					} else {
						DrawUtil.drawOutlinedText(g, lines
								.elementAt(i).toString(), x + (w - width) / 2,
								(font.getLineHeight() + 5) * i + y, style,
								align, 20);
					}
				}

			}

			if (height > h) {
				scrollOffset++;
				if (scrollOffset > 0xA /* 10 */&& !autoScrollDone) {
					autoScrollDone = true;
					scrollOffset = 0x00;
				}
				if (scrollOffset > height) {
					scrollOffset = 0xA /* 10 */ - h;
				}
			}
			g.setClip(0x00, 0x00, GameView.getScreenWidth(), GameView.getScreenHeight());
			break;
		}
	}

	/**
	 * bounds is compared by reference, so editing values inside the same array does not rewrap.
	 */
	public final void drawInBounds(Painter g, short[] bounds) {
		if (mode == 0x01 && this.bounds != bounds) {
			this.bounds = bounds;
			rewrap();
		} else {
			this.bounds = bounds;
		}

		draw(g);
	}

	/**
	 * value is a percent of the maximum scroll, truncated; with a maximum of 40, a value of 50
	 * gives 20.
	 */
	public final void setScrollPercent(int value) {
		scrollOffset = computeMaxScroll() * value / 0x64;
	}

	public final void drawCentered(Painter g) {
		// alignMode is never cleared, so later plain draw calls keep anchor 20.
		alignMode = 20;
		draw(g);
	}

	public final void replaceText(String t) {
		text = t;

		if (mode == 0x01)
			rewrap();
	}

	public final void drawCenteredInBounds(Painter g, short[] bounds) {
		if (mode == 0x01 && this.bounds != bounds) {
			this.bounds = bounds;
			rewrap();
		} else {
			this.bounds = bounds;
		}

		alignMode = 20;
		draw(g);
	}

	/**
	 * Wraps the text afresh on every call, ignoring mode and lines. Returns the current offset
	 * under "vCounter" and the maximum scroll under "allCounter", both as strings.
	 */
	public final Hashtable drawWithCounters(Painter g) {
		Hashtable ht = new Hashtable();
		int x = bounds[0x00];
		int y = bounds[0x01];
		int w = bounds[0x02];
		int h = bounds[0x03];

		if (showBackground) {
			g.setColor(0x125487);
			g.strokeRect(x, y, w, h);
		}

		Vector vTempTxt = TextUtils.wrapText(font, text, w - 0x14);
		int allCounter = vTempTxt.size() * (font.getLineHeight() + 5);

		int width = w - 0x14;
		if (allCounter <= h) {
			scrollOffset = 0x00;
		}

		if (showBackground) {
			g.setColor(0x789548); // Text Background
			g.strokeRect((w - width) / 2 + x, y - scrollOffset, width,
					allCounter);
		}

		g.setClip(x, y, w, h);
		g.setFont(font);
		for (int i = 0x00; i < vTempTxt.size(); i++) {
			if (align == -1) {
				DrawUtil.drawText(g, vTempTxt.elementAt(i).toString(), x
						+ (w - width) / 2, (font.getLineHeight() + 5) * i + y
						- scrollOffset, style, 20);
			} else {
				DrawUtil.drawOutlinedText(g, vTempTxt.elementAt(i)
						.toString(), x + (w - width) / 2,
						(font.getLineHeight() + 5) * i + y - scrollOffset,
						style, align, 20);
			}
		}

		// The clamp runs after drawing, so an out-of-range offset is drawn once and corrected for
		// the next call.
		if (allCounter > h && scrollOffset > allCounter - h)
			scrollOffset = allCounter - h;

		g.setClip(0x00, 0x00, GameView.getScreenWidth(), GameView.getScreenHeight());
		ht.put("vCounter", String.valueOf(scrollOffset));
		ht.put("allCounter", String.valueOf(allCounter - h > 0x00 ? allCounter
				- h : 0x00));
		return ht;
	}
}
