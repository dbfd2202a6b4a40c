// Stand-in for WiYun's ad view (com.wiyun.ad.AdView), not the SDK: it keeps its settings, and
// requestAd loads nothing.
package com.wiyun.ad;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public interface AdListener {
        void onReceiveAd(AdView view);

        void onAdViewFailed(AdView view);
    }

    public AdListener listener;
    public int textColor;
    public String resId;
    public boolean testMode;
    public int transitionType;
    public int refreshInterval;

    public AdView(Context context) {
        super(context);
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public final void setResId(String resId) {
        this.resId = resId;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public final void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public final void requestAd() {
    }
}
