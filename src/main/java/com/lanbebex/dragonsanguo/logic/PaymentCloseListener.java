/*
 * Click listener that finishes the payment activity, closing that screen.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class PaymentCloseListener implements View.OnClickListener {
    private PaymentActivity activity;

    PaymentCloseListener(PaymentActivity aActivity) {
        activity = aActivity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
