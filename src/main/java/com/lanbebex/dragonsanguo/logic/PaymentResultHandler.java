/*
 * Handler that ignores the message contents and switches the payment activity to the result
 * layout, fills the description view from desc and wires the OK button to a BackClickListener.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.dragonsanguo.R;

final class PaymentResultHandler extends Handler {
    final PaymentActivity activity;

    PaymentResultHandler(PaymentActivity aActivity) {
        activity = aActivity;
    }

    public final void handleMessage(Message message) {
        // Must come first, because the findViewById calls below look up views in this new layout.
        activity.setContentView(R.layout.paymentok);
        TextView lView = (TextView) activity.findViewById(R.id.resultdesc);
        lView.setText(activity.desc);
        Button lOkButton = (Button) activity.findViewById(R.id.OK);
        lOkButton.setOnClickListener(new BackClickListener(this));
    }
}
