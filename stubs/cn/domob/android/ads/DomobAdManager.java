// Stand-in for Domob's ad manager (cn.domob.android.ads.DomobAdManager), not the SDK: it keeps
// the publisher id and test mode.
package cn.domob.android.ads;

public class DomobAdManager {
    public static String publisherId;
    public static boolean testMode;

    public static void setPublisherId(String publisherId) {
        DomobAdManager.publisherId = publisherId;
    }

    public static void setIsTestMode(boolean testMode) {
        DomobAdManager.testMode = testMode;
    }
}
