/*
 * Toggles PackageSettingsView's webViewProgress around each page load: visible when a page starts
 * and gone when it finishes. The base WebViewClient hooks run first. When the host has no bar at
 * that moment, the call does nothing.
 */
package com.garrobex.aptvnew;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the host's web view progress bar while a page loads and hides it when the page is done.
 */
final class SettingsWebViewClient extends WebViewClient {
    final PackageSettingsView host;

    SettingsWebViewClient(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // The host's bar is read at each call, since every help or contact screen brings its own.
        if (this.host.webViewProgress != null) {
            this.host.webViewProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (this.host.webViewProgress != null) {
            this.host.webViewProgress.setVisibility(View.GONE);
        }
    }
}
