/*
 * The first onPageFinished, for whatever URL it reports, sets RESULT_OK and finishes the activity.
 * The caller therefore sees success as soon as any page has finished loading.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ends SubscriptionWebView with RESULT_OK once the billing page has finished loading.
 */
final class SubscriptionPageClient extends WebViewClient {
    final SubscriptionWebView activity;

    SubscriptionPageClient(SubscriptionWebView activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
