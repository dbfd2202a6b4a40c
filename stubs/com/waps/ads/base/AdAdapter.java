// Stand-in for the ad-mediation layer's adapter base (com.waps.ads.base.AdAdapter), not a rebuild
// of it: the layout (held weakly) and the network an adapter serves, and handle().
package com.waps.ads.base;

import com.waps.ads.AdGroupLayout;
import com.waps.ads.config.AdNetwork;

import java.lang.ref.WeakReference;

public abstract class AdAdapter {
    public WeakReference adGroupLayoutReference;
    public AdNetwork adNetwork;

    public AdAdapter(AdGroupLayout adGroupLayout, AdNetwork adNetwork) {
        adGroupLayoutReference = new WeakReference(adGroupLayout);
        this.adNetwork = adNetwork;
    }

    public abstract void handle();
}
