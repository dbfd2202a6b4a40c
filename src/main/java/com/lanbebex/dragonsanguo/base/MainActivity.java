/*
 * Hosts the game view full-screen in portrait with no title bar. The first onCreate builds the
 * view through GameView.create; a later one in the same process reuses the stored view and only
 * reattaches it, so game state survives the activity being recreated. reset makes the next
 * onCreate build a new view.
 */
package com.lanbebex.dragonsanguo.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class MainActivity extends Activity {
   public static MainActivity instance;
   private static GameView gameView;
   /**
    * True until the first view is built; reset sets it back to true.
    */
   private static boolean firstLaunch = true;

   public static void reset() {
      firstLaunch = true;
      gameView = null;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(firstLaunch) {
         instance = this;
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         gameView = GameView.create(this);
         this.setContentView(gameView);
         firstLaunch = false;
      } else {
         instance = this;
         // A view still attached to the old activity's layout has to be detached before
         // setContentView can add it again.
         if(gameView.getParent() instanceof ViewGroup) {
            ((ViewGroup) gameView.getParent()).removeView(gameView);
         }
         this.setContentView(gameView);
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // the back key is swallowed
      return keyCode == KeyEvent.KEYCODE_BACK?true:super.onKeyDown(keyCode, event);
   }
}
