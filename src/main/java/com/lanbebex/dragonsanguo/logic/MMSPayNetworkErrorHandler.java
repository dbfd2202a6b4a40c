/*
 * Handler that ignores the message contents and shows an alert with a fixed title and text on the
 * pay activity, passing that activity as both of showAlert's first two arguments.
 */
package com.lanbebex.dragonsanguo.logic;

import android.os.Handler;
import android.os.Message;

final class MMSPayNetworkErrorHandler extends Handler {

    private MMSPayActivity activity;

    MMSPayNetworkErrorHandler(MMSPayActivity aActivity) {
        activity = aActivity;
    }

    public final void handleMessage(Message message) {
        MMSPayActivity.showAlert(activity, activity, "\u7f51\u7edc\u9519\u8bef",
                "\u8bf7\u68c0\u67e5\u624b\u673a\u7f51\u7edc\u8bbe\u7f6e\u662f\u5426\u6b63\u786e\u3002");
    }
}
