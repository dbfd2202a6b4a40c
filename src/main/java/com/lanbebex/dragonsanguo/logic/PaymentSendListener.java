/*
 * Click listener that shows a progress display with a fixed title and message, then calls
 * PaymentActivity.sendOrder. The progress is shown first, so it is already visible while the order
 * is sent.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;

final class PaymentSendListener implements View.OnClickListener {
    private PaymentActivity activity;

    PaymentSendListener(PaymentActivity aActivity) {
        activity = aActivity;
    }

    public final void onClick(View v) {
        activity.showProgress("\u7b49\u5f85", "\u6b63\u5728\u53d1\u9001......");
        PaymentActivity.sendOrder(activity);
    }
}
