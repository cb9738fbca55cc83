/*
 * Robolectric tests that drive the player screen through the running app: each test starts the
 * main activity, opens a home row by name, and checks the carousel, the ad and its skip countdown,
 * tracker hits, the filters or subscription. The static helpers chain together: play clicks a row
 * and accepts a terms dialog if one shows, prepareAd fakes the ad video's preparation with a
 * chosen duration, and clickThroughAndBack follows the ad's click-through and then pauses and
 * resumes the activity. State held in Common, the backend and the tracker hit counts is shared, so
 * the tests wait on conditions instead of assuming timing.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.Backend;

import com.apalya.android.engine.core.db.Catalogue;
import com.apalya.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.platfrom.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;

public class PlayerTest extends AppTest {
    /**
     * Saved filters are wiped before each test because filtersApplyAndSave stores "English" under
     * the player's screen key, and later plays would otherwise see a narrowed carousel instead of
     * all four services.
     */
    @Before
    public void clearSavedFilters() {
        Common.saveScreenProperties(ContentView.SCREEN_KEY, null);
    }

    /**
     * Returns the player only once it has replaced the home screen and loaded its carousel data,
     * so callers can read carousel fields right away.
     */
    static ContentView play(MainActivity main, String name) {
        ListView list = main.serviceView.serviceList;
        // The adapter must hold its four rows before getPosition can find the name;
        // ArrayAdapter.getPosition gives -1 for a name it lacks.
        await("the home rows", () -> list.getAdapter() != null && list.getCount() == 4);
        int row = ((ArrayAdapter) list.getAdapter()).getPosition(name);
        // The screen shown before the click is kept so the later waits can tell when the player
        // has replaced it.
        Object before = main.currentScreen;
        list.performItemClick(null, row, row);
        // A row click either shows a terms dialog first or switches straight to the player, so the
        // wait accepts either outcome.
        await("the terms or the player", () -> confirm() != null || main.currentScreen != before);
        if (confirm() != null) {
            confirm().performClick();
        }
        // Confirming the terms can still leave the screen change pending.
        await("the player", () -> main.currentScreen != before);
        ContentView player = (ContentView) main.currentScreen;
        await("the carousel", () -> player.carouselData != null);
        return player;
    }

    /**
     * Returns the confirm button of the latest dialog only while that dialog shows; a dismissed
     * dialog stays the latest one, so without the isShowing check a later play would click a stale
     * button.
     */
    static View confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(R.id.serviceview_terms_confirm);
    }

    /**
     * The shadow video view never prepares by itself, so this waits until the player has set its
     * listener and URI, sets the fake duration and fires onPrepared by hand; with -1 the ad is
     * ended at once, as trackersSentOnce checks.
     */
    static ShadowVideoView prepareAd(ContentView player, int duration) {
        ShadowVideoView ad = shadowOf(player.adPlayer);
        await("the ad", () -> ad.getOnPreparedListener() != null && ad.getVideoURIString() != null);
        ad.setDuration(duration);
        ad.getOnPreparedListener().onPrepared(null);
        return ad;
    }

    static void clickThroughAndBack(MainActivity main, ContentView player) {
        View info = player.rootView.findViewById(R.id.clickinfo);
        long t = SystemClock.uptimeMillis();
        // A down event reaches the view before performClick, as a real tap would send both.
        info.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        info.performClick();
        // The click-through must start an activity whose data is the offer page under the base
        // URL.
        assertEquals(Common.BASE_URL + "pages/offer", shadowOf(main).getNextStartedActivity().getDataString());
        // Pausing and resuming stands in for leaving to that page and coming back to the ad.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        await("the return", () -> true);
    }

    /**
     * Index 0 is the "all" box and 1 and 2 are the English and Spanish boxes, as
     * selectAllFollowsBoxes uses them.
     */
    static CheckBox box(ContentView player, int i) {
        return (CheckBox) player.filterCheckBoxes.get(i);
    }

    /** The carousel opens at the played service with its info and thumbnail; a fling hides the info. */
    @Test
    public void carouselShowsPlayedService() {
        MainActivity main = startMain();
        ContentView player = play(main, "World News");
        // The home list is hidden while the player shows.
        assertEquals(View.GONE, main.serviceView.rootView.getVisibility());
        assertEquals(4, player.carousel.getCount());
        // World News sits at position 1 of the four services, so the carousel must settle there.
        await("the selection", () -> player.carousel.getSelectedItemPosition() == 1);
        // The info text holds the service name, a newline and its category.
        assertEquals("World News\nNews", player.infoText.getText().toString());
        await("the thumbnail", () -> player.thumbnailView.getDrawable() != null);
        assertEquals(Common.BASE_URL + "media/worldnews.mp4", shadowOf(player.contentPlayer).getVideoURIString());
        long t = SystemClock.uptimeMillis();
        // Events DOWN (0), MOVE (2) and UP (1) run 20 ms apart at x 0, 200 and 400, a fast
        // horizontal swipe that the panel takes as a fling.
        for (int i = 0; i < 3; i++) {
            player.infoPanel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, new int[] {0, 2, 1}[i], 200 * i, 9, 0));
        }
        assertEquals(View.GONE, player.infoPanel.getVisibility());
        player.carousel.setSelection(3);
        // The image cache is keyed by the absolute hash code of the image URL, so the same key is
        // built here to find the thumbnail loaded for position 3.
        int key = Math.abs((Common.BASE_URL + "img/comedy.png").hashCode());
        await("the cached vod thumbnail", () -> ImageCache.getInstance().get(key) != null);
    }

    /** The ad plays first; the skip image shows after the countdown; skip plays the content and ends the trackers. */
    @Test
    public void adSkipPlaysContent() throws Exception {
        ContentView player = play(startMain(), "News 24");
        // The ad layout shows before the ad is prepared.
        assertEquals(View.VISIBLE, player.adLayout.getVisibility());
        prepareAd(player, 16000);
        // The fingerprint overlay shows the signed-in number.
        assertEquals(NUMBER, player.fingerprintView.getText().toString());
        assertEquals(View.GONE, player.adSkipImage.getVisibility());
        await("the skip image", () -> player.adSkipImage.getVisibility() == View.VISIBLE);
        player.adSkipLayout.performClick();
        assertEquals(View.GONE, player.adLayout.getVisibility());
        assertEquals(Common.BASE_URL + "media/news24.mp4", shadowOf(player.contentPlayer).getVideoURIString());
        // Worked timing: the 16000 ms ad is skipped after the 5 second countdown, so only the 25%
        // mark (4 s) has passed and the 50% mark (8 s) never comes; the sleep lets any late
        // tracker requests arrive before counting.
        Thread.sleep(3500);
        assertEquals(1, hits("e=25&src=ad"));
        assertEquals(0, hits("e=50&src=ad") + hits("e=75&src=apalya"));
    }

    /** The countdown counts the offset; back from a click-through it resumes with the seconds left. */
    @Test
    public void skipCountdownResumesWithSecondsLeft() {
        MainActivity main = startMain();
        ContentView player = play(main, "News 24");
        ShadowVideoView ad = prepareAd(player, 400);
        // The ad's skip offset gives a 5 second countdown.
        assertEquals(5, Common.adSkipTime);
        await("two seconds", () -> Common.adSkipCounted >= 2);
        // The ad is moved to 1200 ms just before the click-through; seeking back to 0 after the
        // return means the assertion at 1200 proves the player restores the position itself when
        // prepared again.
        player.adPlayer.seekTo(1200);
        clickThroughAndBack(main, player);
        player.adPlayer.seekTo(0);
        // Example: with 2 seconds counted, 3 are left; the new onPrepared must set adSkipTime and
        // skipOffset to 3 and reset the count to 0.
        int left = 5 - Common.adSkipCounted;
        ad.getOnPreparedListener().onPrepared(null);
        assertEquals(1200, player.adPlayer.getCurrentPosition());
        assertEquals(left, Common.adSkipTime);
        assertEquals("" + left, player.adData.skipOffset);
        assertEquals(0, Common.adSkipCounted);
        await("the skip image", () -> player.adSkipImage.getVisibility() == View.VISIBLE);
        player.adSkipLayout.performClick();
    }

    /** Each tracker goes once, also after a click-through; onclick per click; duration -1 ends the ad. */
    @Test
    public void trackersSentOnce() throws Exception {
        MainActivity main = startMain();
        ContentView player = play(main, "News 24");
        // A 300 ms ad passes its quarter marks quickly.
        ShadowVideoView ad = prepareAd(player, 300);
        await("the 75% trackers", () -> hits("e=75&src=apalya") == 1);
        // The click-through and the second onPrepared must not resend trackers already sent.
        clickThroughAndBack(main, player);
        ad.getOnPreparedListener().onPrepared(null);
        // This second click, after the one in clickThroughAndBack, gives the two onclick hits
        // counted below.
        player.rootView.findViewById(R.id.clickinfo).performClick();
        ad.getOnCompletionListener().onCompletion(null);
        await("the 100% trackers", () -> hits("e=100&src=apalya") == 1);
        // The pause leaves time for any duplicate requests to arrive before the counts are
        // checked.
        Thread.sleep(500);
        for (String e : new String[] {"0", "25", "50", "75", "100"}) {
            assertEquals(e, 1, hits("e=" + e + "&src=ad"));
            assertEquals(e, 1, hits("e=" + e + "&src=apalya"));
        }
        assertEquals(1, hits("e=impression&src=ad"));
        assertEquals(2, hits("e=onclick&src=apalya"));
        // A second play with duration -1 hides the ad at once; its impression is sent again (2 in
        // all) but the 0% tracker is not, so it stays at 1.
        ContentView again = play(main, "News 24");
        prepareAd(again, -1);
        assertEquals(View.GONE, again.adLayout.getVisibility());
        await("the impression", () -> hits("e=impression&src=ad") == 2);
        Thread.sleep(300);
        assertEquals(1, hits("e=0&src=ad"));
    }

    /** An empty choice shows "Invalid Selection"; a language filters the carousel and is saved. */
    @Test
    public void filtersApplyAndSave() {
        ContentView player = play(startMain(), "World News");
        player.rootView.findViewById(R.id.contentview_filters).performClick();
        // With every box unticked, submit must refuse with a toast and keep the filter panel open.
        for (Object o : player.filterCheckBoxes) {
            ((CheckBox) o).setChecked(false);
        }
        View submit = player.rootView.findViewById(R.id.contentview_filter_submit);
        submit.performClick();
        assertEquals("Invalid Selection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.filterView.getVisibility());
        // Ticking only English leaves two services in the carousel and saves that one-item list
        // under the screen key.
        box(player, 1).performClick();
        submit.performClick();
        assertEquals(View.GONE, player.filterView.getVisibility());
        assertEquals(2, player.carousel.getCount());
        assertEquals(Collections.singletonList("English"), Common.getScreenProperties(ContentView.SCREEN_KEY).filters);
    }

    /** The "all" box sets every box, and follows them once they all agree. */
    @Test
    public void selectAllFollowsBoxes() {
        ContentView player = play(startMain(), "World News");
        player.rootView.findViewById(R.id.contentview_filters).performClick();
        CheckBox all = box(player, 0);
        CheckBox en = box(player, 1);
        CheckBox es = box(player, 2);
        // setChecked on the "all" box, not only a click, ticks every box.
        all.setChecked(true);
        assertTrue(en.isChecked() && es.isChecked());
        // Unticking one box clears "all" but leaves the others ticked; ticking it again makes all
        // boxes agree, so "all" is ticked again.
        en.performClick();
        assertFalse(all.isChecked());
        assertTrue(es.isChecked());
        en.performClick();
        assertTrue(all.isChecked());
        // Clicking "all" off clears every box; ticking just Spanish afterwards does not tick
        // "all".
        all.performClick();
        assertFalse(en.isChecked() || es.isChecked());
        es.performClick();
        assertFalse(all.isChecked());
    }

    /** Unpaid and no answer show their alerts and end the progress; paid, through the catalogue refresh, toasts and hides Subscribe. */
    @Test
    public void subscribeUnpaidThenPaid() {
        MainActivity main = startMain();
        backend.setPaid(true);
        ContentView player = play(main, "Drama One");
        backend.setPaid(false);
        // The Subscribe button shows for this service while the backend answers as unpaid.
        assertEquals(View.VISIBLE, player.subscribeButton.getVisibility());
        player.subscribeButton.performClick();
        // An unpaid answer brings up the could-not-connect alert and no success toast, and
        // Subscribe stays visible.
        await("the alert", () -> main.getString(R.string.couldnotconnect)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        String done = main.getString(R.string.SuccesfullySubscribed);
        assertNotEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.subscribeButton.getVisibility());
        // The purchase table is emptied so the row checked at the end can only come from the paid
        // subscription below.
        Catalogue.open(main).execSQL("DELETE FROM PURCHASE_DATA");
        // With the backend stopped, the click must end in the Subscription alert with the progress
        // dialog dismissed.
        backend.stop();
        player.subscribeButton.performClick();
        await("the no-answer alert", () -> "Subscription".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
                && !player.progress.isShowing());
        // A fresh paid backend makes the next click succeed: success toast, Subscribe hidden and a
        // purchase row stored.
        backend = Backend.start(NUMBER);
        backend.setPaid(true);
        player.subscribeButton.performClick();
        await("the success", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.subscribeButton.getVisibility());
        assertFalse(player.dataService.query("PURCHASE_DATA", null, null, null).isEmpty());
    }
}
