package com.lanbebex.dragonsanguo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;

import com.lanbebex.dragonsanguo.base.GameView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the program from its launcher and plays the script file named by the system property
 * {@code script} (default src/test/resources/start.script) on the device, against the game server
 * stand-in. Besides the device's lines, {@code expect Name} waits for an activity or game screen
 * of that class, or a shown view of that id, with no progress dialog up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptTest {
   @Test
   public void playsTheScript() throws Exception {
      // A relative default path, read from the working directory.
      String file = System.getProperty("script", "src/test/resources/start.script");
      Device device = Device.boot();
      try {
         for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            // A blank line splits to one empty word, which the checks below skip.
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("expect")) {
               // An expect line needs a name; it waits up to 20 s.
               device.until(line.trim(), 20000, () -> shows(device, w[1]) && !loading());
            } else if (!w[0].isEmpty() && !w[0].startsWith("#")) {
               device.play(line);
            }
         }
      } finally {
         device.shutdown();
      }
   }

   private static boolean shows(Device device, String name) {
      // While the game is in front, its top layer's class is matched instead of MainActivity's.
      if (device.gameInFront() && GameView.peek() != null) {
         if (GameView.peek().getClass().getSimpleName().equals(name)) return true;
      } else if (device.front().getClass().getSimpleName().equals(name)) {
         return true;
      }
      View view = device.find(name);
      // An ImageView counts only once it has a drawable.
      return view != null && view.isShown() && (!(view instanceof ImageView) || ((ImageView) view).getDrawable() != null);
   }

   private static boolean loading() {
      // Only the latest dialog is checked.
      Dialog d = ShadowDialog.getLatestDialog();
      return d instanceof ProgressDialog && d.isShowing();
   }
}
