/*
 * Tests the package settings screen, opened as menu item 3 of `MainActivity`. Areas covered: the
 * pack gallery and its details, the purchase-option rows, the subscribe and unsubscribe flows
 * against the test backend, the days-left text, the genre popup, the promo-code form and the
 * "more" popup. `open` pumps the main looper until the adapter exists and can then wait for the
 * option rows. `select`, `titles`, `click` and `options` read or build those rows. `get` and
 * `subscribe` call the backend over HTTP directly to set up or check server-side state. `network`
 * changes the active network type and resets the engine's server address, so a Wi-Fi switch can be
 * seen afresh each time.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackageData;
import com.platfrom.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;

public class PackagesTest extends AppTest {
    /**
     * Toast expected when the Entertainment Plus pack is unsubscribed.
     */
    static final String GONE = "Entertainment Plus has been unsubscribed.";
    MainActivity main;
    PackageSettingsView v;
    CheckBox box;

    /**
     * With `wait` false, the test can act before any purchase options are shown.
     */
    void open(boolean wait) throws Exception {
        main = startMain();
        shadowOf(main).clickMenuItem(3);
        v = main.settingsView;
        box = (CheckBox) v.rootView.findViewById(R.id.showsubscribedchannelsckb);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Queued main-looper tasks run one at a time until `packageAdapter` appears. When the
        // looper is idle, a 5 ms sleep leaves time for background work; 2000 rounds bound the idle
        // sleeping to about 10 s.
        for (int i = 0; v.packageAdapter == null && i < 2000; i++) {
            if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
        }
        if (wait) await("the options", () -> v.packageDetailsLayout.getChildCount() > 0);
    }

    void select(int i, String rows) {
        v.channelGallery.setSelection(i);
        // `rows` is the string form of the expected titles, as produced by `titles`.
        await(rows, () -> titles().equals(rows));
    }

    /**
     * Gives the option rows' titles in `List.toString` form, for example "[News Daily (Daily)]".
     */
    String titles() {
        List<CharSequence> t = new ArrayList<>();
        for (int i = 0; i < v.packageDetailsLayout.getChildCount(); i++) {
            t.add(((TextView) v.packageDetailsLayout.getChildAt(i).findViewById(R.id.pdata_name)).getText());
        }
        return t.toString();
    }

    /**
     * Builds a package with the given id and subscribed flag and shows it directly. Each row
     * string is "name period [type]" split on spaces; with no third token the type is null.
     */
    void options(String id, String subscribed, String... rows) {
        PackageData p = new PackageData();
        p.name = "P";
        p.itemId = id;
        p.subscribed = subscribed;
        p.subscribedPurchaseId = "a";
        List list = new ArrayList();
        for (String r : rows) {
            String[] c = r.split(" ");
            Map m = new HashMap();
            m.put("PURCHASEDATA_ID_NAME", c[0]);
            m.put("SUBSCRIPTION_PERIOD", c[1]);
            m.put("SUBSCRIPTION_TYPE", c.length > 2 ? c[2] : null);
            list.add(m);
        }
        v.showPurchaseOptions(p, list);
    }

    /**
     * A real HTTP request carrying the test number in `X-MSISDN`, as the app's billing page does.
     * Only the status code is returned.
     */
    static int get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-MSISDN", NUMBER);
        return c.getResponseCode();
    }

    void subscribe(String item, String option) throws Exception {
        backend.setPaid(true);
        // Buying straight from the subscription URL sets up a subscribed pack without going
        // through the UI.
        assertEquals(200, get(Common.SUBSCRIPTION_URL + "purchaseItemID=" + item + "&purchaseDataID=" + option));
    }

    void network(int type) {
        shadowOf((ConnectivityManager) main.getSystemService("connectivity")).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The server address is cleared so each Wi-Fi switch can be checked by its effect on that
        // address.
        EngineState.getInstance().serverAddress = null;
    }

    boolean wifiOn() {
        return ((WifiManager) main.getApplicationContext().getSystemService("wifi")).isWifiEnabled();
    }

    static String alert() {
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Formats the latest dialog as "title: message" for one-line comparisons.
        return d.getTitle() + ": " + d.getMessage();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void click(int row) {
        v.packageDetailsLayout.getChildAt(row).performClick();
    }

    String started() {
        // The `SERVICE_ID_NAME` extra of the next started activity holds the billing URL the
        // assertions check.
        return shadowOf(main).getNextStartedActivity().getStringExtra("SERVICE_ID_NAME");
    }

    /** A pack shows its details and options (not a late answer for another); the gallery marks the selected and genre-first items. */
    @Test
    public void packShowsDetailsAndOptions() throws Exception {
        open(true);
        // A late info answer for package 1 must not replace the details of the package still
        // selected, which is package 0.
        new PackageInfoCallback(v, v.packageAdapter.getPackage(1), new HashMap()).onFetched(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Drama and comedy channels in English and Spanish", v.packageDescription.getText().toString());
        assertEquals("Entertainment", v.genreNameHeading.getText().toString());
        assertEquals("[Entertainment Plus (Monthly), Entertainment Plus (Weekly)]", titles());
        await("the image", () -> shadowOf(v.packageImage.getDrawable()).getCreatedFromResId() != R.drawable.default_vodafone);
        // The selected item gets the selected background; item 1 shows its genre name because it
        // comes first in its genre.
        assertEquals(R.drawable.background_selected, shadowOf(v.packageAdapter.getView(0, null, v.channelGallery).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, v.packageAdapter.getView(1, null, v.channelGallery).findViewById(R.id.chammel_genre_name).getVisibility());
    }

    /** A genre picked in the popup moves the gallery to it. */
    @Test
    public void genrePopupMovesGallery() throws Exception {
        open(true);
        v.genreSelector.performClick();
        ListView list = (ListView) v.popup.getContentView().findViewById(R.id.genrelist);
        // Row 2 of the genre list is "Subscription Code"; picking row 1 closes the popup and
        // selects gallery item 1.
        assertEquals("Subscription Code", list.getAdapter().getItem(2));
        list.performItemClick(null, 1, 1);
        assertNull(v.popup);
        assertEquals(1, v.channelGallery.getSelectedItemPosition());
        await("News Daily", () -> titles().equals("[News Daily (Daily)]"));
    }

    /** "Subscribed only" shows the empty state when nothing is subscribed. */
    @Test
    public void subscribedOnlyShowsEmptyState() throws Exception {
        open(true);
        // With nothing subscribed, the filter shows the empty state and hides the gallery.
        // Unchecking brings back all 4 items.
        box.performClick();
        assertEquals(View.VISIBLE, v.noContentLayout.getVisibility());
        assertEquals(View.INVISIBLE, v.channelGallery.getVisibility());
        box.performClick();
        assertEquals(View.GONE, v.noContentLayout.getVisibility());
        assertEquals(4, v.channelGallery.getCount());
        await("the pack again", () -> !v.progress.isShowing());
    }

    /** Unpaid is refused; paid opens the billing page, after which the days left show. */
    @Test
    public void subscribeThroughBillingPage() throws Exception {
        open(true);
        // Option row 1 is the weekly Entertainment Plus option. Unpaid, it only toasts; paid, it
        // starts the billing page for a result.
        click(1);
        assertEquals("Your balance is too low to buy Entertainment Plus", toast());
        backend.setPaid(true);
        click(1);
        // The billing page must load the purchase URL with the number header.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        SubscriptionWebView page = Robolectric.buildActivity(SubscriptionWebView.class, next.intent).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url.endsWith("purchaseItemID=pack_ent&purchaseDataID=pd_ent_weekly&mode=APP_CLIENT"));
        assertEquals(NUMBER, shadowOf(page.webView).getLastAdditionalHttpHeaders().get("X-MSISDN"));
        get(url);
        // The test sends the purchase request itself, because the shadow web view only records the
        // URL. Finishing the page then sets RESULT_OK.
        page.webView.getWebViewClient().onPageFinished(page.webView, url);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Passing the result back to the main activity refreshes the pack, so the days left
        // appear.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        await("the days left", () -> v.daysLeftText != null);
        // A weekly purchase shows 7 whole days, or 6 if truncation falls just under.
        assertTrue(v.daysLeftText.getText().toString().matches("Your subscription ends in [67] days."));
    }

    /** Subscribe rules: type "0" (free while unpaid; the same pack after billing), FAILED pairs and an odd token count, no type on Wi-Fi, no answer. */
    @Test
    public void subscribeClickBranches() throws Exception {
        open(true);
        // News Daily has type "0", so even unpaid its click starts a free request.
        select(1, "[News Daily (Daily)]");
        click(0);
        ShadowActivity.IntentForResult free = shadowOf(main).getNextStartedActivityForResult();
        // The free request URL is called for real before the OK result is delivered, so the
        // refreshed pack comes back subscribed and stays selected.
        assertEquals(200, get(free.intent.getStringExtra("SERVICE_ID_NAME")));
        shadowOf(main).receiveResult(free.intent, Activity.RESULT_OK, null);
        await("News Daily again, subscribed", () -> v.channelGallery.getSelectedItemPosition() == 1 && v.hasSubscription);
        // An id with three `;` tokens toasts the third token on a refusal.
        options("x;Reason;Top up first", "false", "b P1M 1", "c P1D");
        click(1);
        assertEquals("Top up first", toast());
        // Row 2 has no type. Clicked on Wi-Fi, it turns Wi-Fi off and opens the billing page with
        // option c once the network is mobile.
        network(ConnectivityManager.TYPE_WIFI);
        click(2);
        assertFalse(wifiOn());
        network(ConnectivityManager.TYPE_MOBILE);
        await("the billing page", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(started().contains("purchaseDataID=c"));
        assertEquals("127.0.0.1", EngineState.getInstance().serverAddress);
        v.packageDetailsLayout.removeAllViews();
        // With two tokens, the first one ("x") appears in the low-balance toast.
        options("x;y", "false", "b P1M 1");
        click(0);
        assertEquals("Your balance is too low to buy x", toast());
        // With no backend, the click ends in the generic request-failure alert.
        backend.stop();
        click(0);
        assertEquals("Alert: Your request could not be processed. Please try again later.", alert());
    }

    /** Period titles; days left are truncated whole days, none under one. */
    @Test
    public void periodTitlesAndDaysLeft() throws Exception {
        open(true);
        // Expiry values are in seconds. 216000 s is 2.5 days, shown as 2. 43200 s is half a day,
        // which shows no text.
        long now = System.currentTimeMillis() / 1000;
        SQLiteDatabase db = main.openOrCreateDatabase("engine.db", 0, null);
        db.execSQL("INSERT INTO SUBSCRIPTION_DETAILS VALUES ('p1', 'a', ?), ('p2', 'a', ?)", new Object[] {now + 216000, now + 43200});
        db.close();
        v.packageDetailsLayout.removeAllViews();
        options("p1", "true", "a P1M 1", "b P7D 1", "c P1D 0", "d P3M 1");
        // P1M, P7D and P1D map to Monthly, Weekly and Daily. Any other period, such as P3M, leaves
        // only the name and a space.
        assertEquals("[P (Monthly), P (Weekly), P (Daily), P ]", titles());
        assertEquals("Your subscription ends in 2 days.", v.daysLeftText.getText().toString());
        options("p2", "true", "a P1M 1");
        assertEquals("", v.daysLeftText.getText().toString());
    }

    /** Unsubscribing tells billing, toasts, clears the flag, resets the box and keeps the pack. */
    @Test
    public void unsubscribeClearsFlag() throws Exception {
        // News Daily is subscribed on the server before opening, so the "subscribed only" filter
        // shows it.
        subscribe("pack_news", "pd_news_daily");
        open(true);
        // Checking the filter must be undone by the unsubscribe.
        box.performClick();
        await("the filtered pack", () -> !v.progress.isShowing());
        v.unsubscribeButton.performClick();
        await("the toast", () -> "News Daily has been unsubscribed.".equals(toast()) && !v.hasSubscription);
        await("the same pack", () -> "News channels and films, free to watch".equals(v.packageDescription.getText().toString()));
        assertEquals(1, v.channelGallery.getSelectedItemPosition());
        assertEquals("false", v.packageAdapter.getPackage(1).subscribed);
        assertFalse(box.isChecked());
        // The server now answers 404 for the pack, which shows the unsubscribe reached billing.
        assertEquals(404, get(Common.BASE_URL + "billing/unsubscribe?purchaseItemID=pack_news"));
    }

    /** Unsubscribe rules: the Wi-Fi path, the flags of every pack, and the error alerts. */
    @Test
    public void unsubscribeRebuildsFlagsAndAlerts() throws Exception {
        // Both packs are subscribed, so the test can check that only the unsubscribed one loses
        // its flags.
        subscribe("pack_ent", "pd_ent_weekly");
        subscribe("pack_news", "pd_news_daily");
        open(true);
        // The unsubscribe starts on Wi-Fi and the network is then reported as mobile; afterwards
        // Wi-Fi must be enabled again.
        network(ConnectivityManager.TYPE_WIFI);
        v.unsubscribeButton.performClick();
        network(ConnectivityManager.TYPE_MOBILE);
        await("the toast", () -> GONE.equals(toast()) && !v.hasSubscription);
        assertTrue(wifiOn());
        PackageData ent = v.packageAdapter.getPackage(0), news = v.packageAdapter.getPackage(1);
        // Entertainment loses its flag and purchase id; News keeps `true` and `pd_news_daily`.
        assertEquals("false null true pd_news_daily", ent.subscribed + " " + ent.subscribedPurchaseId + " " + news.subscribed + " " + news.subscribedPurchaseId);
        select(1, "[News Daily (Daily)]");
        // Unsubscribing News behind the app's back makes the button's request get a 404, which
        // shows the network-error alert.
        assertEquals(200, get(Common.BASE_URL + "billing/unsubscribe?purchaseItemID=pack_news"));
        v.unsubscribeButton.performClick();
        await("the 404 alert", () -> alert().equals("Network Error: Could not connect to the server. Please try again later."));
        // With no backend, the unsubscription alert appears and the progress dialog is closed.
        backend.stop();
        v.unsubscribeButton.performClick();
        await("the no-answer alert", () -> alert().startsWith("Unsubscription: The unsubscription could not") && !v.progress.isShowing());
    }

    /** The code form rejects "" and symbols, and shows the answer to a code. */
    @Test
    public void promoCodeChecksAndSubmits() throws Exception {
        open(true);
        v.channelGallery.setSelection(3);
        await("the code form", () -> v.promoCodeLayout.getParent() != null);
        // An empty code and a code with a symbol are both rejected before any request, so no
        // progress dialog shows.
        for (String code : new String[] {"", "AB#1"}) {
            v.promoCodeInput.setText(code);
            v.promoCodeButton.performClick();
            assertEquals("Please enter valid Code", toast());
            assertFalse(v.progress.isShowing());
        }
        v.promoCodeInput.setText("SAVE10");
        v.promoCodeButton.performClick();
        await("the refusal", () -> "Invalid code".equals(toast()));
        // The same code is refused until the backend knows it.
        backend.addPromoCode("SAVE10");
        v.promoCodeButton.performClick();
        await("the acceptance", () -> "Code accepted".equals(toast()));
    }

    /** The "more" popup: a notice without a pack, OK when subscribed, else subscribe. */
    @Test
    public void packDetailsPopup() throws Exception {
        subscribe("pack_ent", "pd_ent_weekly");
        // Opening without waiting lets the first tap find no pack yet and show the notice.
        open(false);
        v.packageMoreImage.performClick();
        assertEquals("No information available for the selected pack", toast());
        await("the options", () -> v.packageDetailsLayout.getChildCount() > 0);
        v.packageMoreImage.performClick();
        View popup = v.popup.getContentView();
        assertEquals("Entertainment Plus", ((TextView) popup.findViewById(R.id.packname)).getText().toString());
        // For a subscribed pack the popup's button reads "OK" and just closes it.
        assertEquals("OK", ((TextView) popup.findViewById(R.id.subscribe)).getText().toString());
        popup.findViewById(R.id.subscribe).performClick();
        assertNull(v.popup);
        select(1, "[News Daily (Daily)]");
        v.packageMoreImage.performClick();
        // For the unsubscribed News pack, the button starts billing with its daily option.
        v.popup.getContentView().findViewById(R.id.subscribe).performClick();
        assertTrue(started().contains("pd_news_daily"));
    }
}
