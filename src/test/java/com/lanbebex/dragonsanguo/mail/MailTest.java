package com.lanbebex.dragonsanguo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbebex.dragonsanguo.Device;
import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.Layer;
import com.lanbebex.dragonsanguo.building.AbstractPanel;
import com.lanbebex.dragonsanguo.building.BuildingPageFactory;
import com.lanbebex.dragonsanguo.building.ConfirmDialog;
import com.lanbebex.dragonsanguo.building.MenuPanel;
import com.lanbebex.dragonsanguo.logic.InputActivity;
import com.lanbebex.dragonsanguo.stub.MailDesk;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Issue 9: mail, battle reports, friends and blacklist, invitations, chat room, message panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MailTest {
   private static final int MAIL = 3, SOCIAL = 8;   // cells of the city menu (MenuPanel)
   private Device device;
   private MailDesk desk;

   @Before
   public void boot() throws Exception {
      device = Device.boot();
      device.enterCity("20001", "secret");
      device.server.addPlayer("20002", "pw2", "长安", 2);
      desk = device.server.mail();
   }

   @After
   public void shutdown() {
      device.shutdown();
   }

   // ---- jobs ----

   @Test
   public void aLetterWrittenFromTheMailMenuReachesTheReceiversList() throws Exception {
      MailComposePage page = open(MAIL, 0, MailComposePage.class);
      AbstractPanel p = page;
      input(p.getHitArea(0), "长安");
      input(p.getHitArea(1), "结盟");
      input(p.getHitArea(2), "愿与贵城结为同盟");
      device.tapArea(p.getHitArea(3));
      assertEquals("信件已送达“长安”", dialog());
      assertEquals(List.of("结盟"), desk.titles("20002", 2));
   }

   // ---- navigation ----

   /** City: the menu button at the bottom left, a cell of the menu, a row of that cell's table. */
   private <T> T open(int cell, int row, Class<T> type) {
      tapUntil(26, 760, MenuPanel.class);
      tapUntil(32 * cell + 16, 688, BuildingPageFactory.class);
      return tapUntil(258, 75 + 44 * row, type);
   }

   /** Taps until a layer of that type is on top (a tap can fall between frames on a busy machine). */
   private <T> T tapUntil(int x, int y, Class<T> type) {
      long end = System.currentTimeMillis() + 15000;
      do {
         device.tap(x, y);
         device.waitFor(300);
      } while (!type.isInstance(GameView.peek()) && System.currentTimeMillis() < end);
      device.until(type.getSimpleName(), 100, () -> type.isInstance(GameView.peek()));
      return type.cast(GameView.peek());
   }

   /** Taps a field, types the text into InputActivity and confirms. */
   private void input(short[] field, String text) throws Exception {
      device.tapArea(field);
      device.until("input", 5000, () -> device.front() instanceof InputActivity);
      device.play("type InputEditText01 " + text + "\nclick InputOK");
      device.until("game", 5000, () -> device.gameInFront());
   }

   /** Waits for a ConfirmDialog on top and gives its text. */
   private String dialog() throws Exception {
      device.until("dialog", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      return (String) get(get(GameView.peek(), "messageText"), "text");
   }

   private static Object get(Object o, String name) throws Exception {
      for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(name);
   }
}
