// Stand-in for AdChina's ad manager (com.adchina.android.ads.AdManager), not the SDK: it keeps the
// screen resolution, ad space id and debug mode.
package com.adchina.android.ads;

public class AdManager {
    public static String resolution;
    public static String adspaceId;
    public static boolean debugMode;

    public static void setResolution(String resolution) {
        AdManager.resolution = resolution;
    }

    public static void setAdspaceId(String adspaceId) {
        AdManager.adspaceId = adspaceId;
    }

    public static void setDebugMode(boolean debugMode) {
        AdManager.debugMode = debugMode;
    }
}
