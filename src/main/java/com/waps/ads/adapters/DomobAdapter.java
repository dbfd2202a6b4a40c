/*
 * Requests a banner from one ad network with the layout's configured background and text colours.
 * The publisher id and test mode are set through static DomobAdManager calls before the request.
 * handle needs both the layout and its activity to be reachable. The view is then posted to the
 * layout's handler and rotation is scheduled.
 */
package com.waps.ads.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdViewPoster;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;

public class DomobAdapter extends AdAdapter implements DomobAdListener{

	protected DomobAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Into Domob");
		}
		AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		if (adGroupLayout != null)
	    {
	      AdGroupConfig config = adGroupLayout.extra;
	      int bg = Color.rgb(config.backgroundRed, config.backgroundGreen, config.backgroundBlue);
	      int text = Color.rgb(config.textRed, config.textGreen, config.textBlue);
	      Activity activity = (Activity)adGroupLayout.activityReference.get();
	      // Without a live activity no view is created, so neither a rollover reset nor a rotation
	      // is scheduled.
	      if (activity != null) {
	    	  DomobAdView adView = new DomobAdView(activity);
	    	  DomobAdManager.setPublisherId(adNetwork.key);
	    	  DomobAdManager.setIsTestMode(AdGroupTargeting.getTestMode());
	    	  // The listener and colours are set before requestFreshAd, so they are in place for
	    	  // the first request.
	    	  adView.setAdListener(this);
	    	  adView.setBackgroundColor(bg);
	    	  adView.setPrimaryTextColor(text);
	    	  adView.requestFreshAd();
	    	  adGroupLayout.manager.resetRollover();
	    	  adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
	    	  adGroupLayout.rotateDelayed();
	      }
	    }
	}

}
