// Stand-in for Casee's ad view (com.casee.adsdk.CaseeAdView), not the SDK: it keeps its settings
// and loads nothing. CaseeAdapter's listener methods are never called by it, so AdListener has none.
package com.casee.adsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CaseeAdView extends RelativeLayout {
    public interface AdListener {
    }

    public final String siteId;
    public final boolean testMode;
    public final int interval;
    public final int textColor;

    public CaseeAdView(Context context, AttributeSet attrs, int defStyle, String siteId, boolean testMode, int interval, int backgroundColor, int textColor) {
        super(context, attrs, defStyle);
        this.siteId = siteId;
        this.testMode = testMode;
        this.interval = interval;
        setBackgroundColor(backgroundColor);
        this.textColor = textColor;
    }
}
