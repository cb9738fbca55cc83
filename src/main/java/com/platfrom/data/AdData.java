/*
 * Filled by Common.parseAdResponse and read by TrackerTimerTask. Both maps start empty, so a
 * lookup of an event the ad lacks returns null.
 */
package com.platfrom.data;

import java.util.HashMap;

/**
 * One ad from the ad server. trackers and apalyaTrackers map an event ("0", "25", "50", "75",
 * "100", "click", "onclick", "timeout") to its Tracker.
 */
public final class AdData {
    public String mediaUrl;
    public String skipOffset;
    public String impressionUrl;
    public String fingerprint;
    public String clickInfo;
    public String clickUrl;
    public HashMap trackers = new HashMap();
    public HashMap apalyaTrackers = new HashMap();
}
