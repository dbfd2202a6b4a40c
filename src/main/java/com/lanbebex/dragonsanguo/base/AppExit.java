package com.lanbebex.dragonsanguo.base;

import android.content.Intent;
import android.os.Process;

import com.lanbebex.dragonsanguo.net.HttpWorker;

public final class AppExit {
   public static void quit() {
      // Screens are cleared and the view stopped before the activity goes, so no layer keeps
      // running.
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
      (intent = new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.HOME");
      // 268435456 is the flag for starting the activity in a new task.
      intent.setFlags(268435456);
      activity.startActivity(intent);
      // The process is killed at the end, so nothing after this line runs.
      Process.killProcess(Process.myPid());
   }
}
