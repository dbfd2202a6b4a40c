/*
 * Dialog key listener for the payment activity: on the Back key it dismisses the progress display,
 * and it returns false so default key handling continues.
 */
package com.lanbebex.dragonsanguo.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PaymentKeyListener implements DialogInterface.OnKeyListener {
    private PaymentActivity activity;

    PaymentKeyListener(PaymentActivity aActivity) {
        activity = aActivity;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        if (KeyEvent.KEYCODE_BACK == i) {
            activity.dismissProgress();
        }
        return false;
    }
}
