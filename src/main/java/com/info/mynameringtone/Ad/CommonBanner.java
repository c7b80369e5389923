package com.info.mynameringtone.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;

/**
 * Puts a StartApp banner ad into the screen's banner container.
 */
public class CommonBanner {
    public CommonBanner(Activity activity, ViewGroup container) {
        container.addView(new Banner(activity));
    }
}
