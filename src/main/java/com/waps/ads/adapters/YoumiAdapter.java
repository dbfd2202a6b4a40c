/*
 * Constructs a banner view for one ad network from the live activity and the config's background
 * and text colours. It then posts the view to the layout and schedules rotation. Neither
 * adNetwork.key nor test mode is passed to the view.
 */
package com.waps.ads.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;

import net.youmi.android.AdView;

public class YoumiAdapter extends AdAdapter{

	protected YoumiAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Into Youmi");
		}
		AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		if (adGroupLayout != null)
	    {
	      AdGroupConfig config = adGroupLayout.extra;
	      int bg = Color.rgb(config.backgroundRed, config.backgroundGreen, config.backgroundBlue);
	      int text = Color.rgb(config.textRed, config.textGreen, config.textBlue);
	      Activity activity = (Activity)adGroupLayout.activityReference.get();
	      // With no live activity, the method returns without posting a view, resetting rollover
	      // or scheduling rotation.
	      if (activity != null) {
	    	  AdView adView = new AdView(activity,bg, text, 255);
	    	  adGroupLayout.manager.resetRollover();
	    	  adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
	    	  adGroupLayout.rotateDelayed();
	      }
	    }

	}
}
