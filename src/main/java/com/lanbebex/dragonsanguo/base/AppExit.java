/*
 * Shuts the game down: empties the GameView screen stack and flags it for fresh setup, stops its
 * frame loop, finishes the activity, turns off HttpWorker, opens the home screen and kills the
 * process.
 */
package com.lanbebex.dragonsanguo.base;

import android.content.Intent;
import android.os.Process;

import com.lanbebex.dragonsanguo.net.HttpWorker;

public final class AppExit {
   public static void quit() {
      GameView.clear();
      GameView.needsInit = true;
      GameView view;
      if((view = GameView.getInstance()) != null) {
         view.stop();
      }

      MainActivity activity = MainActivity.instance;
      MainActivity.reset();
      activity.finish();
      HttpWorker.enabled = false;
      Intent intent;
      (intent = new Intent(Intent.ACTION_MAIN)).addCategory(Intent.CATEGORY_HOME);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
      Process.killProcess(Process.myPid());
   }
}
