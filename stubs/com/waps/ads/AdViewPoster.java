// Stand-in for the ad-mediation layer's AdViewPoster (com.waps.ads.AdViewPoster), not a rebuild
// of it: run on the layout's handler, it shows the posted view in the layout in place of the last.
package com.waps.ads;

import android.view.View;

public class AdViewPoster implements Runnable {
    private final AdGroupLayout adGroupLayout;
    private final View view;

    public AdViewPoster(AdGroupLayout adGroupLayout, View view) {
        this.adGroupLayout = adGroupLayout;
        this.view = view;
    }

    public void run() {
        adGroupLayout.removeAllViews();
        adGroupLayout.addView(view);
    }
}
