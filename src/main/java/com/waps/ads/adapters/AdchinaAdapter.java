/*
 * Serves a banner from one ad network into an AdGroupLayout. handle configures the SDK's static
 * AdManager from the screen size and adNetwork.key, starts a new AdView, hands it to the layout's
 * handler and schedules the next rotation.
 */
package com.waps.ads.adapters;

import android.app.Activity;
import android.view.Display;

import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.AdView;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;

public class AdchinaAdapter extends AdAdapter {
  protected AdchinaAdapter() {
    super(null, null);
  }

  @Override
  public final void handle() {
    AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
    if (adGroupLayout != null)
    {
      Display disp = ((Activity)adGroupLayout.activityReference.get()).getWindowManager().getDefaultDisplay();
      // Resolution is sent as width, "x", height; a 480 by 800 display gives "480x800".
      AdManager.setResolution(disp.getWidth() + "x" + disp.getHeight());
      AdManager.setAdspaceId(adNetwork.key);
      AdManager.setDebugMode(AdGroupTargeting.getTestMode());
      AdView adView = new AdView(adGroupLayout.getContext());
      adView.start();
      adGroupLayout.manager.resetRollover();
      adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
      adGroupLayout.rotateDelayed();
    }
  }
}
