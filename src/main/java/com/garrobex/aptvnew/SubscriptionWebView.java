/*
 * Activity that loads the URL from its intent into a WebView with JavaScript enabled.
 * SubscriptionPageClient closes the activity once a page finishes loading.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.apalya.android.engine.model.state.EngineState;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the billing page named by the "SERVICE_ID_NAME" extra, with the msisdn header when it is
 * known, and returns RESULT_OK when the page has ended.
 */
public final class SubscriptionWebView extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriptionwebview);
        webView = (WebView) findViewById(R.id.subscription_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SubscriptionPageClient(this));
        String url = getIntent().getStringExtra("SERVICE_ID_NAME");
        EngineState state = EngineState.getInstance();
        // The extra header is sent only when EngineState holds both the header name (msisdnTag)
        // and its value. Otherwise the page loads with no added headers.
        if (state.msisdnTag != null && state.msisdn != null) {
            Map headers = new HashMap();
            headers.put(state.msisdnTag, state.msisdn);
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }
}
