package com.lanbebex.dragonsanguo.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.army.ui.SpeedUpPage;
import com.lanbebex.dragonsanguo.army.ui.TechUpgradePage;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 6: the army and generals jobs, from the city's menus (MenuPanel cell 1 is 军事). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyTest {
   private Device device;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      device.enterCity("20001", "secret");
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   /** Menu button, then menu cell, then the rows of the BuildingPageFactory tables; waits for a page of the given class. */
   private <T> T open(Class<T> page, int cell, int... rows) {
      device.tap(26, 760);
      device.until("menu", 15000, () -> GameView.peek() instanceof MenuPanel);
      device.tap(16 + 32 * cell, 688);
      for (int row : rows) {
         device.until("menu table", 15000, () -> GameView.peek() instanceof BuildingPageFactory);
         device.tap(258, 75 + 44 * row);
      }
      return top(page);
   }

   private <T> T top(Class<T> page) {
      device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()) && !waiting());
      return page.cast(GameView.peek());
   }

   private static boolean waiting() {
      try {
         Field f = GameView.class.getDeclaredField("waiting");
         f.setAccessible(true);
         return ((Short) f.get(null)) != 0;
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T> T field(Object o, String name) {
      try {
         for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
               Field f = c.getDeclaredField(name);
               f.setAccessible(true);
               return (T) f.get(o);
            } catch (NoSuchFieldException e) {
               if (c.getSuperclass() == null) throw e;
            }
         }
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /** Taps OK on the dialog in front and returns its text. */
   private String dialog() throws Exception {
      ConfirmDialog d = top(ConfirmDialog.class);
      StringBuilder text = new StringBuilder();
      for (Object line : (Vector) field(field(d, "messageText"), "lines")) text.append(line);
      device.tap(240, 443);
      device.until("dialog closed", 15000, () -> GameView.peek() != d);
      return text.toString();
   }

   @Test
   public void researchStartsAnUpgradeAndPaysForIt() throws Exception {
      TechUpgradePage tech = open(TechUpgradePage.class, 1, 2);
      device.until("tech list", 15000, () -> field(tech, "techItems") != null);
      Vector items = field(tech, "techItems");
      assertEquals(8, items.size());
      assertEquals("0", ((Hashtable) items.elementAt(0)).get("alevel"));
      device.tapArea(tech.getHitArea(2));
      SpeedUpPage up = top(SpeedUpPage.class);
      device.until("cost", 15000, up::isVisible);
      device.tapArea(((FrameAnimator) field(up, "mainSprite")).getMarker(0));
      assertEquals("开始研究，需要 60 秒", dialog());
      device.until("list again", 15000, () -> GameView.peek() == tech && "1".equals(((Hashtable) ((Vector) field(tech, "techItems")).elementAt(0)).get("astatus")));
      device.shot("target/research.png");
   }
}
