// Stand-in for Millennial Media's ad view (com.millennialmedia.android.MMAdView), not the SDK: it
// keeps its settings, and callForAd loads nothing. MillennialAdapter implements none of the
// listener's callbacks, so it has none.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class MMAdView extends RelativeLayout {
    public interface MMAdListener {
    }

    public final String apid;
    public final String adType;
    public final int refreshInterval;
    public final boolean testMode;
    public final Hashtable metaValues;
    public MMAdListener listener;

    public MMAdView(Activity activity, String apid, String adType, int refreshInterval, boolean testMode, Hashtable metaValues) {
        super(activity);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.testMode = testMode;
        this.metaValues = metaValues;
    }

    public final void setListener(MMAdListener listener) {
        this.listener = listener;
    }

    public final void callForAd() {
    }
}
