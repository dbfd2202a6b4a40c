// Stand-in for AdMob's banner view (com.google.ads.AdView), not the SDK: it keeps its size, ad
// unit id and the request it is given, and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public final AdSize adSize;
    public final String adUnitId;
    public AdRequest request;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike AdMob's AdView, which fetches an ad for the request, this stub only keeps the
     * request.
     */
    public final void loadAd(AdRequest request) {
        this.request = request;
    }
}
