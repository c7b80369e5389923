/*
 * StartTest resolves the app's launcher activities and builds each one from that intent. print()
 * walks the content view depth-first and writes one line per shown view. The test passes only if
 * the started activities are exactly CreateRingtone and MyRingtone.
 */
package com.info.mynameringtone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: each MAIN/LAUNCHER activity is started from its launcher intent and what its
 * screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsBothScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> started = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // The copied intent keeps the MAIN action and LAUNCHER category and names the resolved
            // class explicitly.
            Intent intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
            // asSubclass throws if a resolved class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Screen \"" + activity.getTitle() + "\" (" + info.activityInfo.name + ") shows:");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
            started.add(activity.getClass().getSimpleName());
        }
        // Sorting by natural order makes the check independent of resolution order.
        started.sort(null);
        assertEquals(List.of("CreateRingtone", "MyRingtone"), started);
    }

    private static void print(View view) {
        // Hidden or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Covers subclasses such as EditText and Button; the hint is added in brackets only when
        // one is set.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + " " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof ImageView) {
            System.out.println("  image " + view.getContentDescription());
        } else if (view.getClass().getName().startsWith("com.")) {
            System.out.println("  " + view.getClass().getSimpleName());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("  " + view.getClass().getSimpleName());
        }
    }
}
