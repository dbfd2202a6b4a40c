/*
 * Wraps an Android Bitmap for drawing, creating blank opaque images and copying rectangular
 * regions out of existing ones.
 */
package app.graphics;

import android.graphics.Bitmap;

public final class BitmapImage {
    public final Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapImage create(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // -1 is 0xFFFFFFFF, so a new image starts white.
        bitmap.eraseColor(-1);
        return new BitmapImage(bitmap);
    }

    public static BitmapImage crop(BitmapImage img, int x, int y, int width, int height) {
        return new BitmapImage(Bitmap.createBitmap(img.bitmap, x, y, width, height, null, false));
    }
}
