// Stand-in for the StartApp ad SDK, which is not rebuilt here: only the members the app calls.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
    public Banner(Activity activity) {
        super(activity);
    }
}
