package com.lanbebex.dragonsanguo.alliance;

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
import com.lanbebex.dragonsanguo.sprite.FrameAnimator;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The alliance jobs (issue 8), played from the city menu's 联盟 table against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllianceTest {
   private static final String GAME = "http://game.server.example:8000/sango?";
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

   // ---- the way a player goes ----

   /** City → menu → 联盟 (BuildingPageFactory 6) → row: 0 本盟, 1 联盟列表, 2 查找联盟, 3 创建联盟, 4 邀请函. */
   private void alliance(int row, Class<?> page) throws Exception {
      for (int n = 0; n < 20 && !(GameView.peek() instanceof MenuPanel); n++) {
         device.tap(26, 760); // the city refreshing drops a frame's input: tap again
         device.waitFor(500);
      }
      tapRaw(top().getHitArea(0), 4, 32, 0, BuildingPageFactory.class);
      tapRaw(top().getHitArea(0), row, 0, 44, page);
      shown(page);
   }

   private void tapRaw(short[] a, int i, int dx, int dy, Class<?> next) {
      for (int n = 0; n < 20 && !next.isInstance(GameView.peek()); n++) {
         device.tap(a[0] + i * dx + a[2] / 2, a[1] + i * dy + a[3] / 2);
         device.waitFor(300);
      }
   }

   private AbstractPanel top() {
      return (AbstractPanel) GameView.peek();
   }

   private void shown(Class<?> page) {
      device.until(page.getSimpleName(), 15000, () -> page.isInstance(GameView.peek()) && top().isVisible());
   }

   /** Taps marker i of the page's sub-sprite (AlliancePage, UnionDetailScreen). */
   private void marker(int i) throws Exception {
      device.tapArea(((FrameAnimator) field(top(), "subSprite")).getMarker(i));
   }

   private void tapArea(int i) {
      device.tapArea(top().getHitArea(i));
   }

   /** Types into the text input that the last tap opened. */
   private void type(String text) throws Exception {
      device.until("input", 15000, () -> device.front() instanceof InputActivity);
      device.play("type InputEditText01 " + text + "\nclick InputOK");
      device.until("game", 15000, device::gameInFront);
   }

   /** Waits for a dialog, returns its message and taps its button (ok for a confirm). */
   private String dialog() throws Exception {
      device.until("dialog", 15000, () -> GameView.peek() instanceof ConfirmDialog);
      Layer d = GameView.peek();
      String text = (String) field(field(d, "messageText"), "text");
      boolean tip = (Integer) field(d, "mode") == 1;
      device.tapArea(tip ? new short[] {70, 171, 100, 64} : new short[] {31, 192, 64, 23});
      device.until("dialog closed", 15000, () -> GameView.peek() != d);
      return text;
   }

   private static Object field(Object o, String name) throws Exception {
      for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
         try {
            Field f = k.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      throw new NoSuchFieldException(name);
   }

   /** The player founds an alliance through 创建联盟 (AllianceInfoPage, 1044/1045). */
   private String found(String name, String purpose) throws Exception {
      alliance(3, AllianceInfoPage.class);
      tapArea(0);
      type(name);
      tapArea(1);
      type(purpose);
      tapArea(2);
      return dialog();
   }

   /** Another player, logged in as a second client of the stand-in: sends a command, returns the reply. */
   private String other(String id, String command) throws Exception {
      String sid = send(null, "&comtype=1001&uid=" + id + "&pass=pw");
      sid = new String(Base64.getDecoder().decode(sid.split(",")[1]), StandardCharsets.UTF_8);
      return send(sid, command);
   }

   private String send(String sid, String command) throws Exception {
      URL url = new URL(GAME + Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_8)));
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      if (sid != null) c.setRequestProperty("sid", sid);
      try {
         String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
         String message = c.getHeaderField("Message");
         return message != null ? new String(Base64.getDecoder().decode(message), StandardCharsets.UTF_8) : body;
      } finally {
         c.disconnect();
      }
   }

   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }

   // ---- the jobs ----

   @Test
   public void createAnAllianceAndSetItsFlag() throws Exception {
      assertEquals("联盟“蜀汉”创建成功！", found("蜀汉", "兴复汉室"));
      alliance(0, AlliancePage.class);
      assertEquals("蜀汉", field(top(), "unitName"));
      marker(16);
      shown(AllianceCreatePage.class);
      tapArea(3);
      type("汉");
      tapArea(6);
      assertEquals("旗号已设置为“汉”", dialog());
      assertEquals("汉", ((AllianceCreatePage) top()).flagWord);
   }
}
