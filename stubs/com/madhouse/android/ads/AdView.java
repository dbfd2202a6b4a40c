// Stand-in for Madhouse's ad view (com.madhouse.android.ads.AdView), not the SDK: it keeps its
// settings and loads nothing.
package com.madhouse.android.ads;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public final String posId;
    public final int interval;
    public final int animation;
    public final boolean testMode;
    public AdListener listener;

    public AdView(Activity activity, AttributeSet attrs, int defStyle, String posId, int interval, int animation, boolean testMode) {
        super(activity, attrs, defStyle);
        this.posId = posId;
        this.interval = interval;
        this.animation = animation;
        this.testMode = testMode;
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }
}
