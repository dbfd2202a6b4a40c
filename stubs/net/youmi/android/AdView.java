// Stand-in for Youmi's ad view (net.youmi.android.AdView), not the SDK: it keeps its colours and
// alpha, and loads nothing.
package net.youmi.android;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    public final int textColor;
    public final int alpha;

    public AdView(Activity activity, int backgroundColor, int textColor, int alpha) {
        super(activity);
        setBackgroundColor(backgroundColor);
        this.textColor = textColor;
        this.alpha = alpha;
    }
}
