/*
 * Creates a banner view for one ad network with the config's background and text colours, the key
 * and test mode, and turns off its scroll bars. It registers itself as listener, then posts the
 * view to the layout and schedules rotation. No request call is made here; the view is only
 * constructed and posted.
 */
package com.waps.ads.adapters;

import android.graphics.Color;
import android.util.Log;

import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdViewPoster;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;
import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

public class WoobooAdapter extends AdAdapter implements AdListener{

	protected WoobooAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
		if (AdGroupTargeting.getTestMode()) {
			Log.d("AdView SDK", "Into Wooboo");
		}
		AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
		if (adGroupLayout != null)
	    {
	      AdGroupConfig config = adGroupLayout.extra;
	      // Color.rgb packs each colour triple into one opaque ARGB int.
	      int bg = Color.rgb(config.backgroundRed, config.backgroundGreen, config.backgroundBlue);
	      int text = Color.rgb(config.textRed, config.textGreen, config.textBlue);
	      WoobooAdView adView = new WoobooAdView(adGroupLayout.getContext(), adNetwork.key,
				bg, text, AdGroupTargeting.getTestMode(), 600);
	      adView.setHorizontalScrollBarEnabled(false);
		  adView.setVerticalScrollBarEnabled(false);
		  adView.setAdListener(this);
		  adGroupLayout.manager.resetRollover();
		  adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
		  adGroupLayout.rotateDelayed();
	    }
	}
}
