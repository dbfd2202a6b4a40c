package com.lanbebex.dragonsanguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.base.MainActivity;
import com.lanbebex.dragonsanguo.building.MainCityScreen;
import com.lanbebex.dragonsanguo.building.MainMenu;
import com.lanbebex.dragonsanguo.logic.CityMapView;
import com.lanbebex.dragonsanguo.logic.LoginActivity;
import com.lanbebex.dragonsanguo.net.HttpRequest;
import com.lanbebex.dragonsanguo.net.HttpThreadPool;
import com.lanbebex.dragonsanguo.stub.GameServerStandIn;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part under Robolectric: starts the game server stand-in and points the
 * JVM's HTTP proxy at it, launches MainActivity, gives GameView a 480x800 bitmap canvas, calls
 * surfaceCreated (and, as a device does, surfaceDestroyed while another activity of the app covers
 * MainActivity, surfaceCreated again once it is in front), and plays a text script (tap x y, key
 * code, type id text, click id, wait ms, shot file.png) on whatever is in front, idling the main
 * looper as it goes.
 */
public final class Device {
   /**
    * The size of a common phone screen, used for the game canvas, the layout and screenshots
    * alike.
    */
   public static final int WIDTH = 480, HEIGHT = 800;
   public final GameServerStandIn server;
   public final GameView view;
   /**
    * The one bitmap every game frame is drawn into; the frame lock guards it.
    */
   private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
   /**
    * Fair, so that a touch or screenshot waiting on the lock gets it before the game loop locks
    * again straight after a frame.
    */
   private final ReentrantLock frame = new ReentrantLock(true);
   private final SurfaceHolder holder;
   /** The game thread that drew the last frame. */
   private volatile Thread loop;
   private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
   /** Intents started for the system (home, install): nothing of the app's to show. */
   public final List<Intent> systemIntents = new ArrayList<>();

