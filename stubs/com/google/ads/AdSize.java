// Stand-in for AdMob's ad size (com.google.ads.AdSize), not the SDK: the banner size only.
package com.google.ads;

public final class AdSize {
    /**
     * This BANNER has no width or height, unlike AdMob's, which is a 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
