/*
 * Launches the app's launcher activity under Robolectric, then for about eight seconds keeps
 * draining the main looper and switches to each activity the current one starts, so it ends on the
 * last screen reached. It then prints that screen's class and every visible, non-empty text in its
 * view tree, plus the latest dialog if it is still showing and the latest toast. Nothing is
 * asserted; the console output is the result.
 */
package com.garrobex.aptvnew;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. It launches the launcher activity through the launcher intent,
 * lets its tasks run (on a device that has the Google services framework, as push needs), follows the activities it opens, and prints the screen it reached with its
 * texts. The backend stand-in must already be running (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartHarness {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, because launch() below already runs the launcher's
        // whole startup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // An otherwise empty PackageInfo is enough for the shadow package manager to list this
        // package as installed.
        shadowOf(app.getPackageManager()).installPackage(gsf);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        // The loop is bounded by time rather than by an idle looper, because background threads
        // may post results later. With the 20 ms sleep, that is at most about 400 passes.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task that is due, including callbacks posted from other
            // threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent with no component names no class that can be built, so it is
            // skipped and the current screen stays.
            if (next != null && next.getComponent() != null) {
                // The previous activity is not finished; it only stops being the one followed and
                // printed.
                activity = launch(next);
            }
            Thread.sleep(20);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen, so one that has already been
        // dismissed is left out.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the view tree exists when it is
        // printed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE hides its whole
     * subtree, so texts inside hidden containers never print.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses such as Button also match, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
