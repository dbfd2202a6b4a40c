package com.lanbebex.dragonsanguo.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
