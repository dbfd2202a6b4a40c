/*
 * Draws shapes, text and images onto an Android Canvas using integer coordinates, anchor bit flags
 * and RGB colors. Each shape call builds a fresh Paint that copies only the shared paint's color,
 * while text and images use the shared paint itself, which also carries the font and text
 * alignment. translate accumulates an offset that setClip reapplies after popping its own saved
 * canvas level, so clips replace each other while translations persist.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Stack;

public final class Painter {
    private static Matrix tempMatrix = new Matrix();

    private static Stack saveStack = new Stack();

    private RectF rectBuffer;

    private Path path;

    public Canvas canvas;
    public Paint paint;

    private char[] charBuffer;

    /**
     * Total translation applied through translate; setClip undoes and reapplies it around its own
     * canvas save.
     */
    private int offsetX;

    private int offsetY;

    private int clipX;

    private int clipY;

    /**
     * Start as the canvas size and are replaced by each setClip call's width and height.
     */
    private int width;

    private int height;

    private int color;

    private int transformNone;

    private int transformCode4;

    private int transformCode7;

    private int transformCode5;

    private int transformCode6;

    private int transformCode2;

    private int transformCode1;

    private int transformCode3;
    private TextFont font;

    public Painter(Canvas cvs) {
        this.transformNone = 0;
        this.transformCode1 = 1;
        this.transformCode2 = 2;
        this.transformCode3 = 3;
        this.transformCode4 = 4;
        this.transformCode5 = 5;
        this.transformCode6 = 6;
        this.transformCode7 = 7;
        this.canvas = cvs;
        this.width = cvs.getWidth();
        this.height = cvs.getHeight();
        this.paint = new Paint();
        this.paint.setStrokeWidth(1);
        this.paint.setStrokeCap(Paint.Cap.SQUARE);
        this.font = TextFont.getDefault();
        this.charBuffer = new char[1];
        this.rectBuffer = new RectF();
        this.path = new Path();
    }

    /**
     * Style 1 gives a 1-pixel stroke and any other value a fill; only the shared paint's color is
     * copied, so font and alignment never affect shapes.
     */
    private Paint createPaint(int style) {
        Paint paint = new Paint();
        paint.setStyle(style != 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(this.paint.getColor());
        if (style == 1) {
            paint.setStrokeWidth(1);
        }
        return paint;
    }

    public final void resetColor() {
        this.color = 16777215;
        this.paint.setColor(this.color | 0xff000000);
    }

    public final void setColor(int rgb) {
        // Alpha bits in rgb are dropped: 0x80FF0000 stores 0xFF0000 and paints opaque 0xFFFF0000.
        this.color = (rgb & 16777215);
        this.paint.setColor(this.color | 0xff000000);
    }

    public final void translate(int x, int y) {
        // A zero offset is skipped; otherwise the canvas and the tracked offset move together,
        // keeping them in step for setClip.
        if ((x | y) != 0) {
            this.offsetX += x;
            this.offsetY += y;
            this.canvas.translate(x, y);
        }
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        Paint paint = createPaint(1);
        // Always draw starting from the end point with the smaller y
        if (y1 > y2) {
            int tempy = y1;
            y1 = y2;
            y2 = tempy;
            int tempx = x1;
            x1 = x2;
            x2 = tempx;
        }
        // The half-pixel shift puts the 1-pixel stroke on pixel centers, so the line covers whole
        // pixels.
        this.canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
    }

    public final void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.canvas.drawArc(new RectF(x, y, x + width, y + height),
                startAngle, arcAngle, false, createPaint(1));
    }

    public final void setFont(TextFont font) {
        if (font == null) {
            font = TextFont.getDefault();
        }
        this.font = font;
        font.applyTo(this.paint);
    }

    public final void drawImage(BitmapImage image, int x, int y, int anchor) {
        Bitmap bitmap = image.bitmap;
        // Anchor bits: 1 centers and 8 right-aligns horizontally, 2 centers and 32 bottom-aligns
        // vertically, with 8 winning over 1 and 32 over 2. A 40×20 bitmap with anchor 8|32 at
        // (100,50) gets its top-left at (60,30).
        int l = (anchor & 1) > 0 ? (bitmap.getWidth() >> 1) : 0;
        int i = (anchor & 8) > 0 ? bitmap.getWidth() : l;
        int t = (anchor & 2) > 0 ? (bitmap.getHeight() >> 1) : 0;
        int j = (anchor & 32) > 0 ? bitmap.getHeight() : t;
        this.canvas.drawBitmap(bitmap, x - i, y - j, this.paint);
    }

    /**
     * x and y give the source region's top-left inside the image, width and height its size, A and
     * B the anchored destination; a transform outside 1 to 7 draws untransformed.
     */
    public final void drawImageTransformed(BitmapImage image, int x, int y, int width, int height,
                                           int transform, int A, int B, int anchor) {
        this.canvas.save();
        // Unlike drawImage, these adjustments add up: anchor 1|8 moves A left by one and a half
        // widths.
        if ((anchor & 1) > 0) {
            A -= width >> 1;
        }
        if ((anchor & 8) > 0) {
            A -= width;
        }
        if ((anchor & 2) > 0) {
            B -= height >> 1;
        }
        if ((anchor & 32) > 0) {
            B -= height;
        }

        // Mirror/rotate around the destination point; vt/hz shift the region back into place
        int vt = 0;
        int hz = 0;
        switch (transform) {
            case 1:
                this.canvas.scale(-1.0f, 1.0f, A, B);
                this.canvas.rotate(180, A, B);
                vt = height;
                break;
            case 2:
                this.canvas.scale(-1.0f, 1.0f, A, B);
                hz = width;
                break;
            case 3:
                this.canvas.rotate(180, A, B);
                vt = height;
                hz = width;
                break;
            case 4:
                this.canvas.scale(-1.0f, 1.0f, A, B);
                this.canvas.rotate(90, A, B);
                break;
            case 5:
                this.canvas.rotate(90, A, B);
                vt = height;
                break;
            case 6:
                this.canvas.rotate(270, A, B);
                hz = width;
                break;
            case 7:
                this.canvas.scale(-1.0f, 1.0f, A, B);
                this.canvas.rotate(270, A, B);
                vt = height;
                hz = width;
                break;
        }
        // In the transformed space the clip keeps a width×height box at (A-hz, B-vt), and the
        // bitmap is placed so source (x,y) sits at its corner. For code 2 with A=100 and width=20,
        // the mirror maps box 80..100 onto 100..120.
        this.canvas.clipRect(A - hz, B - vt, A - hz + width, B - vt + height);
        this.canvas.drawBitmap(image.bitmap, A - hz - x, B - vt - y, this.paint);
        this.canvas.restore();
    }

    public final void drawString(String s, int x, int y, int anchor) {
        // Anchors 3 and 17 center, 0 and 20 left-align, 24 right-aligns; the y shift uses text
        // size to estimate the baseline. Other anchors keep the previous alignment and treat y as
        // the baseline.
        switch (anchor) {
            case 3:
                this.paint.setTextAlign(Paint.Align.CENTER);
                y = (int) (y + this.paint.getTextSize() / 2.0f);
                break;
            case 17:
                this.paint.setTextAlign(Paint.Align.CENTER);
                y = (int) (y + this.paint.getTextSize());
                break;
            case 0:
            case 20:
                this.paint.setTextAlign(Paint.Align.LEFT);
                y = (int) (y + this.paint.getTextSize());
                break;
            case 24:
                this.paint.setTextAlign(Paint.Align.RIGHT);
                y = (int) (y + this.paint.getTextSize());
                break;
        }
        this.canvas.drawText(s, x, y, this.paint);
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void strokeRect(int x, int y, int width, int height) {
        // OR-ing the sizes is negative when either is, so a negative size draws nothing; 0×0
        // becomes one pixel and a zero width or height a line.
        if ((width | height) >= 0) {
            if ((width | height) == 0) {
                fillRect(x, y, 1, 1);
            } else if (width == 0) {
                drawLine(x, y, x, y + height);
            } else if (height == 0) {
                drawLine(x, y, x + width, y);
            } else {
                Paint paint = createPaint(1);
                this.canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
            }
        }
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.canvas.drawArc(new RectF(x, y, x + width, y + height),
                startAngle, arcAngle, true, createPaint(0));
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.canvas.drawRect(x, y, x + width, y + height, createPaint(0));
    }

    public final void strokeRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        RectF rect = this.rectBuffer;
        rect.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
        // The arc sizes are halved because the canvas takes corner radii, not diameters;
        // rectBuffer is reused to avoid allocating per call.
        this.canvas.drawRoundRect(rect, arcWidth * 0.5f, arcHeight * 0.5f, createPaint(1));
    }

    public final void setClip(int x, int y, int width, int height) {
        // A negative width or height collapses the clip to an empty area, so nothing draws until
        // the next setClip.
        if ((width | height) < 0) {
            width = 0;
            height = 0;
        }
        try {
            // The previous clip save, above the canvas's base level, is popped so clips replace
            // each other instead of intersecting.
            if (this.canvas.getSaveCount() > 1) {
                this.canvas.restore();
            } else {
                // At the base level, the translations applied so far are undone before they are reapplied.
                this.canvas.translate(-this.offsetX, -this.offsetY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved level is the untranslated canvas that the next setClip restores to; the full
        // offset is then reapplied, so the clip is in translated coordinates.
        this.canvas.save();
        this.canvas.translate(this.offsetX, this.offsetY);
        this.canvas.clipRect(x, y, x + width, y + height);
        this.clipX = x;
        this.clipY = y;
        this.width = width;
        this.height = height;
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        RectF rect = this.rectBuffer;
        rect.set(x, y, x + width, y + height);
        this.canvas.drawRoundRect(rect, arcWidth * 0.5f, arcHeight * 0.5f, createPaint(0));
    }

    /**
     * Intersects the current clip without saving, so it only narrows it; a later setClip that
     * restores discards it along with the previous clip. Negative sizes empty the clip.
     */
    public final void clipRect(int x, int y, int width, int height) {
        if ((width | height) < 0) {
            width = 0;
            height = 0;
        }
        this.canvas.clipRect(x, y, x + width, y + height);
    }
}
