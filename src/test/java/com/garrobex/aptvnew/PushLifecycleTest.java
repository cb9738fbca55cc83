/*
 * Tests app-wide lifecycle behaviour: that starting the main activity registers for push exactly
 * once, keeping its flag in the app's shared preferences and its id in the GCM preferences, and
 * that listeners added to ListenerRegistry are told, in order, when the activity pauses and
 * resumes.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PushLifecycleTest extends AppTest {
    /** The first start registers its GCM id with the push server; a second start sends nothing. */
    @Test
    public void startRegistersForPushOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        startMain();
        // The app's own preferences, named after the package, carry the flag that the automatic
        // registration succeeded.
        await("the automatic push registration", () -> prefs.getBoolean("AutomatedRegSuccessfull", false));
        assertFalse(app.getSharedPreferences("com.google.android.gcm", 0).getString("regId", "").isEmpty());
        // The second start finds the flag set, so it must send no second request.
        startMain();
        Thread.sleep(500);
        await("the second start", () -> true);
        List<String> answers = new ArrayList<String>();
        // Every MainActivity log message is collected; exactly one registration message shows that
        // only the first start registered.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            answers.add(item.msg);
        }
        assertEquals("[Push registration: Registraion is Successful (1)]", answers.toString());
    }

    /** Listeners added as the README shows hear the app leave and come back, in the order added. */
    @Test
    public void listenersHearBackgroundAndForeground() {
        MainActivity main = startMain();
        final List<String> heard = new ArrayList<String>();
        for (final String name : new String[] {"a", "b"}) {
            ListenerRegistry.addListener(new LifecycleListener() {
                public void onBackground() { heard.add(name + " background"); }
                public void onForeground() { heard.add(name + " foreground"); } });
        }
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // Pause reaches every listener before resume reaches any, each in the order the listeners
        // were added.
        assertEquals("[a background, b background, a foreground, b foreground]", heard.toString());
    }
}
