/*
 * Tests the settings screens reached from the options menu. open clicks a menu id, selects the
 * gallery title whose PackageData name matches, and idles the main looper so the selection fills
 * the description container; find then looks up views inside that container, and labels turns a
 * box list into text with "+" after each ticked box. Each test drives one activity through
 * repeated opens, so choices saved on one open can be checked on the next, and tests also set
 * engine, session and push state directly.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.state.EngineState;
import com.garrobex.aptvnew.push.PushRegistrar;
import com.platfrom.data.PackageData;
import com.platfrom.utils.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsScreensTest extends AppTest {
    /**
     * Null until the first open in a test; JUnit 4 builds a new test instance for each test, so
     * every test starts its own activity.
     */
    MainActivity main;

    /** Opens an overflow title from the menu and selects its gallery item named name. */
    PackageSettingsView open(int menuId, String name) {
        if (main == null) {
            main = startMain();
        }
        shadowOf(main).clickMenuItem(menuId);
        Gallery gallery = main.settingsView.channelGallery;
        // The loop does not stop at a match, so with duplicate names the last one is selected.
        for (int i = 0; i < gallery.getCount(); i++) {
            if (name.equals(((PackageData) gallery.getItemAtPosition(i)).name)) {
                gallery.setSelection(i);
            }
        }
        // Running the main looper's pending work lets the selection fill the description container
        // before the view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main.settingsView;
    }

    static View find(PackageSettingsView view, int id) {
        return view.descriptionContainer.findViewById(id);
    }

    static List<String> labels(LinearLayout boxes) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i).findViewById(R.id.checkbox);
            labels.add(box.getText() + (box.isChecked() ? "+" : ""));
        }
        return labels;
    }

    /**
     * The language boxes are built asynchronously, so this waits until the first one exists.
     */
    LinearLayout languages() {
        LinearLayout boxes = (LinearLayout) find(open(2, Common.LANGUAGE), R.id.languageslayout);
        await("the language boxes", () -> boxes.getChildCount() > 0);
        return boxes;
    }

    /** One box per language, select-all and the default first; ticks survive leaving. */
    @Test
    public void languageBoxesKeepTheChoice() {
        // Three rounds: Spanish starts unticked and the click ticks it; leaving for Profile and
        // coming back shows it ticked, the click unticks it, and the third round shows it unticked
        // again.
        for (String spanish : new String[] {"Spanish", "Spanish+", "Spanish"}) {
            LinearLayout boxes = languages();
            assertEquals(Arrays.asList("All", "English", spanish), labels(boxes));
            boxes.getChildAt(2).findViewById(R.id.checkbox).performClick();
            open(7, Common.PROFILE);
        }
    }

    /** CheckBoxListCallback: distinct names, default first, sorted rest, select-all over all. */
    @Test
    public void languageBoxRules() {
        // Opening the language screen first provides main and its settings view for the callback.
        languages();
        // The default filter differs from "Zed" in case only, yet that service still comes first
        // after "All".
        EngineState.getInstance().defaultFilter = "zed";
        LinearLayout boxes = new LinearLayout(main);
        List services = new ArrayList();
        // The null name is dropped and the repeated "Tamil" gives one box, leaving All, Zed,
        // Tamil, apple.
        for (String name : new String[] {"Tamil", "apple", null, "Zed", "Tamil"}) {
            ServiceItem item = new ServiceItem();
            item.filterName = name;
            services.add(item);
        }
        new CheckBoxListCallback(main.settingsView, boxes).onServicesReceived(services);
        assertEquals(Arrays.asList("All", "Zed", "Tamil", "apple"), labels(boxes));
        CompoundButton all = (CompoundButton) boxes.getChildAt(0).findViewById(R.id.checkbox);
        // Clicking "All" ticks every box and marks each filter selected in Common; clicking it
        // again clears them.
        all.performClick();
        assertEquals(Arrays.asList("All+", "Zed+", "Tamil+", "apple+"), labels(boxes));
        assertTrue(Common.isFilterSelected("apple") && Common.isFilterSelected("Zed"));
        all.performClick();
        assertFalse(Common.isFilterSelected("Tamil"));
        // A single service gives one box with no "All" box, and a later null list leaves that box
        // unchanged.
        LinearLayout one = new LinearLayout(main);
        new CheckBoxListCallback(main.settingsView, one).onServicesReceived(services.subList(0, 1));
        new CheckBoxListCallback(main.settingsView, one).onServicesReceived(null);
        assertEquals(Arrays.asList("Tamil"), labels(one));
    }

    /** The chosen video quality is checked again when Settings reopens. */
    @Test
    public void videoQualityIsRestored() {
        // Each option is clicked, then Settings is opened afresh, so its ticked state must come
        // from the saved choice.
        for (int id : new int[] {R.id.lowquality, R.id.mediumquality, R.id.highquality, R.id.alwaysselect, R.id.alwaysask}) {
            find(open(2, Common.VIDEO_QUALITY), id).performClick();
            assertTrue(((CompoundButton) find(open(2, Common.VIDEO_QUALITY), id)).isChecked());
        }
    }

    /** Ticking the box registers for push and unticking deregisters; reopening shows it. */
    @Test
    public void notificationBoxRegistersAndDeregisters() {
        for (String toast : new String[] {"Registraion is Successful", "DeRegistraion is Successful"}) {
            find(open(2, Common.NOTIFICATION), R.id.notificationBox).performClick();
            await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // The box stays ticked after the registration answer and unticked after the
            // deregistration answer.
            assertEquals(toast.startsWith("R"), ((CheckBox) find(open(2, Common.NOTIFICATION), R.id.notificationBox)).isChecked());
        }
    }

    /** NotificationRequestThread: each server answer maps to its message, failures included. */
    @Test
    public void pushAnswersAreMatched() {
        main = startMain();
        List<String> got = new ArrayList<String>();
        PushRegistrar registrar = new PushRegistrar(main);
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
        // Waiting for the automatic registration keeps its answer out of the list collected below.
        await("automatic registration", () -> prefs.getBoolean("AutomatedRegSuccessfull", false));
        int[] types = {1, 2, 2, 1, 2, 3, 1, 1};
        // Trace: rounds 0 to 2 succeed; from round 3 both push URLs point at the lookup page, so
        // the register and deregister answers fail; round 5 sends type 3; round 6 stops the
        // backend, giving no response; round 7 clears the stored GCM id, asking to register with
        // Google first.
        for (int i = 0; i < types.length; i++) {
            if (i == 3) {
                sessionData.getInstance().registerPushUrl = sessionData.getInstance().deregisterPushUrl = Common.BASE_URL + "lookup";
            } else if (i == 6) {
                backend.stop();
            } else if (i == 7) {
                main.getSharedPreferences("com.google.android.gcm", 0).edit().clear().commit();
            }
            registrar.sendNotification(types[i], true, (message, code) -> got.add(message + code));
            // A final copy of the round count lets the lambda wait until this round's answer has
            // arrived.
            int n = i + 1;
            await("answer " + n, () -> got.size() == n);
        }
        assertEquals(Arrays.asList("Registraion is Successful1", "DeRegistraion is Successful1",
                "DeRegistraion is Successful1", "Registraion is unSuccessful-1", "DeRegistraion is unSuccessful-1",
                "No Response from Server-1", "No Response from Server-1", "RegisterwithGoogle-1"), got);
        // The flags set by the earlier successful manual registration and deregistration are still
        // set after the failures.
        assertTrue(prefs.getBoolean("ManualRegSuccessfull", false) && prefs.getBoolean("DeRegSuccessfull", false));
    }

    /** Each Help and Information page loads its URL, with the progress bar while loading. */
    @Test
    public void helpAndInformationPagesLoad() {
        String[] names = {Common.TERMS_OF_USE, Common.PRIVACY_POLICY, Common.FAQ, Common.HELP, Common.ABOUT_US};
        String[] urls = {Common.TERMS_OF_USE_URL, Common.PRIVACY_POLICY_URL, Common.FAQ_URL, Common.HELP_URL, Common.ABOUT_US_URL};
        for (int i = 0; i < names.length; i++) {
            // The first four pages sit under menu 4 and About Us under menu 5.
            PackageSettingsView view = open(i < 4 ? 4 : 5, names[i]);
            WebView web = (WebView) find(view, R.id.webView);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // The shadow WebView does not load pages, so its client callbacks are fired by hand to
            // show and then hide the progress bar.
            shadowOf(web).getWebViewClient().onPageStarted(web, urls[i], null);
            assertEquals(View.VISIBLE, find(view, R.id.webViewProgressBar).getVisibility());
            shadowOf(web).getWebViewClient().onPageFinished(web, urls[i]);
            assertEquals(View.GONE, find(view, R.id.webViewProgressBar).getVisibility());
        }
    }

    /** The contact details show the chosen option; the form carries msd when it is known. */
    @Test
    public void contactDetailsAndForm() {
        PackageSettingsView view = open(6, Common.CONTACT_DETAILS);
        find(view, R.id.contactemail).performClick();
        assertEquals(main.getString(R.string.contact_email_details), ((TextView) find(view, R.id.contactdetailstext)).getText().toString());
        WebView web = (WebView) find(open(6, Common.CONTACT_FORM), R.id.webView);
        // The form URL carries the signed-in number as msd; once the engine's msisdn is null, the
        // plain URL is loaded.
        assertEquals(Common.CONTACT_FORM_URL + "?msd=" + NUMBER, shadowOf(web).getLastLoadedUrl());
        EngineState.getInstance().msisdn = null;
        web = (WebView) find(open(6, Common.CONTACT_FORM), R.id.webView);
        assertEquals(Common.CONTACT_FORM_URL, shadowOf(web).getLastLoadedUrl());
    }

    /** The profile shows the number, keeps the clear-number choice and shows the disclaimer. */
    @Test
    public void profileNumberClearBoxAndDisclaimer() {
        PackageSettingsView view = open(7, Common.PROFILE);
        assertEquals(NUMBER, ((TextView) find(view, R.id.profilemobilenumber)).getText().toString());
        // Ticking the clear-number box toasts that a restart is needed and stores "1" under the
        // clear-number setting key, and reopening Profile shows the box ticked.
        find(view, R.id.profileBox).performClick();
        assertEquals(main.getString(R.string.Restartapp), ShadowToast.getTextOfLatestToast());
        assertEquals("1", main.getSharedPreferences(main.getPackageName(), 0).getString(main.getString(R.string.SettingScreenClearMsisdnSelection), null));
        view = open(7, Common.PROFILE);
        assertTrue(((CheckBox) find(view, R.id.profileBox)).isChecked());
        // The disclaimer opens the profile web view on the disclaimer URL.
        find(view, R.id.disclaimer).performClick();
        assertEquals(View.VISIBLE, view.profileWebView.getVisibility());
        assertEquals(Common.DISCLAIMER_URL, shadowOf(view.profileWebView).getLastLoadedUrl());
    }
}
