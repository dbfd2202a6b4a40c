// Stand-in for the Waps SDK's AppConnect (com.waps.AppConnect), not a rebuild of it: the display
// ad is a plain view handed to the notifier at once; nothing is loaded from outside.
package com.waps;

import android.content.Context;
import android.view.View;

public class AppConnect {
    private final Context context;

    private AppConnect(Context context) {
        this.context = context;
    }

    public static AppConnect getInstance(Context context) {
        return new AppConnect(context);
    }

    public final void getDisplayAd(DisplayAdNotifier notifier) {
        notifier.dataCallBack(new View(context));
    }
}
