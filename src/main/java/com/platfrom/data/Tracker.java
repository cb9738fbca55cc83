/*
 * sent starts false, and TrackerTimerTask sets it under the tracker's lock.
 */
package com.platfrom.data;

/** One ad tracker URL, with whether it was already sent. */
public final class Tracker {
    public String url;
    public boolean sent;

    public Tracker(String url) {
        this.url = url;
    }
}
