/*
 * Covers the launcher activity's start paths: a number lookup that saves the number and IMSI and
 * then opens `MainActivity`; a missing number, which prompts for one; a server failure; the OTP
 * check; and a saved number. `launch` sets a fixed IMSI on the telephony shadow before building
 * the activity, so lookups and saved config always carry it. `awaitStarted` and `awaitDialog` wait
 * for the asynchronous outcomes, and `config` reads saved values from `APPLICATIONCONFIGTABLE`.
 * Several tests restart `backend` with no number to force the prompt, and they leave it running
 * afterwards for later tests.
 */
package com.garrobex.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;

import backend.Backend;

import com.apalya.android.engine.core.db.DbOperator;
import com.apalya.android.engine.model.state.EngineState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the number lookup, the OTP check and the saved number. */
public class LauncherTest extends AppTest {
    /**
     * Fixed subscriber id; the first test expects it to be saved in config next to the number.
     */
    static final String IMSI = "404450000000001";

    private AptvNew launch() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // This must be set before `setup()`, because the lookup starts while the activity is being
        // created.
        shadowOf(phone).setSubscriberId(IMSI);
        return Robolectric.buildActivity(AptvNew.class).setup().get();
    }

    private static Intent awaitStarted(AptvNew a) {
        // The wait only peeks, so the intent is still queued and `getNextStartedActivity` can take
        // it.
        await("the next activity", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static AlertDialog awaitDialog(String title) {
        // Matching on the title means an older dialog left open by an earlier step never satisfies
        // the wait.
        await(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * This reads through the app's own database helper, so the assertions see what the app saved,
     * not a copy.
     */
    private static String config(String column) {
        return new DbOperator(RuntimeEnvironment.getApplication()).getValue("APPLICATIONCONFIGTABLE", column);
    }

    /** The splash, then the looked-up number is saved with the IMSI and home opens with the services. */
    @Test
    public void startLooksUpTheNumberAndOpensHome() {
        // The splash leads to `MainActivity`; then the home list loads into the engine cache with
        // 4 entries.
        Intent next = awaitStarted(launch());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NUMBER, config("MSISDN"));
        assertEquals(IMSI, config("IMSI"));
        assertEquals(NUMBER, EngineState.getInstance().msisdn);
        Robolectric.buildActivity(MainActivity.class, next).setup();
        await("the home list", () -> EngineState.getInstance().cache.get("homecouroseldata") != null);
        assertEquals(4, ((java.util.List) EngineState.getInstance().cache.get("homecouroseldata")).size());
    }

    /** NOMSISDN asks for the number; no answer shows the network error, whose OK closes it. */
    @Test
    public void lookupWithoutNumberAsksAndWithoutServerAlerts() {
        // A backend started with null gives a lookup with no number, which makes the app ask for
        // it.
        backend.stop();
        backend = Backend.start(null);
        launch();
        awaitDialog(text(R.string.main_number_title));
        // With no server at all, the network-error dialog appears, and its positive button has to
        // close it.
        backend.stop();
        launch();
        AlertDialog alert = awaitDialog(text(R.string.NetworkError));
        assertEquals(text(R.string.couldnotconnect), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the alert to close", () -> !alert.isShowing());
        // The backend is restarted so teardown and later tests have one running.
        backend = Backend.start(null);
    }

    /** The number gets a code by "SMS"; a wrong code shows FAILED's message, the right one opens home. */
    @Test
    public void otpCheckSavesTheNumber() {
        backend.stop();
        backend = Backend.start(null);
        AptvNew a = launch();
        AlertDialog ask = awaitDialog(text(R.string.main_number_title));
        a.msisdnInput.setText("9123456789");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the code dialog", () -> a.otpDialog != null && a.otpDialog.isShowing());
        String code = backend.lastOtp("9123456789");
        // Whatever code was sent, the other of "0000" and "1111" is sure to be wrong.
        a.otpCodeInput.setText(code.equals("0000") ? "1111" : "0000");
        Button submit = (Button) a.otpDialog.findViewById(R.id.otp_submit);
        submit.performClick();
        await("the FAILED message", () -> "The code is not correct".equals(ShadowToast.getTextOfLatestToast()));
        a.otpCodeInput.setText(code);
        submit.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        assertFalse(a.otpDialog.isShowing());
        assertEquals("9123456789", config("MSISDN"));
        assertEquals("9123456789", EngineState.getInstance().msisdn);
    }

    /** OtpSubmitTask's answers: FAILED/EXPIRED/INVALID messages and defaults, empty, SUCCESS without a number, none. */
    @Test
    public void otpAnswersShowTheirMessages() {
        AptvNew a = launch();
        // Each pair is a raw reply and the toast it should give. A message token is used when
        // present, otherwise a default: the third token for FAILED and EXPIRED, the second for
        // INVALID.
        String[][] cases = {
            {"FAILED;x;Code expired", "Code expired"},
            {"FAILED;x", a.getString(R.string.CheckCodedefaultfailedmessage)},
            {"EXPIRED;x;Too late", "Too late"},
            {"INVALID;Wrong code", "Wrong code"},
            {"INVALID", a.getString(R.string.Inconvenience)},
            {"", a.getString(R.string.Inconvenience)},
        };
        for (String[] c : cases) {
            // The saved OTP number is reset each round so the following assertion can see whether
            // this reply removed it.
            a.preferences.edit().putString("APTV_OTP_USER_MSISDN", "1").commit();
            a.otpResponse = c[0];
            new OtpSubmitTask(a).onPostExecute(null);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            // Only the EXPIRED reply clears the pending number; the reply text doubles as the
            // failure message.
            assertEquals(c[0], c[0].startsWith("EXPIRED"), !a.preferences.contains("APTV_OTP_USER_MSISDN"));
        }
        // SUCCESS with no number attached must not set a verified number.
        a.otpResponse = "SUCCESS";
        new OtpSubmitTask(a).onPostExecute(null);
        assertNull(a.verifiedMsisdn);
        // A null reply, meaning no answer at all, shows the request-failure alert instead of a
        // toast.
        a.otpResponse = null;
        new OtpSubmitTask(a).onPostExecute(null);
        assertEquals(a.getString(R.string.RequestResponseMsg2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A saved number skips the lookup; Profile's clear-number choice makes the next start forget it, once. */
    @Test
    public void savedNumberSkipsTheLookupUntilCleared() {
        backend.stop();
        backend = Backend.start(null);
        java.util.Map values = new java.util.HashMap();
        values.put("MSISDN", "9000000001");
        // Storing a number before launch makes the app skip the lookup and use it directly.
        new DbOperator(RuntimeEnvironment.getApplication()).updateTable("APPLICATIONCONFIGTABLE", values);
        AptvNew a = launch();
        assertEquals("9000000001", EngineState.getInstance().msisdn);
        assertEquals(MainActivity.class.getName(), awaitStarted(a).getComponent().getClassName());
        // Setting the clear-number preference makes the next launch delete the saved number and
        // ask again.
        a.preferences.edit().putString(a.getString(R.string.SettingScreenClearMsisdnSelection), "1").commit();
        launch();
        awaitDialog(text(R.string.main_number_title));
        assertNull(config("MSISDN"));
        // The preference is removed after use, so the clearing happens once: a number saved again
        // is used on the launch after that.
        assertNull(a.preferences.getString(a.getString(R.string.SettingScreenClearMsisdnSelection), null));
        new DbOperator(RuntimeEnvironment.getApplication()).updateTable("APPLICATIONCONFIGTABLE", values);
        launch();
        assertEquals("9000000001", EngineState.getInstance().msisdn);
    }
}
