/*
 * Base class that gives Robolectric tests a running Backend and a prepared device. Before each
 * test it starts Backend with operatorNumber's answer, resets engine state, grants
 * READ_PHONE_STATE and installs a package entry; after each test it stops the backend. startMain
 * points the engine at Common.BASE_URL, sets the number in both engine and session state, builds
 * MainActivity and waits for the home carousel data in the cache. Subclasses override
 * operatorNumber for other lookup answers, and use await and hits to check effects that happen on
 * other threads.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import backend.Backend;

import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.model.state.EngineState;
import com.apalya.android.engine.utils.EngineUtils;
import com.platfrom.utils.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend stand-in runs in-process for each test, on a device that
 * granted the phone permission and has the Google services framework. Each test class runs in its
 * own JVM, so static state starts fresh; the engine's cache and server address are cleared before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String NUMBER = "9876543210";
    Backend backend;
    ActivityController<MainActivity> controller;

    /** What the operator network's number lookup answers; null means NOMSISDN. */
    String operatorNumber() {
        return NUMBER;
    }

    @Before
    public void startBackend() {
        backend = Backend.start(operatorNumber());
        // Reset before every test, because tests in one class share the engine's singletons.
        EngineState.getInstance().cache.clear();
        EngineState.getInstance().serverAddress = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(app.getPackageManager()).installPackage(gsf);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until cond holds, failing after 10 s. */
    static void await(String what, BooleanSupplier cond) {
        // The deadline is wall-clock time. Each loop drains the main looper before checking cond,
        // so posted callbacks and listeners run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // Fails only once the deadline has passed, so cond always gets a check after the final
            // drain.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The short sleep lets the backend and worker threads make progress between
                // drains.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many times the backend stand-in has heard the tracker query. */
    int hits(String query) {
        // Counts exact matches among the recorded hits, so a tracker sent twice counts 2.
        return Collections.frequency(backend.hits(), query);
    }

    /** Opens MainActivity as AptvNew does once it knows the number, and waits for the home list. */
    MainActivity startMain() {
        EngineConfig.getInstance().serverUrl = Common.BASE_URL;
        EngineUtils.prepare(RuntimeEnvironment.getApplication());
        // The chained assignment sets both the engine's and the session's number to NUMBER.
        EngineState.getInstance().msisdn = sessionData.getInstance().msisdn = NUMBER;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The cache key is spelled as the engine stores it; the wait ends once the home list data
        // has loaded.
        await("the home list", () -> EngineState.getInstance().cache.get("homecouroseldata") != null);
        return main;
    }
}
