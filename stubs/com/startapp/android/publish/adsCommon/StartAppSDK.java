// Stand-in for the StartApp ad SDK, which is not rebuilt here: only the members the app calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
