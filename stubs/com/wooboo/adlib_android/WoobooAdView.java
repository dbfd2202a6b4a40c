// Stand-in for Wooboo's ad view (com.wooboo.adlib_android.WoobooAdView), not the SDK: it keeps
// its settings and loads nothing.
package com.wooboo.adlib_android;

import android.content.Context;
import android.widget.RelativeLayout;

public class WoobooAdView extends RelativeLayout {
    public final String pid;
    public final int textColor;
    public final boolean testMode;
    public final int refreshInterval;
    public AdListener listener;

    public WoobooAdView(Context context, String pid, int backgroundColor, int textColor, boolean testMode, int refreshInterval) {
        super(context);
        this.pid = pid;
        setBackgroundColor(backgroundColor);
        this.textColor = textColor;
        this.testMode = testMode;
        this.refreshInterval = refreshInterval;
    }

    public final void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
