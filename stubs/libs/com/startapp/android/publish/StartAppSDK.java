/*
 * Stand-in for the StartApp SDK (not served here; ads are not rebuilt).
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.util.Log;

public final class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
