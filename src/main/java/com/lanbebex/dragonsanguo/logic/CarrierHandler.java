/*
 * Handler that ignores the message contents and rebuilds the pay activity's carrier spinner from
 * its response, with one item per response entry, then shows the first entry's description.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

final class CarrierHandler extends Handler {

    final MMSPayActivity activity;

    CarrierHandler(MMSPayActivity aActivity) {
        activity = aActivity;
    }

    public final void handleMessage(Message message) {
        // Entries are read through indexed keys: entry i's carrier comes from "i.carrier", so a
        // listSize of 3 reads "0.carrier", "1.carrier" and "2.carrier".
        String[] lArray = new String[activity.response.listSize()];
        for (int i = 0; i < lArray.length; i++) {
            lArray[i] = activity.response.getString(i + ".carrier");
        }
        activity.spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, lArray);
        activity.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.paymentSpinner.setAdapter(activity.spinnerAdapter);
        activity.paymentSpinner.setOnItemSelectedListener(new ChannelSelectListener(this));
        // Selection is reset to entry 0 so that it matches the description read next from key
        // "0.chDesc".
        activity.selectedIndex = 0;
        activity.descView.setText(activity.response.getString("0.chDesc"));
    }
}
