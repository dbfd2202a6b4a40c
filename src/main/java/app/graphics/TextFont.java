/*
 * Describes a font by family, style and size codes and applies it to an Android Paint. Eight
 * typefaces, indexed by bold, italic and monospace bits, are built once along with the style bits
 * each lacks, which applyTo then fakes. Construction measures line height and ascent on a shared
 * measuring paint that the measure methods reuse.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class TextFont {
    public static int FAMILY_DEFAULT = 0;

    private static int FAMILY_MONOSPACE = 32;

    private static int FAMILY_PROPORTIONAL = 64;

    private static int SIZE_DEFAULT = 1;

    private static int STYLE_DEFAULT = 0;

    public static int STYLE_NORMAL = 0;

    public static int SIZE_SMALL = 8;

    public static int SIZE_LARGE = 16;

    public static int FLAG_NONE = 0;

    private static int FLAG_BOLD = 1;

    private static int FLAG_ITALIC = 2;

    private static int FLAG_MONOSPACE = 4;

    /**
     * Indexed by size code shifted right by 3: 0, 8 and 16 map to entries 0, 1 and 2.
     */
    private static float[] textSizes = {16f, 16f, 16f};

    private static Typeface[] typefaces = new Typeface[8];

    private static byte[] styleFlags = new byte[8];

    private static Paint measurePaint;

    private byte family;

    private byte style;

    private byte size;

    private byte lineHeight;

    private byte ascent;

    private static TextFont DEFAULT;

    private char[] charBuffer;

    static {
        String name = null;
        // Index bits 1 and 2 are Typeface bold and italic, bit 4 monospace; name is never reset,
        // yet stays null for indexes 0 to 3 because the loop runs upward.
        for (int i = 0; i < 8; i++) {
            if ((i & FLAG_MONOSPACE) != 0) {
                name = "monospace";
            }
            typefaces[i] = Typeface.create(name, i & 3);
            // Style bits the typeface cannot render itself are emulated in applyTo
            styleFlags[i] = (byte) ((i & 3) & ~typefaces[i].getStyle());
        }
        measurePaint = new Paint();
        measurePaint.setAntiAlias(true);
        DEFAULT = new TextFont(FAMILY_DEFAULT, STYLE_DEFAULT, 0);
    }

    private TextFont(int family, int style, int size) {
        this.family = (byte) family;
        this.style = (byte) style;
        this.size = (byte) size;
        // The shared paint is locked while set up and read. Ascent -14.6 and descent 3.8 round to
        // -15 and 4, giving lineHeight 19 and ascent 15.
        synchronized (measurePaint) {
            Paint paint = applyTo(measurePaint);
            int ascent = Math.round(paint.ascent());
            this.lineHeight = (byte) (Math.round(paint.descent()) - ascent);
            this.ascent = (byte) -ascent;
        }
    }

    public static TextFont getDefault() {
        return DEFAULT;
    }

    public static TextFont create(int family, int style, int size) {
        // Only bold is accepted as a style, and sizes 0, 8 and 16; anything else throws. An
        // all-default request returns the shared DEFAULT.
        if (family != FAMILY_DEFAULT
                && family != FAMILY_MONOSPACE && family != FAMILY_PROPORTIONAL) {
            throw new IllegalArgumentException();
        }
        if ((style & ~FLAG_BOLD) != 0) {
            throw new IllegalArgumentException();
        }
        if (size != 0 && size != SIZE_SMALL && size != SIZE_LARGE) {
            throw new IllegalArgumentException();
        }
        if (family != FAMILY_DEFAULT || style != STYLE_DEFAULT
                || size != 0) {
            return new TextFont(family, style, size);
        }
        return DEFAULT;
    }

    public final int measureChar(char ch) {
        if (this.charBuffer == null) {
            this.charBuffer = new char[1];
        }
        this.charBuffer[0] = ch;
        return measureChars(this.charBuffer, 1);
    }

    public final int measureText2(String s) {
        int len = s.length();
        return Math.round(applyTo(measurePaint).measureText(s, 0, len));
    }

    public final int measureChars(char[] chars, int length) {
        return Math.round(applyTo(measurePaint).measureText(chars, 0, length));
    }

    final Paint applyTo(Paint paint) {
        // Typeface index: style bits plus the monospace bit derived from the family
        int key = (this.style & 3) | ((this.family & 0x20) >> 3);
        byte flags = TextFont.styleFlags[key];
        paint.setTypeface(typefaces[key]);
        paint.setTextSize(textSizes[this.size >> 3]);
        paint.setFakeBoldText((flags & FLAG_BOLD) != 0);
        // Fake bold and skew are applied only for style bits the chosen typeface lacks.
        paint.setTextSkewX((flags & FLAG_ITALIC) == 0 ? 0 : 0.25f);
        return paint;
    }

    public final int getLineHeight() {
        return this.lineHeight;
    }

    public final int getSize() {
        // Returns the size code 0, 8 or 16, not a pixel size.
        return size;
    }
}
