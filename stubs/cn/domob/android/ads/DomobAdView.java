// Stand-in for Domob's ad view (cn.domob.android.ads.DomobAdView), not the SDK: it keeps its
// settings, and requestFreshAd loads nothing.
package cn.domob.android.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class DomobAdView extends RelativeLayout {
    public DomobAdListener listener;
    public int primaryTextColor;

    public DomobAdView(Activity activity) {
        super(activity);
    }

    public final void setAdListener(DomobAdListener listener) {
        this.listener = listener;
    }

    public final void setPrimaryTextColor(int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    public final void requestFreshAd() {
    }
}
