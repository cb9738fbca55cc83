/*
 * Each hit runs on a new thread named "tracker", so callers never wait on the network, and a null
 * url sends nothing.
 */
package com.platfrom.data;

import android.content.Context;

/** Sends ad tracker hits: a GET off the main thread, whose answer is ignored. */
public final class TrackerClient {
    private TrackerClient() {
    }

    public static void send(String url, Context context) {
        if (url == null) {
            return;
        }
        new Thread(new TrackerSendRunnable(url), "tracker").start();
    }
}
