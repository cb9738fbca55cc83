/*
 * Exercises the movies screen: gallery paging, the ad that runs before each movie with its tracker
 * hits, fullscreen and orientation lock, the pack-details popup, and the rules for taking a free
 * or paid pack. `open` starts `MainActivity`, picks menu item 1 and waits for gallery items.
 * `take` clicks a gallery item and accepts the terms popup. `ad` also waits for the ad state,
 * gives the ad video a duration and fires its prepared listener, so the ad's progress and trackers
 * start. `awaitMovie` marks the end of every path: the ad layout is gone and the player's URI ends
 * in the movie id plus ".mp4". `main` is shared so `network` and the tests use the activity that
 * `open` or `startMain` created.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.Backend;

import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackData;
import com.platfrom.utils.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.HashMap;

public class MoviesTest extends AppTest {
    /**
     * Set by `open` or directly by a test. `network` needs it for its connectivity service.
     */
    MainActivity main;

    MoviesView open() {
        main = startMain();
        // Menu item 1 opens the movies screen.
        shadowOf(main).clickMenuItem(1);
        await("the movies", () -> main.moviesView.gallery.getCount() > 0);
        return main.moviesView;
    }

    static void take(MoviesView m, int i) {
        m.gallery.performItemClick(null, i, i);
        // The terms popup has to be accepted before anything plays, so every pick goes through
        // this button.
        m.popup.getContentView().findViewById(R.id.movies_terms_accept).performClick();
    }

    static ShadowVideoView ad(MoviesView m, int i) {
        take(m, i);
        // `adState` of 1 is the point at which the ad video view is ready for the prepared
        // callback below.
        await("the ad", () -> m.adState == 1);
        ShadowVideoView ad = shadowOf(m.adVideoView);
        // 16000 ms is the duration the ad's progress is measured against. Firing `onPrepared` by
        // hand starts the ad, since the shadow video view never prepares itself.
        ad.setDuration(16000);
        ad.getOnPreparedListener().onPrepared(null);
        return ad;
    }

    void hit(String query) {
        await(query, () -> backend.hits().contains(query));
    }

    static void awaitMovie(MoviesView m, String id) {
        // `String.valueOf` turns a missing URI into "null", so the wait keeps polling instead of
        // throwing.
        await(id, () -> m.adLayout.getVisibility() == View.GONE
                && String.valueOf(shadowOf(m.videoPlayer).getVideoURIString()).endsWith(id + ".mp4"));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    void network(int type) {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A failed page 1 shows its messages (and empties the gallery); page 1 fills the gallery and its end loads page 2. */
    @Test
    public void galleryPages() {
        main = startMain();
        // Stopping the backend before opening the movies screen makes page 1 fail. The test
        // expects both the network-error toast and "No movies found".
        backend.stop();
        shadowOf(main).clickMenuItem(1);
        await("the error", () -> ShadowToast.showedToast("Network error! please try again later"));
        assertTrue(ShadowToast.showedToast("No movies found"));
        backend = Backend.start(NUMBER);
        shadowOf(main).clickMenuItem(1);
        MoviesView m = main.moviesView;
        await("page 1", () -> m.gallery.getCount() == 2);
        assertEquals("The Quiet Harbour", text(m.detailsPanel, R.id.movies_name));
        // Selecting the last item of page 1 (index 1 of 2) loads page 2, raising the count to 3.
        // The details panel follows the selection.
        m.gallery.setSelection(1);
        await("page 2", () -> m.gallery.getCount() == 3);
        assertEquals("Mountain Road", text(m.detailsPanel, R.id.movies_name));
        // A failed reload with items already shown must empty the gallery, not leave the old
        // pages.
        backend.stop();
        shadowOf(main).clickMenuItem(1);
        await("the emptied gallery", () -> m.gallery.getCount() == 0);
        backend = Backend.start(NUMBER);
    }

    /** The ad with its trackers ends by skip (no later trackers), completion, click, error, timeout or no ad server; the movie plays. */
    @Test
    public void adThenMovie() throws Exception {
        MoviesView m = open();
        ad(m, 0);
        assertEquals("Tap to see the offer", m.clickInfoView.getText().toString());
        // The impression tracker is expected first; the skip button becomes visible later in the
        // ad.
        hit("e=impression&src=ad");
        hit("e=0&src=apalya");
        await("skip", () -> m.adLayout.findViewById(R.id.adSkip).getVisibility() == View.VISIBLE);
        m.adSkipLayout.performClick();
        awaitMovie(m, "m_harbour");
        await("position", () -> m.positionText.getText().toString().startsWith("The Quiet Harbour  00:00"));
        // Completing the ad fires the ad's 100 tracker, then the movie plays.
        ad(m, 0).getOnCompletionListener().onCompletion(null);
        hit("e=100&src=ad");
        awaitMovie(m, "m_harbour");
        ad(m, 0);
        m.clickInfoView.performClick();
        hit("e=click&src=apalya");
        awaitMovie(m, "m_harbour");
        ad(m, 0).getOnErrorListener().onError(null, 1, 0);
        awaitMovie(m, "m_harbour");
        take(m, 0);
        // A real-time sleep, because the timeout runs on wall-clock time, not the looper.
        // Afterwards the timeout tracker should have been hit and the movie started.
        Thread.sleep(9000);
        hit("e=timeout&src=apalya");
        awaitMovie(m, "m_harbour");
        // Across all five ads, the 25 tracker is hit exactly once and the 50 and 75 trackers
        // never. Ending an ad early therefore stops any later trackers.
        assertEquals(1, hits("e=25&src=ad"));
        assertEquals(0, hits("e=50&src=ad") + hits("e=75&src=apalya"));
        // With no ad server the ad is dropped and the movie still plays.
        backend.stop();
        take(m, 0);
        awaitMovie(m, "m_harbour");
        backend = Backend.start(NUMBER);
    }

    /** Fullscreen hides the panels and title bar; the lock turns the screen, keeping the movie; Back leaves fullscreen, then goes home. */
    @Test
    public void fullscreenAndLock() {
        // Turning on title-bar hiding lets the test check that fullscreen hides the title bar as
        // well.
        EngineConfig.getInstance().hideTitleBar = true;
        MoviesView m = open();
        ad(m, 0).getOnCompletionListener().onCompletion(null);
        awaitMovie(m, "m_harbour");
        m.fullscreenButton.performClick();
        await("fullscreen", () -> m.listPanel.getVisibility() == View.GONE);
        assertEquals(View.GONE, m.detailsPanel.getVisibility());
        assertEquals(View.GONE, main.titleBar.getVisibility());
        // In fullscreen the player is as tall as the screen minus `topOffset`.
        assertEquals(Common.getScreenHeight() - m.topOffset, m.videoPlayer.getLayoutParams().height);
        m.lockButton.performClick();
        // The lock forces landscape and switches to the locked icon; unlocking returns to sensor
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(R.drawable.icon_locked, shadowOf(m.lockButton.getDrawable()).getCreatedFromResId());
        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change must keep the same activity and the same current screen, so the
        // movie is not restarted.
        controller.configurationChange(land);
        assertSame(main, controller.get());
        assertSame(m, main.currentScreen);
        m.lockButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
        assertEquals(R.drawable.icon_unlocked, shadowOf(m.lockButton.getDrawable()).getCreatedFromResId());
        // The first Back only leaves fullscreen and restores the panels, title bar and full-width
        // height. The second Back returns to the service list.
        main.onBackPressed();
        assertFalse(m.isFullscreen);
        assertEquals(View.VISIBLE, m.listPanel.getVisibility());
        assertEquals(View.VISIBLE, main.titleBar.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, m.videoPlayer.getLayoutParams().height);
        main.onBackPressed();
        assertSame(main.serviceView, main.currentScreen);
    }

    /** The pack-details popup lists the pack's services in one section per type. */
    @Test
    public void packDetails() {
        MoviesView m = open();
        // Item 1 is the paid pack; its details popup should show two type sections.
        m.gallery.setSelection(1);
        await("selection", () -> m.gallery.getSelectedItemPosition() == 1);
        m.detailsPanel.findViewById(R.id.movies_pack_details).performClick();
        await("the popup", () -> m.popup != null && m.popup.isShowing());
        View v = m.popup.getContentView();
        assertEquals("Entertainment Plus", text(v, R.id.movies_pack_name));
        ViewGroup sections = v.findViewById(R.id.movies_pack_services);
        assertEquals(2, sections.getChildCount());
        assertEquals("Live TV channels:", text(sections.getChildAt(0), R.id.itemtitle));
        assertEquals(" 1. Drama One", text(sections.getChildAt(0), R.id.itemservicename));
        assertEquals("Video on demand :", text(sections.getChildAt(1), R.id.itemtitle));
    }

    static HashMap row(String type, String name) {
        HashMap r = new HashMap();
        r.put("SERVICE_TYPE_ID", type);
        // Every row has the type name "Radio", so that name can only show up in a section title
        // for a type id with no fixed title.
        r.put("SERVICE_TYPE_NAME", "Radio");
        r.put("SERVICE_NAME", name);
        r.put("PACKSUBSCRIBED", "0");
        return r;
    }

    /** Pack-details rules: distinct type ids in order; section titles by type; no popup without services. */
    @Test
    public void packDetailsRules() {
        MoviesView m = open();
        PackData pack = new PackData();
        pack.packId = "pack_ent";
        LinearLayout box = new LinearLayout(main);
        ServiceTypesListener types = new ServiceTypesListener(m, pack, box, new LinearLayout(main));
        // Type ids 2, 1, 2 give two sections, in order of first appearance. The first section is
        // therefore the type 2 title.
        types.onResult(Arrays.asList(row("2", ""), row("1", ""), row("2", "")));
        await("sections", () -> box.getChildCount() == 2);
        assertEquals("Video on demand :", text(box.getChildAt(0), R.id.itemtitle));
        box.removeAllViews();
        // The service rows come in type order 4, 9, 1, 1, but the sections follow the listed ids
        // 1, 4, 9.
        new PackDetailsListener(types, Arrays.asList("1", "4", "9"))
                .onResult(Arrays.asList(row("4", "Clip"), row("9", "FM"), row("1", "A"), row("1", "B")));
        assertEquals("Live TV channels:", text(box.getChildAt(0), R.id.itemtitle));
        ViewGroup tv = box.getChildAt(0).findViewById(R.id.detailedlist);
        // Services are numbered within their section, so the second type 1 service is shown as "
        // 2. B".
        assertEquals(" 2. B", text(tv.getChildAt(1), R.id.itemservicename));
        assertEquals("Videos:", text(box.getChildAt(1), R.id.itemtitle));
        // Type 9 has no fixed title, so its title is built from the row's type name followed by "
        // :".
        assertEquals("Radio :", text(box.getChildAt(2), R.id.itemtitle));
        await("the popup", () -> m.popup != null);
        m.closePopup();
        // An empty result must not open a popup; idling the looper first runs any work it posted.
        new PackDetailsListener(types, Arrays.asList("1")).onResult(Arrays.asList());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(m.popup);
    }

    /** A free pack opens after the wifi switch (once); a paid one is refused, then plays once paid and is subscribed. */
    @Test
    public void takePack() {
        MoviesView m = open();
        // The pick happens on Wi-Fi and the network is then reported as mobile. The ad should
        // start over mobile, with the server address set.
        network(ConnectivityManager.TYPE_WIFI);
        take(m, 0);
        network(ConnectivityManager.TYPE_MOBILE);
        await("the ad", () -> m.adState == 1);
        assertEquals("127.0.0.1", EngineState.getInstance().serverAddress);
        WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi turned back on by hand, a second pick on Wi-Fi leaves it enabled, so the
        // switch happens only once.
        wifi.setWifiEnabled(true);
        network(ConnectivityManager.TYPE_WIFI);
        take(m, 0);
        assertTrue(wifi.isWifiEnabled());
        network(ConnectivityManager.TYPE_MOBILE);
        // Item 1 is the paid pack; while unpaid, it only gives the low-balance toast.
        take(m, 1);
        assertTrue(ShadowToast.showedToast("Your balance is too low to buy Entertainment Plus"));
        PackData odd = new PackData();
        odd.packId = "x";
        // A pack name containing `;` is cut at the first token in the toast, giving "a".
        odd.packName = "a;b";
        odd.subscriptionType = "1";
        new TermsClickListener(m, odd).onClick(null);
        assertEquals("Your balance is too low to buy a", ShadowToast.getTextOfLatestToast());
        backend.setPaid(true);
        take(m, 1);
        await("the paid ad", () -> m.adState == 1);
        // Failing the paid ad goes straight to the movie, and the purchase then appears as
        // subscribed on the settings screen (menu item 3).
        shadowOf(m.adVideoView).getOnErrorListener().onError(null, 1, 0);
        awaitMovie(m, "m_mountain");
        shadowOf(main).clickMenuItem(3);
        await("the pack taken", () -> main.settingsView.packageAdapter != null
                && "true".equals(main.settingsView.packageAdapter.getPackage(0).subscribed));
    }
}
