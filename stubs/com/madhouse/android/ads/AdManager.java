// Stand-in for Madhouse's ad manager (com.madhouse.android.ads.AdManager), not the SDK: it keeps
// the application id.
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
    public static String applicationId;

    public static void setApplicationId(Context context, String applicationId) {
        AdManager.applicationId = applicationId;
    }
}
