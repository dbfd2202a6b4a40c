/*
 * Builds and loads a banner request for one ad network from AdGroupTargeting: test mode, gender,
 * birth date, optional location and keywords. handle runs only while both the layout and its
 * activity are still reachable. It then resets rollover, posts the view to the layout's handler
 * and schedules rotation.
 */
package com.waps.ads.adapters;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.waps.ads.AdGroupLayout;
import com.waps.ads.AdGroupTargeting;
import com.waps.ads.AdViewPoster;
import com.waps.ads.base.AdAdapter;

import java.text.SimpleDateFormat;

public class AdmobAdapter extends AdAdapter {
  protected AdmobAdapter() {
    super(null, null);
  }

  @Override
  public final void handle() {
    String str = null;
    AdGroupLayout adGroupLayout = (AdGroupLayout)adGroupLayoutReference.get();
    if (adGroupLayout != null)
    {
      Activity activity = (Activity)adGroupLayout.activityReference.get();
      if (activity != null)
      {
        AdView adView = new AdView(activity, AdSize.BANNER, adNetwork.key);
        AdRequest adRequest = new AdRequest();
        adRequest.setTesting(AdGroupTargeting.getTestMode());
        AdRequest.Gender gender = null;
        // Only MALE and FEMALE map to an SDK gender; any other value leaves the request's gender
        // null.
        switch (AdGroupTargeting.getGender()) {
        case MALE:
          gender = AdRequest.Gender.MALE;
          break;
        case FEMALE:
          gender = AdRequest.Gender.FEMALE;
          break;
        default:
          gender = null;
          break;
        }
        adRequest.setGender(gender);
        if (AdGroupTargeting.getBirthDate() != null)
          str = new SimpleDateFormat("yyyyMMdd").format(AdGroupTargeting.getBirthDate().getTime());
        adRequest.setBirthday(str);
        // location is only sent when it is switched on in the layout config
        if (adGroupLayout.extra.locationOn == 1)
          adRequest.setLocation(adGroupLayout.manager.location);
        adRequest.setKeywords(AdGroupTargeting.getKeywords());
        adView.loadAd(adRequest);
        // These three steps run right after loadAd, without waiting for the ad to arrive.
        adGroupLayout.manager.resetRollover();
        adGroupLayout.handler.post(new AdViewPoster(adGroupLayout, adView));
        adGroupLayout.rotateDelayed();
      }
    }
  }
}
