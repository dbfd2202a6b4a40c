/*
 * Creates a banner view for one ad network. It registers the application id, passes the config's
 * cycleTime and test mode, and registers itself as listener. It then posts the view to the layout
 * and schedules rotation.
 */
package com.waps.ads.adapters;

import android.app.Activity;

import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdViewPoster;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;

public class MadhouseAdapter extends AdAdapter implements AdListener{

	/**
	 * Static, so every MadhouseAdapter instance shares the layout last stored by handle; each call
	 * overwrites it, even with null.
	 */
	private static AdGroupLayout adGroupLayout;

	@Override
	public final void handle() {
		adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		if (adGroupLayout != null) {
			AdGroupConfig config = adGroupLayout.extra;
			Activity activity = (Activity)adGroupLayout.activityReference.get();
	      if (activity != null) {
	    	  // The application id comes from adNetwork.appId, not key, and is set before the view
	    	  // is constructed.
	    	  AdManager.setApplicationId(activity, adNetwork.appId);
			  AdView adView = new AdView(activity, null, 0, adNetwork.key, config.cycleTime, 0, AdGroupTargeting.getTestMode());
			  adView.setListener(this);
			  adGroupLayout.manager.resetRollover();
			  adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
			  adGroupLayout.rotateDelayed();
	      }
	    }
	}

	protected MadhouseAdapter() {
		super(null, null);
	}

}
