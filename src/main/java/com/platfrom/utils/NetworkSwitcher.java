/*
 * Toggles Wi-Fi through WifiManager and hands the wait to NetworkPollRunnable, which reads context
 * and handler from this object. All polling runs on the main looper, so the listener is always
 * called on the main thread.
 */
package com.platfrom.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The "wifi" approach's network switch: switchNetwork turns Wi-Fi off and reports once mobile
 * data is the active network (or after 10 s anyway); restoreNetwork turns Wi-Fi back on.
 */
public final class NetworkSwitcher {
    static final long POLL_INTERVAL_MS = 200;
    static final int MAX_POLLS = 50;

    final Context context;
    /**
     * Bound to the main looper whichever thread builds the switcher.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public NetworkSwitcher(Context context) {
        this.context = context;
    }

    public void switchNetwork(NetworkSwitchListener listener) {
        setWifiEnabled(false);
        handler.post(new NetworkPollRunnable(this, listener, false));
    }

    public void restoreNetwork(NetworkSwitchListener listener) {
        setWifiEnabled(true);
        handler.post(new NetworkPollRunnable(this, listener, true));
    }

    private void setWifiEnabled(boolean enabled) {
        // Looked up from the application context rather than the given context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            // The result of setWifiEnabled is ignored. If the change does not take effect, the
            // poll still runs and reports when it times out.
            wifi.setWifiEnabled(enabled);
        }
    }
}
