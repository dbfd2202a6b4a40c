/*
 * Builds a banner view for one ad network with a fixed placement name, a vendor tag and the
 * config's cycleTime. It requests an ad, posts the view to the layout and then schedules rotation.
 */
package com.waps.ads.adapters;

import android.app.Activity;

import com.millennialmedia.android.MMAdView;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdViewPoster;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;

import java.util.Hashtable;

public class MillennialAdapter extends AdAdapter implements MMAdView.MMAdListener{

	protected MillennialAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
		  AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		  if (adGroupLayout != null) {
			  // The only meta value sent names the vendor as "adview".
			  Hashtable metaValues = new Hashtable();
			  metaValues.put("vendor", "adview");
			  AdGroupConfig config = adGroupLayout.extra;
			  // The layout's context is cast to Activity, so this path throws ClassCastException
			  // unless the layout was created with an Activity context.
			  MMAdView adView = new MMAdView((Activity)(adGroupLayout.getContext()), 
					  adNetwork.key, "MMBannerAdTop", config.cycleTime, 
					  AdGroupTargeting.getTestMode(), metaValues);
			  adView.setListener(this);
			  adView.callForAd();
			  adView.setHorizontalScrollBarEnabled(false);
			  adView.setVerticalScrollBarEnabled(false);
			  adGroupLayout.manager.resetRollover();
			  adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
			  adGroupLayout.rotateDelayed();
		  }

	}

}
