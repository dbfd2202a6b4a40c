/*
 * Click listener that only finishes the pay activity, closing its screen.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class MMSPayCloseListener implements View.OnClickListener {
    private MMSPayActivity activity;

    MMSPayCloseListener(MMSPayActivity aActivity) {
        activity = aActivity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
