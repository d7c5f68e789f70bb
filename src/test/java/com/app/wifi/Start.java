/*
 * Finds the launcher activity by resolving the package's launch intent, not by naming a class. It
 * then builds and sets up that activity with the same intent and prints the non-empty text of
 * every visible TextView in its window, walking the tree depth-first. The latest dialog is printed
 * afterwards, but only if it is still showing.
 */
package com.app.wifi;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and prints the texts on its screen, dialogs included.
 * Run with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.wifi");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The activity class comes from the resolved ActivityInfo, so the launcher entry in the
        // manifest decides what starts.
        Class<?> activityClass = Class.forName(launcher.activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), launch)
                .setup().get();
        // Runs work posted during startup so the printed texts match what the screen shows once it
        // settles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, because hidden parents
        // hide their children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
