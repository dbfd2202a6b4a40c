/*
 * Spinner listener that stores the chosen position in the payment activity and shows a fixed label
 * followed by the matching denominations entry. Position i must be a valid index into
 * denominations.
 */
package com.lanbebex.dragonsanguo.logic;

import android.view.View;
import android.widget.AdapterView;

final class PaymentItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private PaymentActivity activity;

    PaymentItemSelectedListener(PaymentActivity aActivity) {
        activity = aActivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        activity.selectedIndex = i;
        activity.moneyDescView.setText("\u4f60\u9009\u62e9\u7684\u5361\u91d1\u989d\u4e3a\uff1a" + activity.denominations[i]);
    }

    public final void onNothingSelected(AdapterView adapterview) {
    }
}
