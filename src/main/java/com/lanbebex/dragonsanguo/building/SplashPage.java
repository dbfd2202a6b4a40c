/*
 * Shows the logo centred on screen and fades it in over successive paints, then swaps itself for
 * the main menu. Each paint raises fadeStep, turns it into an alpha value, rebuilds a tinted copy
 * of the logo and draws it; update and enter do nothing.
 */
package com.lanbebex.dragonsanguo.building;

import android.graphics.Bitmap;
import app.graphics.BitmapImage;
import app.graphics.Painter;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.data2.DrawUtil;

/**
 * Splash screen that fades in the logo and then opens the main menu.
 */
public final class SplashPage extends Layer
{
    // Logo image
    private BitmapImage logo;

    // Display position
    private int logoX;
    private int logoY;

    // Fade effect
    private int fadeStep;

    public SplashPage(int width, int height)
    {
        super(width, height);

        logo = DrawUtil.loadAssetImage("/logo.png");
        logoX = (GameView.getScreenWidth() - 
            logo.bitmap.getWidth()) / 2;
        logoY = (GameView.getScreenHeight() - 
            logo.bitmap.getHeight()) / 2;
        fadeStep = 1;
    }
    
    @Override
    public void enter()
    {
    }

    @Override
    public void exit()
    {
        logo = null;
    }

    @Override
    public void update(int elapsed, int tappedx, int tappedy)
    {
    }

    @Override
    public void paint(Painter g)
    {
        // Fade-in effect
        fadeStep++;

        // Alpha grows by 10 per paint and is capped at 255; the first paint gives fadeStep 2 and
        // alpha 20.
        int alpha = fadeStep * 10;
        if (alpha > 0xFF)
        {
            alpha = 0xFF;
        }

        if (fadeStep <= 40)
        {
        	BitmapImage img = logo;
            int imgWidth  = img.bitmap.getWidth();
            int imgHeight = img.bitmap.getHeight();
            int[] pixels = new int[imgWidth * imgHeight];
            img.bitmap.getPixels(
                pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

            for (int i = 0; i < pixels.length; i++)
            {
                // A shift by 24 keeps the sign, so -1 selects pixels whose top byte is 0xFF.
                if (pixels[i] >> 24 == -1)
                {                    
                    // Keeps the colour bytes and swaps in the new alpha: alpha 20 and pixel
                    // 0xFF123456 give 0x14000000 - 0x00EDCBAA = 0x13123456.
                    pixels[i] = alpha * 16777216 + pixels[i] % 16777216;
                }
            }

            img = new BitmapImage(Bitmap.createBitmap(
                pixels, imgWidth, imgHeight, Bitmap.Config.ARGB_8888));

            DrawUtil.drawImage(
                g, img, logoX, logoY, 20);
        }
        else
        {
            // Replace the splash with the main menu once the fade ends
            GameView.pop();
            // Reached on the paint that raises fadeStep to 41, after the logo has been drawn at
            // fadeStep 2 through 40.
            GameView.push(new MainMenu());
        }
    }
}
