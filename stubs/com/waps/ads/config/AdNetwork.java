// Stand-in for the ad-mediation layer's network entry (AdAdapter.adNetwork), not a rebuild of it:
// the network's key and application id from the mediation config.
package com.waps.ads.config;

public class AdNetwork {
    public String key;
    public String appId;
}
