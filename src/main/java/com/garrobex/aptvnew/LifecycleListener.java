/*
 * Callback pair for when the app moves to the background and when it returns to the foreground.
 */
package com.garrobex.aptvnew;

public interface LifecycleListener {
    void onBackground();

    void onForeground();
}
