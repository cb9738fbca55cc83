/*
 * Settles which phone number the app runs with, then hands over to MainActivity. onCreate prepares
 * the engine, database and preferences. It then either wipes the stored number because the clear
 * flag is set, or loads it into the engine and session state. A timer fires after the splash, and
 * AptvNewTask brings control back to the main thread. There, processDelayed goes straight on with
 * the saved number or starts MsisdnLookupTask. The number and OTP dialogs pass control to their
 * listener classes and tasks, which reach the backend through the blocking request methods below;
 * these should not run on the main thread.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.apalya.android.engine.core.db.DbOperator;
import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.model.state.EngineState;
import com.apalya.android.engine.utils.EngineUtils;
import com.platfrom.utils.Common;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Launcher activity: shows the splash, then finds the user's number (saved, looked up, or checked
 * by OTP) and opens MainActivity.
 */
public final class AptvNew extends Activity {
    /**
     * Milliseconds the splash stays up before processDelayed runs.
     */
    static final long SPLASH_DELAY = 2000;

    ProgressDialog progressDialog;
    String dummyRequestMsisdn;
    TelephonyManager telephonyManager;
    DbOperator dbOperator;
    SharedPreferences preferences;
    EditText msisdnInput;
    String verifiedMsisdn;
    AlertDialog otpDialog;
    EditText otpCodeInput;
    String otpResponse;
    String otpResponseMessage;
    String otpMsisdn;
    String otpCode;
    /** The number restored from APPLICATIONCONFIGTABLE, or null when the lookup must run. */
    String savedMsisdn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Points the engine at the same backend address the request methods below use, before the
        // engine is prepared with this context.
        EngineConfig.getInstance().serverUrl = Common.BASE_URL;
        EngineUtils.prepare(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        dbOperator = new DbOperator(this);
        // Private preferences file named after the package. It holds the clear-number flag and the
        // number last typed into the number dialog.
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Profile's clear-number box ("1") makes the next start forget the saved number, once.
        if ("1".equals(preferences.getString(getString(R.string.SettingScreenClearMsisdnSelection), null))) {
            Map values = new HashMap();
            // A null value clears the MSISDN column. The else branch is skipped, so savedMsisdn
            // stays null and the lookup runs on this start.
            values.put("MSISDN", null);
            dbOperator.updateTable("APPLICATIONCONFIGTABLE", values);
            // The flag is reset so the number is cleared on this start only; commit writes it
            // synchronously.
            preferences.edit().putString(getString(R.string.SettingScreenClearMsisdnSelection), null).commit();
        } else {
            String saved = dbOperator.getValue("APPLICATIONCONFIGTABLE", "MSISDN");
            // An empty stored value counts as no number, which leaves savedMsisdn null so the
            // lookup runs.
            if (saved != null && saved.length() > 0) {
                EngineState.getInstance().msisdn = sessionData.getInstance().msisdn = saved;
                savedMsisdn = saved;
            }
        }
        // The splash stays for SPLASH_DELAY; processDelayed then goes on.
        new Timer(true).schedule(new AptvNewTask(this), SPLASH_DELAY);
    }

    /**
     * Runs on the main thread after the splash. A saved number goes straight on, otherwise the
     * number is looked up.
     */
    static void processDelayed(AptvNew a) {
        // The user may have left during the splash. A finishing activity starts neither the next
        // screen nor the lookup.
        if (a.isFinishing()) {
            return;
        }
        if (a.savedMsisdn != null) {
            // onMsisdnSaved starts MainActivity and finishes this activity.
            a.onMsisdnSaved();
        } else {
            new MsisdnLookupTask(a).execute();
        }
    }

    void showAlert(String title, String msg) {
        // A dialog cannot attach to a finishing activity's window, so the alert is skipped.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.main_ok, new DialogDismissListener(this))
                .show();
    }

    /**
     * Asks for the number (prefilled with the last one entered). OK requests an OTP for it.
     */
    void noMsisdnAlert() {
        msisdnInput = new EditText(this);
        // TYPE_CLASS_PHONE brings up the phone keypad.
        msisdnInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // With no stored value under this key, the field starts empty.
        String lastEntered = preferences.getString("APTV_OTP_USER_MSISDN", null);
        if (lastEntered != null) {
            msisdnInput.setText(lastEntered);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_number_title)
                .setMessage(R.string.main_number_message)
                .setView(msisdnInput)
                .setCancelable(false)
                .setPositiveButton(R.string.main_ok, new MsisdnEnteredListener(this))
                .show();
    }

    /**
     * Shows otpDialog: a code field and a Submit button that runs OtpSubmitTask. The dialog stays
     * open until the code is accepted.
     */
    void showOtpDialog() {
        // Inflated with no parent because the dialog becomes its container.
        View view = getLayoutInflater().inflate(R.layout.otpdialog, null);
        otpCodeInput = (EditText) view.findViewById(R.id.otp_code);
        // Submit is a plain view inside the layout, not a dialog button, so pressing it does not
        // dismiss otpDialog. The dialog stays open until something closes it through that field.
        view.findViewById(R.id.otp_submit).setOnClickListener(new OtpCodeSubmitListener(this));
        otpDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_otp_title)
                .setView(view)
                .setCancelable(false)
                .create();
        // create and then show, so otpDialog holds the dialog before it appears.
        otpDialog.show();
    }

    void onMsisdnSaved() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    /** Blocking: the operator network's answer (the number or "NOMSISDN"), or null. */
    String sendDummyRequest() {
        // The lookup URL carries no number; the reply itself is the number or the marker.
        return get(Common.BASE_URL + "lookup");
    }

    /** Blocking: asks the backend to send a code to msisdn. "OK", or null. */
    String requestOtp(String msisdn) {
        return get(Common.BASE_URL + "otp/request?msisdn=" + Common.encode(msisdn));
    }

    /** Blocking: the verify answer (SUCCESS;…, FAILED;…, EXPIRED;…, INVALID;…), or null. */
    String submitOtp(String msisdn, String code) {
        // Both values go through Common.encode before being joined into the query. The word before
        // the semicolon in the reply gives the outcome.
        return get(Common.BASE_URL + "otp/verify?msisdn=" + Common.encode(msisdn) + "&code=" + Common.encode(code));
    }

    /** Blocking GET with the msisdn header when the number is known: the trimmed body on HTTP 200, else null. */
    private String get(String address) {
        String body = Common.get(address);
        // Trimming drops surrounding whitespace such as a trailing newline, so callers can compare
        // the body with literals like "OK" or "NOMSISDN". A null from Common.get passes through as
        // failure.
        return body == null ? null : body.trim();
    }
}
