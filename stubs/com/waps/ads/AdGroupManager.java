// Stand-in for the ad-mediation layer's manager (AdGroupLayout.manager), not a rebuild of it:
// the device location it hands on and the rollover (the next network to fall back to).
package com.waps.ads;

import android.location.Location;

public class AdGroupManager {
    public Location location;
    public int rollover;

    public final void resetRollover() {
        rollover = 0;
    }
}
