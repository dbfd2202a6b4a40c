/*
 * Runs the game on a SurfaceView with its own frame thread: surfaceCreated does one-time setup,
 * then each frame hands the latest key and touch to GameController and to the top screen's layer
 * chain, and paints every visible screen from the bottom up. Screens are Layer objects on a static
 * Vector stack, changed through push, pop, remove, replaceBottom and clear, which lock
 * GameView.class just as the frame loop does, so the stack never changes mid-frame. Input
 * callbacks only store values in static fields that the next frame reads. The stack, controller
 * and input live in static fields, so they outlast one view and one activity until needsInit is
 * set.
 */
package com.lanbebex.dragonsanguo.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.graphics.Painter;
import app.graphics.TextFont;
import com.lanbebex.dragonsanguo.army.ui.HeroTrainPage;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.building.MainMenu;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.building.SplashPage;
import com.lanbebex.dragonsanguo.data2.GameData;
import com.lanbebex.dragonsanguo.data2.DrawUtil;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.GameController;
import com.lanbebex.dragonsanguo.logic.WorldMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
   /**
    * Target frame length in milliseconds, set to 66 in surfaceCreated, so about 15 frames a
    * second.
    */
   private static long frameDelay;
   /**
    * Last key pressed and not yet released, or 0; run reads it every frame, so a held key is seen
    * again on each frame.
    */
   private static int lastKey;
   private static int screenWidth;
   private static int screenHeight;
   private static GameController logic;
   private static TextFont atlas;
   /**
    * Top-left corner of the centred 240x320 area that layers outside the full-screen list paint
    * into; surfaceCreated recomputes it, e.g. a 480x800 screen gives 120 and 240.
    */
   public static int offsetX = 40;
   public static int offsetY = 80;
   /**
    * Font size passed to TextFont.create when the atlas is built.
    */
   private static int colorDepth;
   private static int alphaMode;
   private static int pixelType;
   /**
    * While true, the next surfaceCreated rebuilds the controller, font, stack and screen size;
    * AppExit sets it before quitting.
    */
   public static boolean needsInit;
   /**
    * Last touch position, -1 when no touch is pending; resetInput and the post-release step of the
    * frame loop set it back to -1.
    */
   private static int touchX;
   private static int touchY;
   private static int touchState;
   private static GameView instance;
   /**
    * Screen stack with the bottom at index 0; null until the first surfaceCreated, so the stack
    * methods that don't check for null need that to have run.
    */
   private static Vector screens;
   /**
    * 1 while the wait indicator is shown and input is held back from the controller and layers,
    * else 0.
    */
   private static short waiting;
   /**
    * Width in pixels of the filled part of the wait indicator, grown by 2 each frame up to 60.
    */
   private static short waitFrame;
   private long elapsed;
   private boolean touchReleased;
   private boolean running;
   private SurfaceHolder holder;


   static {
      colorDepth = TextFont.SIZE_SMALL;
      alphaMode = TextFont.STYLE_NORMAL;
      pixelType = TextFont.SIZE_LARGE;
      needsInit = true;
      touchX = -1;
      touchY = -1;
      touchState = 0;
      instance = null;
      screens = null;
      waiting = 0;
      waitFrame = 0;
   }

   /**
    * Private, so it is built only through create; registering itself as the holder's callback lets
    * surfaceCreated start the frame thread.
    */
   private GameView(Context context) {
      super(context);
      this.holder = this.getHolder();
      this.running = false;
      this.holder.addCallback(this);
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
   }

   public static GameView getInstance() {
      return instance;
   }

   /**
    * Replaces the shared instance on every call; MainActivity calls it on its first launch.
    */
   public static synchronized GameView create(Context context) {
      instance = new GameView(context);
      return instance;
   }

   // the path's leading character is dropped before opening the asset
   public static InputStream openAsset(String path) {
      // For example "/img/a.png" opens the asset "img/a.png".
      String assetName = path.substring(1, path.length());

      InputStream stream;
      try {
         stream = MainActivity.instance.getAssets().open(assetName);
      } catch (IOException e) {
         Log.e("IOException", e.toString());
         stream = null;
      }

      return stream;
   }

   public final void stop() {
      // The loop ends after its current frame; the thread is not joined.
      this.running = false;
   }

   private static synchronized void removeAt(int index) {
      // An out-of-range index is ignored; the layer's exit runs before it leaves the stack, and
      // input is cleared so the touch that closed a screen doesn't reach the one below.
      if(index >= 0 && index < screens.size()) {
         ((Layer)screens.elementAt(index)).exit();
         screens.removeElementAt(index);
         resetInput();
      }

   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only one key is tracked; a new press replaces the previous one.
      lastKey = keyCode;
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      // Releasing a key other than the tracked one leaves the tracked key held.
      if(keyCode == lastKey) {
         lastKey = 0;
      }

      return super.onKeyUp(keyCode, event);
   }

   public static synchronized void replaceBottom(Layer layer) {
      // On an empty stack nothing changes and the layer is dropped; unlike push, end() is not
      // called on the new layer.
      if(screens.size() > 0) {
         ((Layer)screens.elementAt(0)).exit();
         screens.setElementAt(layer, 0);
         resetInput();
      }

   }

   public static void setWaiting(boolean isWaiting) {
      if(isWaiting) {
         waiting = 1;
      } else {
         waiting = 0;
      }

      // Each call restarts the indicator from an empty bar.
      waitFrame = 0;
   }

   /**
    * Matches the exact runtime class, so a subclass of layerClass doesn't count; a null or empty
    * stack gives false.
    */
   public static boolean hasScreen(Class layerClass) {
      boolean found = false;
      if(screens != null && screens.size() > 0) {
         int index = 0;

         while(true) {
            if(index >= screens.size()) {
               return found;
            }

            if(((Layer)screens.elementAt(index)).getClass().equals(layerClass)) {
               break;
            }

            ++index;
         }

         found = true;
      }

      return found;
   }

   public static GameController getLogic() {
      return logic;
   }

   public static synchronized void push(Layer layer) {
      // The new layer goes on top, so it receives input and paints last; end() then sets its ended
      // flag.
      screens.addElement(layer);
      layer.end();
      resetInput();
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // A press, a move and a release give touchState 1, 3 and 2.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         touchX = (int)event.getX();
         touchY = (int)event.getY();
         touchState = 1;
      } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
         touchX = (int)event.getX();
         touchY = (int)event.getY();
         touchState = 3;
      } else if(event.getAction() == MotionEvent.ACTION_UP) {
         // A release keeps the last position, so the frame that sees state 2 still gets the
         // coordinates; touchReleased makes the frame loop clear them after its update.
         this.touchReleased = true;
         touchState = 2;
      }

      return true;
   }

   /**
    * touchState is left as it is.
    */
   public static void resetInput() {
      lastKey = 0;
      touchY = touchX = -1;
   }

   public static synchronized void remove(Layer layer) {
      // Compares by reference and removes only the first match; a layer not on the stack is
      // ignored.
      if(screens != null && screens.size() > 0) {
         for(int index = 0; index < screens.size(); ++index) {
            if((Layer)screens.elementAt(index) == layer) {
               removeAt(index);
               return;
            }
         }
      }

   }

   public static int getScreenWidth() {
      return screenWidth;
   }

   public static int getScreenHeight() {
      return screenHeight;
   }

   public static int getAtlasSize() {
      // Needs surfaceCreated to have built the atlas.
      return atlas.getLineHeight();
   }

   public static Layer peek() {
      // Returns the top screen, or null when the stack is missing or empty.
      return screens != null && screens.size() != 0?(Layer)screens.elementAt(screens.size() - 1):null;
   }

   public static synchronized void clear() {
      // Each layer's exit runs from the bottom up before the stack is emptied; AppExit calls this
      // first when quitting.
      for(int index = 0; index < screens.size(); ++index) {
         Layer layer;
         if((layer = (Layer)screens.elementAt(index)) != null) {
            layer.exit();
         }
      }

      screens.removeAllElements();
   }

   public static synchronized void pop() {
      if(screens != null && screens.size() > 0) {
         removeAt(screens.size() - 1);
      }

   }

   @Override
   public final void run() {
      while(this.running) {
         long frameStart = System.currentTimeMillis();
         Canvas canvas;
         // When no canvas is available the loop tries again at once, without sleeping.
         if((canvas = this.holder.lockCanvas()) == null) {
            continue;
         } else {
            // A frame reads input, updates and paints while no other thread pushes or pops a
            // screen: a reply that pops one waits for the frame to end instead of releasing what it
            // is painting.
            synchronized(GameView.class) {
               // Input is read once so the controller and every layer see the same values this
               // frame.
               int key = lastKey;
               int x = touchX;
               int y = touchY;
               // While waiting, the controller gets no input, and the layer update below is
               // skipped as well.
               if(waiting == 0) {
                  logic.handleTouch(key, x, y);
               }

               // When refreshUi returns true, this frame's input is dropped and no layer is
               // updated.
               if(MainCityScreen.refreshUi()) {
                  resetInput();
               } else if(waiting == 0 && screens != null && screens.size() != 0) {
                  Layer layer;
                  // Only the top screen and the layers chained after it are updated; screens below
                  // it get no input.
                  for(layer = (Layer)screens.lastElement(); layer != null; layer = layer.getNext()) {
                     // During a move (state 3) only layers marked touchable are updated; on a
                     // press or release every layer in the chain is.
                     if(touchState != 3 || layer.isTouchable()) {
                        layer.update(key, x, y);
                     }
                  }
               }

               // Once a release has happened, the position is cleared after each frame's update,
               // so a touch reaches the layers in one frame only.
               if(this.touchReleased) {
                  touchY = touchX = -1;
               }

               Painter painter = new Painter(canvas);
               painter.setFont(atlas);
               if(screens != null) {
                  // The screen is cleared to black before any layer paints.
                  painter.setColor(0);
                  painter.fillRect(0, 0, screenWidth, screenHeight);

                  // Every visible screen is painted from the bottom up, each followed by its
                  // chained layers; only the first layer's visibility is checked, so a hidden
                  // screen hides its whole chain.
                  for(int index = 0; index < screens.size(); ++index) {
                     Layer layer;
                     if((layer = (Layer)screens.elementAt(index)) != null && layer.isVisible()) {
                        for(; layer != null; layer = layer.getNext()) {
                           // Each layer paints at its own offset, clipped to its width and height.
                           painter.translate(layer.getOffsetX(), layer.getOffsetY());
                           painter.setClip(0, 0, layer.getWidth(), layer.getHeight());
                           // these layers paint over the whole screen; the rest are centred on a 240x320 area
                           if(!(layer instanceof CityMapView) && !(layer instanceof WorldMap) && !(layer instanceof MenuPanel) && !(layer instanceof BuildingPageFactory) && !(layer instanceof MainCityScreen) && !(layer instanceof HeroTrainPage) && !(layer instanceof MainMenu) && !(layer instanceof SplashPage)) {
                              painter.translate(offsetX, offsetY);
                              layer.paint(painter);
                              painter.translate(-offsetX, -offsetY);
                           } else {
                              layer.paint(painter);
                           }

                           // Undoes all translation, so the next layer starts from the canvas
                           // origin with the whole view as clip.
                           painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
                           painter.setClip(0, 0, this.getWidth(), this.getHeight());
                        }
                     }
                  }

                  // Draws three regions of the loading image at fixed points in the centred area,
                  // the middle one waitFrame pixels wide; at 2 pixels a frame the bar fills in 30
                  // frames, then one frame skips the draw and it starts again empty.
                  if(waiting > 0) {
                     if(waitFrame < 60) {
                        waitFrame = (short)(waitFrame + 2);
                        DrawUtil.drawImageRegion(painter, GameData.getLoadingImage(), 0, 21, 60, 21, 0, offsetX + 85, offsetY + 107, 0);
                        DrawUtil.drawImageRegion(painter, GameData.getLoadingImage(), 0, 0, waitFrame, 21, 0, offsetX + 85, offsetY + 107, 0);
                        DrawUtil.drawImageRegion(painter, GameData.getLoadingImage(), 0, 44, 137, 13, 0, offsetX + 53, offsetY + 130, 0);
                     } else {
                        waitFrame = 0;
                     }
                  }
               }
            }

            // Sleeps off the rest of the frame before posting it, e.g. 20 ms of work sleeps 46 ms;
            // a frame longer than 66 ms posts at once.
            this.elapsed = System.currentTimeMillis() - frameStart;
            if(this.elapsed < frameDelay) {
               long sleepTime = frameDelay - this.elapsed;

               try {
                  Thread.sleep(sleepTime);
               } catch (Exception e) {
                  System.out.println(e.toString());
               }
            }

            this.holder.unlockCanvasAndPost(canvas);
         }
      }

   }

   @Override
   public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

   @Override
   public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
      // Ends the loop; a later surfaceCreated starts a new thread.
      this.running = false;
   }

   @Override
   public final void surfaceCreated(SurfaceHolder surfaceHolder) {
      // Setup runs only while needsInit is set; a recreated surface keeps the existing stack and
      // controller and just starts a new thread.
      if(needsInit) {
         logic = new GameController(this);
         logic.loadPrefs();
         frameDelay = 66L;
         int fontSize = colorDepth;
         atlas = TextFont.create(TextFont.FAMILY_DEFAULT, TextFont.FLAG_NONE, fontSize);
         screens = new Vector();
         screenWidth = this.getWidth();
         screenHeight = this.getHeight();
         offsetX = (screenWidth - 240) / 2;
         offsetY = (screenHeight - 320) / 2;
         // The splash page becomes the first and bottom screen.
         push(new SplashPage(screenWidth, screenHeight));
         needsInit = false;
      }

      this.running = true;
      (new Thread(this)).start();
   }
}
