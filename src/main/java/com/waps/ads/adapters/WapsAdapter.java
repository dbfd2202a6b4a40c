/*
 * Fetches a display ad through AppConnect and receives the view in dataCallBack, which posts it to
 * the layout. handle has to run first, because dataCallBack reads the static adGroupLayout that
 * handle stores.
 */
package com.waps.ads.adapters;

import android.view.View;

import com.waps.AppConnect;
import com.waps.DisplayAdNotifier;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;

public class WapsAdapter extends AdAdapter implements DisplayAdNotifier{

	private static AdGroupLayout adGroupLayout;
	protected WapsAdapter() {
		super(null, null);
	}

	@Override
	public final void handle() {
	    adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
	    if (adGroupLayout != null)
	    {
	      AppConnect.getInstance(adGroupLayout.getContext()).getDisplayAd(this);
	      // Rollover reset and rotation are scheduled at once, without waiting for the callback.
	      adGroupLayout.manager.resetRollover();
	      adGroupLayout.rotateDelayed();
	    }
	}

	@Override
	public final void dataCallBack(View view) {
		adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, view));
	}

	@Override
	public final void dataError() {
	}

}
