/*
 * Runs each ad adapter through an AdGroupLayout under Robolectric and checks what it shows. For
 * each row, a fresh layout in a live activity handles the adapter class with one shared network.
 * The main looper is then idled so posted work runs, and the row's check inspects the single child
 * view and the SDK classes' static fields. The SDK statics are cleared for every new layout so
 * that one row cannot pass on settings left by another. The second test clears the adapter's
 * layout reference, or the layout's activity reference, and expects no view, an unchanged rollover
 * and untouched statics.
 */
package com.waps.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import cn.domob.android.ads.DomobAdManager;

import com.casee.adsdk.CaseeAdView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;
import com.waps.ads.config.AdNetwork;

import java.time.Duration;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs every ad adapter through the mediation layout (stand-ins in stubs/). */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

   /**
    * Gets the one child the layout holds after an adapter ran; each row asserts its network's
    * settings on it or on the SDK statics.
    */
   interface Check { void on(View posted); }

   record Row(Class<?> adapter, Check check) {}

   /**
    * These are the packed colours the config's components 10/20/30 and 40/50/60 must yield. CYCLE
    * is the cycle time in seconds: Casee expects 30 * 1000 = 30000, Madhouse expects 30, and the
    * first test idles for 30 seconds.
    */
   static final int BG = Color.rgb(10, 20, 30), TEXT = Color.rgb(40, 50, 60), CYCLE = 30;

   private final AdNetwork network = new AdNetwork();
   private AdGroupLayout layout;

   @Before
   public void setUp() {
      network.key = "net-key";
      network.appId = "net-app";
      // AdGroupTargeting fields are static, so they are set before each test. Admob's check reads
      // them back: month 0, day 31 of 1990 must become "19900131", and FEMALE must become
      // AdRequest.Gender.FEMALE.
      AdGroupTargeting.testMode = true;
      AdGroupTargeting.gender = AdGroupTargeting.Gender.FEMALE;
      AdGroupTargeting.birthDate = new GregorianCalendar(1990, 0, 31);
      AdGroupTargeting.keywords = Collections.singleton("game");
   }

   /** A fresh layout in a live activity, its rollover moved on, the SDKs' static settings cleared. */
   private AdGroupLayout newLayout() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      AdGroupConfig config = new AdGroupConfig();
      config.backgroundRed = 10; config.backgroundGreen = 20; config.backgroundBlue = 30;
      config.textRed = 40; config.textGreen = 50; config.textBlue = 60;
      config.cycleTime = CYCLE;
      config.locationOn = 1;
      layout = new AdGroupLayout(activity, config);
      activity.setContentView(layout);
      // Set after construction so that Admob's check can compare the request's location by
      // identity.
      layout.manager.location = new Location("gps");
      // Starting rollover at 2 separates success, which the first test sees reset to 0, from doing
      // nothing, where it stays 2.
      layout.manager.rollover = 2;
      clearSdkSettings();
      return layout;
   }

   /**
    * These static fields outlive each layout; nulling them lets assertNothingDone find null only
    * if the adapter under test never wrote them.
    */
   private static void clearSdkSettings() {
      com.adchina.android.ads.AdManager.adspaceId = null;
      com.madhouse.android.ads.AdManager.applicationId = null;
      DomobAdManager.publisherId = null;
   }

   private static void idle() {
      // Runs every task queued on the paused main looper, so anything an adapter posts has
      // happened before the asserts.
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static int background(View v) {
      // Throws ClassCastException, failing the row, unless the view's background is a
      // ColorDrawable.
      return ((ColorDrawable) v.getBackground()).getColor();
   }

   private void assertNothingDone(String name) {
      assertEquals(name, 0, layout.getChildCount());
      assertEquals(name, 2, layout.manager.rollover);
      assertNull(name, com.adchina.android.ads.AdManager.adspaceId);
      assertNull(name, com.madhouse.android.ads.AdManager.applicationId);
      assertNull(name, DomobAdManager.publisherId);
   }

   /**
    * Both tests walk these rows in order; WapsAdapter's check only requires a plain View.
    */
   private final Row[] rows = {
      new Row(AdmobAdapter.class, v -> {
         com.google.ads.AdView ad = (com.google.ads.AdView) v;
         assertEquals("net-key", ad.adUnitId);
         assertSame(AdSize.BANNER, ad.adSize);
         assertTrue(ad.request.testing);
         assertEquals(AdRequest.Gender.FEMALE, ad.request.gender);
         assertEquals("19900131", ad.request.birthday);
         assertSame(layout.manager.location, ad.request.location);
         assertSame(AdGroupTargeting.keywords, ad.request.keywords);
      }),
      new Row(AdchinaAdapter.class, v -> {
         assertTrue(v instanceof com.adchina.android.ads.AdView);
         Display d = ((Activity) layout.getContext()).getWindowManager().getDefaultDisplay();
         assertEquals(d.getWidth() + "x" + d.getHeight(), com.adchina.android.ads.AdManager.resolution);
         assertEquals("net-key", com.adchina.android.ads.AdManager.adspaceId);
         assertTrue(com.adchina.android.ads.AdManager.debugMode);
      }),
      new Row(CaseeAdapter.class, v -> {
         CaseeAdView ad = (CaseeAdView) v;
         assertEquals("net-key", ad.siteId);
         assertTrue(ad.testMode);
         assertEquals(CYCLE * 1000, ad.interval);
         assertEquals(BG, background(ad));
         assertEquals(TEXT, ad.textColor);
      }),
      new Row(DomobAdapter.class, v -> {
         assertEquals("net-key", DomobAdManager.publisherId);
         assertTrue(DomobAdManager.testMode);
         assertEquals(BG, background(v));
         assertEquals(TEXT, ((cn.domob.android.ads.DomobAdView) v).primaryTextColor);
      }),
      new Row(MadhouseAdapter.class, v -> {
         assertEquals("net-app", com.madhouse.android.ads.AdManager.applicationId);
         assertEquals("net-key", ((com.madhouse.android.ads.AdView) v).posId);
         assertEquals(CYCLE, ((com.madhouse.android.ads.AdView) v).interval);
      }),
      new Row(MillennialAdapter.class, v -> {
         assertEquals("net-key", ((com.millennialmedia.android.MMAdView) v).apid);
         assertEquals("adview", ((com.millennialmedia.android.MMAdView) v).metaValues.get("vendor"));
      }),
      new Row(WapsAdapter.class, v -> assertSame(View.class, v.getClass())),
      new Row(WiyunAdapter.class, v -> {
         com.wiyun.ad.AdView ad = (com.wiyun.ad.AdView) v;
         assertEquals("net-key", ad.resId);
         assertTrue(ad.testMode);
         assertEquals(BG, background(ad));
         assertEquals(TEXT, ad.textColor);
         // Wiyun must get refresh 0, not CYCLE, and the adapter itself as its listener.
         assertEquals(0, ad.refreshInterval);
         assertTrue(ad.listener instanceof WiyunAdapter);
      }),
      new Row(WoobooAdapter.class, v -> {
         assertEquals("net-key", ((com.wooboo.adlib_android.WoobooAdView) v).pid);
         assertEquals(BG, background(v));
         assertEquals(TEXT, ((com.wooboo.adlib_android.WoobooAdView) v).textColor);
      }),
      new Row(YoumiAdapter.class, v -> {
         net.youmi.android.AdView ad = (net.youmi.android.AdView) v;
         assertEquals(BG, background(ad));
         assertEquals(TEXT, ad.textColor);
         assertEquals(255, ad.alpha);
      }),
   };

   @Test
   public void eachAdapterPostsItsNetworksViewWithTheLayoutsSettings() throws Exception {
      for (Row row : rows) {
         String name = row.adapter().getSimpleName();
         // handle takes the adapter class plus the network and returns the adapter instance, which
         // the second test keeps.
         newLayout().handle(row.adapter(), network);
         idle();
         assertEquals(name, 1, layout.getChildCount());
         assertEquals(name, 0, layout.manager.rollover);
         row.check().on(layout.getChildAt(0));
         // rotateDelayed: after the cycle time the layout runs the network again.
         View first = layout.getChildAt(0);
         // Moves the looper clock on by exactly the cycle time; by then the child must be a
         // different view instance.
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CYCLE));
         assertNotSame(name, first, layout.getChildAt(0));
      }
   }

   @Test
   public void anAdapterWhoseLayoutOrActivityIsGoneDoesNothing() throws Exception {
      for (Row row : rows) {
         String name = row.adapter().getSimpleName();
         AdAdapter adapter = newLayout().handle(row.adapter(), network);
         idle();
         layout.removeAllViews();
         // Reset before the second handle() so that assertNothingDone measures only that call.
         layout.manager.rollover = 2;
         clearSdkSettings();
         // With the layout reference cleared, handle() must add no view, keep rollover and write
         // no SDK static.
         adapter.adGroupLayoutReference.clear();
         adapter.handle();
         idle();
         assertNothingDone(name);
      }
      // AdchinaAdapter dereferences the activity unchecked; the others never read it.
      for (Class<?> c : new Class<?>[] {AdmobAdapter.class, DomobAdapter.class, MadhouseAdapter.class, YoumiAdapter.class}) {
         // Only the listed adapters run here: the layout exists but its activity reference is
         // cleared.
         newLayout().activityReference.clear();
         layout.handle(c, network);
         idle();
         assertNothingDone(c.getSimpleName());
      }
   }
}
