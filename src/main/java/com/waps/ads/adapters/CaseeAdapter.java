/*
 * Shows a banner from one ad network, using colours and a refresh cycle taken from the layout's
 * AdGroupConfig, and implements the SDK's listener callbacks. handle builds the view and hands it
 * straight to the layout. onAdNoticeSuccess repeats that hand-off for a view the SDK reports as
 * loaded, first turning off its scroll bars. The error and click callbacks only log, and only in
 * test mode.
 */
package com.waps.ads.adapters;

import android.graphics.Color;
import android.util.Log;

import com.casee.adsdk.CaseeAdView;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;

public class CaseeAdapter extends AdAdapter
  implements CaseeAdView.AdListener
{
  protected CaseeAdapter()
  {
    super(null, null);
  }

  @Override
  public final void handle() {
	if (AdGroupTargeting.getTestMode()) {
		Log.d("AdView SDK", "Into CASEE");
	}
    AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
    if (adGroupLayout != null)
    {
      AdGroupConfig config = adGroupLayout.extra;
      // Color.rgb packs each triple into one opaque ARGB int; 255, 255, 255 gives 0xFFFFFFFF, and
      // components are read in the 0 to 255 range.
      int bg = Color.rgb(config.backgroundRed, config.backgroundGreen, config.backgroundBlue);
      int text = Color.rgb(config.textRed, config.textGreen, config.textBlue);
      
      // the cycle time is given in seconds, the view expects milliseconds
      CaseeAdView adView = new CaseeAdView(adGroupLayout.getContext(), null, 0, 
     		 adNetwork.key, AdGroupTargeting.getTestMode(),
     		 config.cycleTime * 1000,
     		 bg, text);

      adGroupLayout.manager.resetRollover();
      adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
      adGroupLayout.rotateDelayed();
    }
  }

  public void onAdNoticeError(CaseeAdView adView, int errorCode) {
	if (AdGroupTargeting.getTestMode())
      Log.d("AdView SDK", "Casee Error:" + errorCode);
  }

  public void onAdNoticeSuccess(CaseeAdView adView) {
	if (AdGroupTargeting.getTestMode())
      Log.d("AdView SDK", "Casee Success");
    // The layout is looked up again here; if the reference yields null, the loaded view is dropped
    // and no rotation is scheduled.
    AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
    if (adGroupLayout != null) {
      adView.setHorizontalScrollBarEnabled(false);
      adView.setVerticalScrollBarEnabled(false);
      adGroupLayout.manager.resetRollover();
      adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
      adGroupLayout.rotateDelayed();
    }
  }

  public void onClickAd(CaseeAdView adView) {
	if (AdGroupTargeting.getTestMode())
      Log.d("AdView SDK", "Casee Click");
  } 

}
