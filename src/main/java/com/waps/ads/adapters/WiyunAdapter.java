/*
 * Requests a banner from one ad network, styling it with the config's colours and configuring it
 * through setters before requestAd. The view is kept in a field, so each handle call replaces the
 * previous one on this adapter. The listener callbacks only log success or failure, and only in
 * test mode.
 */
package com.waps.ads.adapters;

import android.graphics.Color;
import android.util.Log;

import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;
import com.wiyun.ad.AdView;

public class WiyunAdapter extends AdAdapter implements AdView.AdListener{

	private AdView adView;
	protected WiyunAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Into Wiyun");
		}
		AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		if (adGroupLayout != null)
	    {
	      AdGroupConfig config = adGroupLayout.extra;
	      int bg = Color.rgb(config.backgroundRed, config.backgroundGreen, config.backgroundBlue);
	      int text = Color.rgb(config.textRed, config.textGreen, config.textBlue);
	    	    
	      adView = new AdView(adGroupLayout.getContext());
	      adView.setListener(this);
	      adView.setBackgroundColor(bg);
	      adView.setTextColor(text);
	      adView.setResId(adNetwork.key);
	      adView.setTestMode(AdGroupTargeting.getTestMode());
	      adView.setTransitionType(5);
	      // All setters, including the zero refresh interval, run before requestAd, so the first
	      // request uses them.
	      adView.setRefreshInterval(0);
	      
	      adView.requestAd();
	      adGroupLayout.manager.resetRollover();
	      adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
	      adGroupLayout.rotateDelayed();
	    }
	}

	@Override
	public void onReceiveAd(AdView view) {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Wiyun Success");
		}
	}

	@Override
	public void onAdViewFailed(AdView view) {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Wiyun Error");
		}
	}

}
