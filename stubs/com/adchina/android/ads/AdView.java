// Stand-in for AdChina's ad view (com.adchina.android.ads.AdView), not the SDK: its settings are
// in AdManager, and start loads nothing.
package com.adchina.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public AdView(Context context) {
        super(context);
    }

    public final void start() {
    }
}
