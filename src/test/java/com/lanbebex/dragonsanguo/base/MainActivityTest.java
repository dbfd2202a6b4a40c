/*
 * Launches MainActivity under Robolectric and checks that a GameView becomes the first child of
 * the content frame and that MainActivity.instance names the live activity, including after a
 * recreate. Each test first calls MainActivity.reset(), as instance is a static field shared
 * across tests.
 */
package com.lanbebex.dragonsanguo.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

   @Test
   public void launcherShowsTheGameView() {
      MainActivity.reset();
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
      assertTrue(content.getChildAt(0) instanceof GameView);
      assertSame(activity, MainActivity.instance);
   }

   @Test
   public void aRecreatedActivityTakesOverTheGameView() {
      MainActivity.reset();
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
      GameView view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
      // recreate() tears down the activity and builds a new one; the same GameView object must
      // then be the new activity's first content child, so the view outlives the activity.
      controller.recreate();
      assertSame(view, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
      assertSame(controller.get(), MainActivity.instance);
   }
}
