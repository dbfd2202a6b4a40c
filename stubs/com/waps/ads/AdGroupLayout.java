// Stand-in for the ad-mediation layer's layout (com.waps.ads.AdGroupLayout), not a rebuild of it.
// It does the host's part and no more: holds the layout's config (extra), a manager (location,
// rollover) and a handler; creates the adapter for a network and calls handle(); the view an
// adapter posts through AdViewPoster is shown in it; rotateDelayed runs the network again after
// cycleTime seconds. Targeting is AdGroupTargeting's.
package com.waps.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.waps.ads.base.AdAdapter;
import com.waps.ads.config.AdGroupConfig;
import com.waps.ads.config.AdNetwork;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class AdGroupLayout extends RelativeLayout {
    public final WeakReference activityReference;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AdGroupManager manager = new AdGroupManager();
    public final AdGroupConfig extra;
    private AdAdapter adapter;

    public AdGroupLayout(Activity activity, AdGroupConfig extra) {
        super(activity);
        activityReference = new WeakReference(activity);
        this.extra = extra;
    }

    /** Creates the network's adapter, gives it this layout and the network, and calls handle(). */
    public final AdAdapter handle(Class adapterClass, AdNetwork adNetwork) throws Exception {
        Constructor constructor = adapterClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        adapter = (AdAdapter)constructor.newInstance();
        adapter.adGroupLayoutReference = new WeakReference(this);
        adapter.adNetwork = adNetwork;
        adapter.handle();
        return adapter;
    }

    public final void rotateDelayed() {
        handler.postDelayed(new Runnable() {
            public void run() {
                adapter.handle();
            }
        }, extra.cycleTime * 1000L);
    }
}
