/*
 * Drives the home screen's service list end to end: picking a service either shows a terms dialog
 * or opens the content player directly, or else shows a low-balance toast. `pick`, `terms` and
 * `awaitPlayer` form the usual path: click a list row, wait for the dialog, confirm it, then wait
 * until the player screen shows the right title. `handle` skips the list and feeds rows straight
 * into `TermsResponseHandler`, so each branch of the reply can be tested alone. The Wi-Fi cases
 * rely on `network` and `switchToMobile`: the app must turn Wi-Fi off before the test reports a
 * mobile network.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.ServiceData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HomeTest extends AppTest {
    @Before
    public void freshEngine() {
        // `EngineState` is a process-wide singleton that outlives each test. Without this reset,
        // one test's cached lists and server address would leak into the next.
        EngineState.getInstance().cache.clear();
        EngineState.getInstance().serverAddress = null;
    }

    /** Free with terms (cancel, confirm), free without terms, paid unpaid, then the free ones on Wi-Fi. */
    @Test
    public void playServiceFromHome() {
        MainActivity main = startMain();
        // The first dialog is cancelled; the second `terms` call must get a new dialog, not this
        // dismissed one.
        AlertDialog terms = terms(main, "News 24");
        assertEquals("Free to watch. Data charges may apply.", ((TextView) terms.findViewById(R.id.serviceview_terms_text)).getText().toString());
        terms.findViewById(R.id.serviceview_terms_cancel).performClick();
        assertFalse(terms.isShowing());
        terms(main, "News 24").findViewById(R.id.serviceview_terms_confirm).performClick();
        awaitPlayer(main, "News 24");
        // The first Back goes from the player to the visible service list. The second Back
        // finishes the activity.
        main.onBackPressed();
        assertSame(main.serviceView, main.currentScreen);
        assertEquals(View.VISIBLE, main.serviceView.rootView.getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // "World News" is free without terms, so picking it goes straight to the player with no
        // dialog.
        pick(main = restart(main), "World News");
        awaitPlayer(main, "World News");
        // "Drama One" belongs to an unpaid pack, so only the billing toast appears and the player
        // screen never opens.
        pick(main = restart(main), "Drama One");
        await("the billing message", () -> ShadowToast.showedToast("Your balance is too low to buy Entertainment Plus"));
        assertFalse(main.currentScreen instanceof ContentView);

        // Wi-Fi is the active network at the time of the pick. The player is expected only after
        // the app turns Wi-Fi off and the network becomes mobile.
        network(ConnectivityManager.TYPE_WIFI);
        pick(main, "World News");
        switchToMobile();
        awaitPlayer(main, "World News");
        // After playing over mobile, the engine holds the server address the test expects, and
        // Wi-Fi is back on.
        assertEquals("127.0.0.1", EngineState.getInstance().serverAddress);
        assertTrue(wifi().isWifiEnabled());
        network(ConnectivityManager.TYPE_WIFI);
        terms(main = restart(main), "News 24").findViewById(R.id.serviceview_terms_confirm).performClick();
        switchToMobile();
        awaitPlayer(main, "News 24");
    }

    /** TermsResponseHandler: no reply, last row wins, billing unreachable, a refusal with an odd token count, paid with terms, paid on Wi-Fi plays. */
    @Test
    public void termsResponseBranches() {
        MainActivity main = startMain();
        ServiceView home = main.serviceView;
        home.showProgress();
        handle(home, "pack_ent", null);
        assertFalse(home.progress.isShowing());

        // Two rows with different subscription types: the second row's terms are shown, so the
        // last row wins.
        handle(home, "pack_ent", Arrays.asList(row("1", "Paid terms"), row(null, "Free terms")));
        assertTerms("Free terms");

        // With the backend down, a paid row ends in the generic request-failure alert titled
        // "Alert".
        backend.stop();
        handle(home, "pack_ent", Arrays.asList(row("1", null)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.RequestResponseMsg2), shadowOf(alert).getMessage().toString());
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        // `backend` is reassigned so later steps and other tests see the live server, not the
        // stopped one.
        backend = Backend.start(NUMBER);
        // With a package id of "x;y", only the first `;` token appears in the low-balance toast.
        handle(home, "x;y", Arrays.asList(row("1", null)));
        assertEquals("Your balance is too low to buy x", ShadowToast.getTextOfLatestToast());

        backend.setPaid(true);
        handle(home, "pack_ent", Arrays.asList(row("1", "Charges apply.")));
        assertTerms("Charges apply.");

        network(ConnectivityManager.TYPE_WIFI);
        pick(main, "Drama One");
        switchToMobile();
        awaitPlayer(main, "Drama One");
        assertEquals("127.0.0.1", EngineState.getInstance().serverAddress);
        assertTrue(wifi().isWifiEnabled());
    }

    /**
     * The cache is cleared so the new activity loads its lists again instead of reusing the
     * finished one's data.
     */
    MainActivity restart(MainActivity main) {
        main.finish();
        EngineState.getInstance().cache.clear();
        return startMain();
    }

    void pick(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.serviceview_list);
        int i = 0;
        // The name must be present in the adapter; the index only moves forward until it matches.
        while (!name.equals(list.getAdapter().getItem(i))) {
            i++;
        }
        list.performItemClick(null, i, i);
    }

    AlertDialog terms(MainActivity main, String name) {
        // The dialog shown before the click is captured, so the wait only succeeds once a newer
        // dialog with a terms text view exists.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(main, name);
        await("the terms of " + name, () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.serviceview_terms_text) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The player counts as ready only when three things hold: the current screen is a
     * `ContentView`, its title matches, and its carousel holds 4 items.
     */
    static void awaitPlayer(MainActivity main, String name) {
        await("the player for " + name, () -> main.currentScreen instanceof ContentView
                && name.equals(((TextView) main.findViewById(R.id.contentview_title)).getText().toString())
                && ((ContentView) main.currentScreen).carousel.getAdapter().getCount() == 4);
    }

    /**
     * `rows` may be null to model no reply, or a list of maps built by `row`.
     */
    static void handle(ServiceView home, String packageId, List rows) {
        ServiceData data = new ServiceData();
        data.name = "Drama One";
        data.serviceId = "svc_drama";
        data.packageId = packageId;
        // The request task is built only to give the handler its `ServiceData`; no request is
        // sent.
        new TermsResponseHandler(new TermsRequestTask(home, data), data).onTermsReceived(rows);
    }

    static HashMap row(String type, String terms) {
        HashMap row = new HashMap();
        row.put("SUBSCRIPTION_TYPE", type);
        row.put("TOU_TERMSOFUSETEXT", terms);
        return row;
    }

    static void assertTerms(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.serviceview_terms_text)).getText().toString());
        dialog.findViewById(R.id.serviceview_terms_cancel).performClick();
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The connected network of the given type replaces the active network that the app reads from
     * `ConnectivityManager`.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void switchToMobile() {
        // Waits for the app itself to turn Wi-Fi off before reporting mobile; reporting it earlier
        // would skip that path.
        await("Wi-Fi off", () -> !wifi().isWifiEnabled());
        network(ConnectivityManager.TYPE_MOBILE);
        // Advancing the main looper by 200 ms lets delayed work queued after the network change
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