   private Device() throws Exception {
      server = GameServerStandIn.start();
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(server.port()));
      MainActivity.reset();
      // These statics outlive a test in the same JVM, so each boot sets them back before
      // MainActivity starts.
      GameView.needsInit = true;
      GameView.setWaiting(false);      // statics that gate input outlive a test that ends mid-request
      MainCityScreen.setPaused(false);
      activities.add(Robolectric.buildActivity(MainActivity.class).setup());
      view = GameView.getInstance();
      view.layout(0, 0, WIDTH, HEIGHT);
      view.requestFocus();
      holder = new SurfaceHolder() {
         // The lock is held from here until unlockCanvasAndPost, so a touch or screenshot never
         // meets a half-drawn frame.
         public Canvas lockCanvas() { frame.lock(); loop = Thread.currentThread(); return new Canvas(screen); }
         public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
         public void unlockCanvasAndPost(Canvas canvas) { frame.unlock(); }
         public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
         public Surface getSurface() { return null; }
         public boolean isCreating() { return false; }
         public void addCallback(Callback callback) {}
         public void removeCallback(Callback callback) {}
         public void setType(int type) {}
         public void setFixedSize(int width, int height) {}
         public void setSizeFromLayout() {}
         public void setFormat(int format) {}
         public void setKeepScreenOn(boolean screenOn) {}
      };
      // GameView's own holder is replaced so that its frames land in screen; this must happen
      // before surfaceBack starts the loop.
      Field field = GameView.class.getDeclaredField("holder");
      field.setAccessible(true);
      field.set(view, holder);
      surfaceBack();
   }

   /** As a device does when MainActivity is in front again: once the stopped loop has ended, the surface is created anew. */
   private void surfaceBack() {
      // Taken before surfaceCreated: the wait below ends once a different thread has locked the
      // canvas, or after 10 s.
      Thread stopped = loop;
      // A second loop must not start while the old one may still draw into the same bitmap.
      if (!loopEnded()) throw new AssertionError("the stopped game loop goes on");
      view.surfaceCreated(holder);
      try {
         long end = System.currentTimeMillis() + 10000;
         while (loop == stopped && System.currentTimeMillis() < end) Thread.sleep(5);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   /** Waits up to 10 s for the game thread that drew the last frame to end; false if it goes on. */
   private boolean loopEnded() {
      Thread last = loop;
      try {
         if (last != null) last.join(10000);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      // No frame drawn yet counts as ended.
      return last == null || !last.isAlive();
   }

   /** Boots the program from its launcher against a fresh stand-in. */
   public static Device boot() throws Exception {
      return new Device();
   }

   /** From the main menu through server choice and login into the city of an added player. */
   public void enterCity(String id, String pwd) throws Exception {
      // Each test's player lives in 洛阳; the last argument is passed as 1.
      server.addPlayer(id, pwd, "洛阳", 1);
      until("main menu", 20000, () -> GameView.peek() instanceof MainMenu);
      // tap again until the server screen opens
      until("server screen", 20000, () -> {
         if (GameView.peek() instanceof MainMenu) {
            // Taps while the main menu is still on top; a tap that lands before the menu takes
            // input is simply repeated.
            tap(241, 744);
         }
         return find("OK") != null;
      });
      play("click OK");
      until("server list", 20000, () -> find("sp") != null);
      play("click OK");
      until("login screen", 20000, () -> front() instanceof LoginActivity);
      play("type EditText01 " + id + "\ntype EditText02 " + pwd + "\nclick Button01");
      until("city", 20000, () -> GameView.peek() instanceof CityMapView && gameInFront());
   }

   /** A command from another client of the account (it logs in first): the reply, or a refusal's message. */
   public String as(String id, String pwd, String command) throws Exception {
      // The login reply's second comma-separated field, Base64-decoded, is sent as the sid header;
      // a reply with no comma throws here.
      String or = call(null, "&comtype=1001&uid=" + id + "&pass=" + pwd);
      return call(new String(Base64.getDecoder().decode(or.split(",")[1]), StandardCharsets.UTF_8), command);
   }

   private static String call(String sid, String command) throws Exception {
      String query = Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_8));
      HttpURLConnection c = (HttpURLConnection) new URL("http://game.server.example:8000/sango?" + query).openConnection();
      if (sid != null) c.setRequestProperty("sid", sid);
      try (InputStream in = c.getInputStream()) {
         String body = new String(in.readAllBytes(), StandardCharsets.UTF_8), message = c.getHeaderField("Message");
         // A Message header takes the place of the body, so a refusal comes back as its text.
         return message == null ? body : new String(Base64.getDecoder().decode(message), StandardCharsets.UTF_8);
      }
   }

   public void shutdown() {
      // Stop the game, drop its surface, then wait for its thread, so that nothing draws or queues
      // requests after this.
      view.stop();
      view.surfaceDestroyed(holder);
      loopEnded();
      // The process ends with the test: the requests it queued and never sent go with it (sent to the next
      // test's stand-in, their old session would be refused and the game sent back to its main menu).
      Vector<?> requests;
      try {
         Field queue = HttpThreadPool.class.getDeclaredField("requests");
         queue.setAccessible(true);
         requests = (Vector<?>) queue.get(HttpThreadPool.getInstance());
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
      // Pool threads may queue new requests while old ones are cancelled, so cancelling repeats
      // for up to 5 s until the queue is empty and no thread is busy.
      long end = System.currentTimeMillis() + 5000;
      do {
         // toArray takes a snapshot, since the pool threads change the Vector while this loop
         // runs.
         for (Object r : requests.toArray()) ((HttpRequest) r).cancel();
         waitFor(50);
      } while ((!requests.isEmpty() || HttpThreadPool.getInstance().hasBusyThread()) && System.currentTimeMillis() < end);
      // Stopped last, so requests still in flight get an answer rather than a refused connection.
      server.stop();
   }

   /** The activity in front; MainActivity while the game view shows. */
   public Activity front() {
      // The last activity started and not yet finished; index 0 is always MainActivity.
      return activities.get(activities.size() - 1).get();
   }

   public boolean gameInFront() {
      return front() instanceof MainActivity;
   }

   /** Plays each line of a script. */
   public void play(String script) throws Exception {
      for (String line : script.split("\n")) {
         // A limit of 3 keeps the spaces in the text of "type id text".
         String[] w = line.trim().split("\\s+", 3);
         switch (w[0]) {
            case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
            case "key": key(Integer.parseInt(w[1])); break;
            // "type id" with no text clears the field.
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); settle(); break;
            case "click": find(w[1]).performClick(); settle(); break;
            case "wait": waitFor(Long.parseLong(w[1])); break;
            case "shot": shot(w[1]); break;
            // Unknown words are ignored.
            default: break;
         }
      }
   }

   public void tap(int x, int y) {
      long t = SystemClock.uptimeMillis();
      // Both events share the down time t; the up event comes 200 ms later, as a real press would.
      touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      waitFor(200);
      touch(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
      waitFor(200);
   }

   /** Hands a touch to the game between two frames, so that no press lands between a frame's read of the input and its clearing. */
   private void touch(MotionEvent event) {
      boolean between = false;
      try {
         // If the lock is not had within 1 s the touch is dispatched anyway.
         between = frame.tryLock(1, TimeUnit.SECONDS);   // a loop that died mid-frame keeps the lock
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      try {
         view.dispatchTouchEvent(event);
      } finally {
         if (between) frame.unlock();
      }
   }

   /** Taps the centre of a hit area of a panel drawn on the centred 240x320 area. */
   public void tapArea(short[] area) {
      // offsetX and offsetY place the panel's 240x320 area on the screen; the tap goes to the
      // middle of the area.
      tap(GameView.offsetX + area[0] + area[2] / 2, GameView.offsetY + area[1] + area[3] / 2);
   }

   public void key(int code) {
      front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      waitFor(200);
      front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
      waitFor(200);
   }

   public View find(String idName) {
      Activity activity = front();
      // find returns null when the front activity has no view of that name.
      int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
      return activity.findViewById(id);
   }

   /** Lets real time pass for the game loop and the HTTP threads, running the main looper. */
   public void waitFor(long ms) {
      // do-while: even waitFor(0) settles once.
      long end = System.currentTimeMillis() + ms;
      do {
         settle();
         try {
            Thread.sleep(10);
         } catch (InterruptedException e) {
            return;
         }
      } while (System.currentTimeMillis() < end);
   }

   /** Runs the main looper and follows activities that start or finish. */
   public void settle() {
      // Taken before the looper runs, so a change of the front activity during this settle is seen
      // below.
      boolean covered = !gameInFront();
      shadowOf(Looper.getMainLooper()).idle();
      Intent next;
      while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
         // An intent with no component names no activity of the app.
         if (next.getComponent() == null) {
            systemIntents.add(next);
            continue;
         }
         try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume; the looper is idled after each so it can start
            // the next one.
            activities.add(Robolectric.buildActivity(type, next).setup());
         } catch (ClassNotFoundException e) {
            continue; // a system intent (home, install): nothing of the app's to show
         }
         shadowOf(Looper.getMainLooper()).idle();
      }
      // Stops above 0, so MainActivity is never removed.
      for (int i = activities.size() - 1; i > 0; i--) {
         if (activities.get(i).get().isFinishing()) {
            activities.remove(i).pause().stop().destroy();
         }
      }
      // the game's surface goes while another activity of the app covers MainActivity, as on a device
      if (!covered && !gameInFront()) {
         view.surfaceDestroyed(holder);
      } else if (covered && gameInFront()) {
         surfaceBack();
      }
   }

   /** Waits until the condition holds, or fails after the given time. */
   public void until(String what, long ms, java.util.function.BooleanSupplier condition) {
      long end = System.currentTimeMillis() + ms;
      while (!condition.getAsBoolean()) {
         // The message names the front activity and the top game layer, to show where the script
         // stood.
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what + " (in front: " + front() + ", on top: " + GameView.peek() + ")");
         }
         waitFor(50);
      }
   }

   /** The screen as a person sees it: the game's frame, or the activity in front. */
   public Bitmap screen() {
      if (gameInFront()) {
         // Locked so the copy is a whole frame and not one being drawn.
         frame.lock();
         try {
            return screen.copy(Bitmap.Config.ARGB_8888, false);
         } finally {
            frame.unlock();
         }
      }
      View root = front().getWindow().getDecorView();
      // Laid out at exactly 480x800, so an activity's shot matches a game frame in size.
      root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, WIDTH, HEIGHT);
      Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      return bitmap;
   }

   public void shot(String file) throws IOException {
      try (FileOutputStream out = new FileOutputStream(file)) {
         // PNG is lossless; the quality 100 is ignored.
         screen().compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }
}
