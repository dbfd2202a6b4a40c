/*
 * Static drawing helpers over the app.graphics Painter: bitmap scaling, cropping and asset
 * loading, digit strings drawn from a glyph strip, and text drawn plain, outlined or placed in
 * rectangles given as short arrays of x, y, width and height. drawNumberString stores its start
 * column in the shared textOffsetX and then draws each glyph through drawImageRegion. The
 * rectangle helpers work out an anchor point from the rectangle and pass it to the single-point
 * methods.
 */
package com.lanbebex.dragonsanguo.data2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import app.graphics.BitmapImage;
import app.graphics.Painter;
import app.graphics.TextFont;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public final class DrawUtil {

	/**
	 * Left x of the first glyph of the string drawNumberString is drawing; it is rewritten on
	 * every call that matches one of the four align cases.
	 */
	private static int textOffsetX = 0;
	public static TextFont font = TextFont.create(TextFont.FAMILY_DEFAULT, TextFont.FLAG_NONE, TextFont.SIZE_SMALL);

    public static int getFontHeight() {
        return font.getSize();
    }
	public static int getTextWidth(String text) {
		return TextUtils.measureText(font, text);
	}

	/**
	 * Scale factors are destination size over source size, so a 100 px wide bitmap with dstWidth
	 * 50 gets factor 0.5; filtering is enabled for the resize.
	 */
	public static BitmapImage scaleBitmap(BitmapImage srcBitmap, float dstWidth, float dstHeight) {
		float scaleWidth = dstWidth / srcBitmap.bitmap.getWidth();
		float scaleHeight = dstHeight / srcBitmap.bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(srcBitmap.bitmap, 0, 0, srcBitmap.bitmap.getWidth(), srcBitmap.bitmap.getHeight(), matrix, true);
		return new BitmapImage(resizedBitmap);
	}
	
	/**
	 * Returns null when the crop throws, so callers must handle a null image.
	 */
	public static BitmapImage cropBitmap(BitmapImage srcBitmap, int srcX, int srcY, int dstWidth, int dstHeight) {
		BitmapImage resizedBitmap = null;
		try {
			resizedBitmap = BitmapImage.crop(srcBitmap, srcX, srcY, dstWidth, dstHeight);
		} catch (Exception e) {
		}
		return resizedBitmap;
	}
	
	/**
	 * The glyph strip holds cells fw wide: digits 0 to 9 in cells 0 to 9, then ':' 10, '/' 11, '+'
	 * 12, '-' 13, '%' 14, and each character advances fw+1 px. For example, "12" with fw 8, align
	 * 31 and x 100 spans 18 px, so it starts at 91 and the glyphs land at 91 and 100.
	 */
	public static void drawNumberString(Painter p, int id, String str, int x, int y, int align) {
		BitmapImage img = GameData.getHeiImage(id);
		int fw = GameData.getWidth(id), fh = GameData.getHeight(id);
		// align: 30 left, 31 centred, 32 right, 33 centred horizontally and vertically
		switch (align) {
			case 31:
			{
				textOffsetX = x - (str.length() * (fw + 1) >> 1);
				break;
			}
			case 30:
			{
				textOffsetX = x;
				break;
			}
			case 32:
			{
				textOffsetX = x - str.length() * (fw + 1);
				break;
			}
			case 33:
			{
				textOffsetX = x - (str.length() * (fw + 1) >> 1);
				// Only case 33 also raises y by half the strip height so the digits are centred
				// vertically.
				y -= img.bitmap.getHeight() >> 1;
				break;
			}
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '%') {
				DrawUtil.drawImageRegion(p, img, fw * 14, 0, fw + 1, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			} else if (str.charAt(i) == '-') {
				DrawUtil.drawImageRegion(p, img, fw * 13, 0, fw, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			} else if (str.charAt(i) == '+') {
				DrawUtil.drawImageRegion(p, img, fw * 12, 0, fw, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			} else if (str.charAt(i) == '/') {
				DrawUtil.drawImageRegion(p, img, fw * 11, 0, fw, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			} else if (str.charAt(i) == ':') {
				DrawUtil.drawImageRegion(p, img, fw * 10, 0, fw, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			} else {
				// Any other character is treated as a digit, and its offset from '0' picks the
				// cell.
				DrawUtil.drawImageRegion(p, img, (str.charAt(i) - '0') * fw, 0, fw, fh, 0, textOffsetX + (fw + 1) * i, y, 20);
			}
		}
	}
	
	public static void drawNumberInRect(Painter p, int id, String str, short[] rect) {
		// Passes the rectangle's centre point with mode 33, so the digits are centred both ways.
		DrawUtil.drawNumberString(p, id, str, (rect[0] + (rect[2] >> 1)), (rect[1] + (rect[3] >> 1)), 33);
	}
    
	public static void drawImage(Painter p, BitmapImage img, int x, int y, int anchor) {
		if (img != null) {
			p.drawImage(img, x, y, anchor);
		}
	}
	
	public static void drawImageRegion(Painter p, BitmapImage img, int srcX, int srcY, int width, int height, int transform, int dstX, int dstY, int anchor) {
		if (img != null) {
			p.drawImageTransformed(img, srcX, srcY, width, height, transform, dstX, dstY, anchor);
		}
	}

	public static void drawImageCentered(Painter p, BitmapImage img, short[] rect) {
		p.drawImage(img, rect[0] + rect[2] / 2, rect[1] + rect[3] / 2, 3);
	}
	
    /**
     * The titleY argument is used as the horizontal position while the row is fixed at 93. Four
     * black copies one pixel off in each direction are drawn first and the light text goes on top,
     * which gives an outline.
     */
    public static void drawTitle(Painter p, String str, int titleY) {
		p.setColor(0X000000);
		p.paint.setTextSize(12.0f);
		p.drawString(str, titleY - 1, 93, 0);
		p.drawString(str, titleY, 92, 0);
		p.drawString(str, titleY + 1, 93, 0);
		p.drawString(str, titleY, 94, 0);
		p.setColor(0XFFEDA4);
		p.drawString(str, titleY, 93, 0);
		
	}
    
	public static void drawText(Painter p, String str, int x, int y, int color, int align) {
		p.setColor(color);
		p.paint.setTextSize(16.0f);
		p.drawString(str, x, y, align);
	}
	/**
	 * color1 is drawn at four one-pixel offsets and color is drawn last on top, so color1 forms
	 * the outline.
	 */
	public static void drawOutlinedText(Painter p, String str, int x, int y, int color, int color1, int align) {
        p.setColor(color1);
		p.paint.setTextSize(16.0f);
		p.drawString(str, x - 1, y, align);
		p.drawString(str, x, y - 1, align);
		p.drawString(str, x + 1, y, align);
		p.drawString(str, x, y + 1, align);
		p.setColor(color);
		p.drawString(str, x, y, align);
	}
	
	public static void drawTextCentered(Painter p, String str, short[] rect, int color) {
		p.setColor(color);
		p.paint.setTextSize(16.0f);
		// Anchor point is the rectangle centre moved up by half of GameView's atlas size.
		p.drawString(str, rect[0] + (rect[2] >> 1), rect[1] + (rect[3] >> 1) - (GameView.getAtlasSize() >> 1), 17);
	}
	
	public static void drawTextInRect(Painter p, String str, short[] rect, int color, int align) {
		// Align 17 anchors at the middle of the rectangle's top edge; any other value anchors at
		// its top-left corner.
		if (align == 17) {
			DrawUtil.drawText(p, str, rect[0] + rect[2] / 2, rect[1], color, align);
		} else {
			DrawUtil.drawText(p, str, rect[0], rect[1], color, align);
		}
	}

	public static void drawTextInRectAligned(Painter p, String str, short[] rect, int color, int color1, int align) {
		if (align == 17) {
			DrawUtil.drawOutlinedText(p, str, rect[0] + rect[2] / 2, rect[1], color, color1, align);
		} else {
			DrawUtil.drawOutlinedText(p, str, rect[0], rect[1], color, color1, align);
		}
	}

	/**
	 * Strips the first character, so "/hei/input.png" opens asset "hei/input.png". Returns null
	 * for a null or empty name or when opening the asset throws IOException.
	 */
	public static BitmapImage loadAssetImage(String filename) {
		BitmapImage res = null;
		
		if (filename != null && !filename.equals("")) {
			filename = filename.substring(1, filename.length());
			try {
				InputStream bitmapStream = MainActivity.instance.getAssets().open(filename);
				Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
				bitmapStream.close();
				res = new BitmapImage(bitmap);
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				String s = new String(filename);
				s += "image error";
			}
		}

		return res;
	}
}
