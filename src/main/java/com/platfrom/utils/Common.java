/*
 * Static helpers shared by the screens. It holds menu and page constants, unsynchronized ad flags,
 * and locked maps for filter choices and saved screen properties. Every network helper builds on
 * BASE_URL and goes through get, which blocks, so callers must run them off the main thread.
 * parseAdResponse builds an AdData, and scheduleTrackers then sends that ad's progress trackers
 * through TrackerTimerTask on a daemon Timer. mergeContent and buildContentList reshape engine
 * item lists into what the lists on screen show.
 */
package com.platfrom.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import com.apalya.android.engine.model.item.BaseItem;
import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.AdData;
import com.platfrom.data.ScreenProperties;
import com.platfrom.data.Tracker;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;
import java.util.Timer;

/**
 * The app's shared constants, its static state (ad skip counters, filter and video-quality
 * choices, saved screen properties) and small helpers for billing calls, ads and content lists.
 */
public final class Common {
    public static final String SETTINGS = "Settings";
    public static final String PACKAGES = "Packages";
    public static final String HELP = "Help";
    public static final String INFORMATION = "Information";
    public static final String CONTACT = "Contact";
    public static final String PROFILE = "Profile";

    public static final String LANGUAGE = "Language";
    public static final String VIDEO_QUALITY = "Video quality";
    public static final String NOTIFICATION = "Notification";
    public static final String CONTACT_DETAILS = "Contact details";
    public static final String CONTACT_FORM = "Contact form";
    public static final String TERMS_OF_USE = "Terms of use";
    public static final String PRIVACY_POLICY = "Privacy policy";
    public static final String FAQ = "FAQ";
    public static final String ABOUT_US = "About us";

    /** The one base URL of the backend. */
    public static final String BASE_URL = "http://127.0.0.1:18089/";
    /**
     * Each page URL is BASE_URL plus a fixed path, built once when the class loads.
     */
    public static final String TERMS_OF_USE_URL = BASE_URL + "pages/terms";
    public static final String PRIVACY_POLICY_URL = BASE_URL + "pages/privacy";
    public static final String FAQ_URL = BASE_URL + "pages/faq";
    public static final String ABOUT_US_URL = BASE_URL + "pages/about";
    public static final String HELP_URL = BASE_URL + "pages/help";
    public static final String CONTACT_FORM_URL = BASE_URL + "pages/contact";
    public static final String DISCLAIMER_URL = BASE_URL + "pages/disclaimer";
    /**
     * Ends in "?", so callers append the query parameters directly.
     */
    public static final String SUBSCRIPTION_URL = BASE_URL + "billing/subscribe?";
    public static final String AD_URL = BASE_URL + "ad";

    /**
     * Plain static fields with no locking. They are only stored here; other classes read and write
     * them.
     */
    public static int adSkipTime;
    public static int adSkipCounted;
    public static boolean clickInfoFlag;
    public static int clickInfoPosition;
    public static boolean playerLaunching;

    /**
     * mergeContent treats a filter list holding either value, in any case, as no filter. Both are
     * non-final, so changing them changes that match.
     */
    public static String allFiltersLabel = "All";
    public static String allTag = "all";

    private static final String MSISDN_HEADER = "X-MSISDN";
    /**
     * Used for both the connect and read timeouts, so a stalled server holds get for at most about
     * 10 s per phase.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Percentages of the ad's length. scheduleTrackers parses each one as an int, and the last
     * entry is the one that cancels the timer.
     */
    private static final String[] PROGRESS_EVENTS = {"25", "50", "75"};

    /**
     * Both accessors lock on the map itself. A label that was never set reads as unselected.
     */
    private static final HashMap filterSelections = new HashMap();
    private static final HashMap screenProperties = new HashMap();
    /**
     * A single label, so setting a new one unselects the old one, and null unselects all.
     */
    private static String videoQuality;

    private Common() {
    }

    public static int getScreenWidth() {
        // The system resources' metrics describe the whole display, not the app's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** An absolute URL stays as it is; a bare name is an image on the backend. */
    public static String getImageUrl(String name) {
        if (name == null) {
            return null;
        }
        String lower = name.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return name;
        }
        // Strips every leading slash so "img/" is never followed by another; for example "//a.png"
        // becomes BASE_URL + "img/a.png".
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return BASE_URL + "img/" + name;
    }

    /** 2 on Wi-Fi, 1 on mobile data, 0 with no connected network. */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Other connected types, such as Ethernet, also give 0, the same as having no network.
        return 0;
    }

    public static boolean isFilterSelected(String label) {
        synchronized (filterSelections) {
            Boolean selected = (Boolean) filterSelections.get(label);
            return selected != null && selected.booleanValue();
        }
    }

    public static void setFilterSelected(String label, boolean selected) {
        synchronized (filterSelections) {
            filterSelections.put(label, Boolean.valueOf(selected));
        }
    }

    public static boolean isVideoQualitySelected(String label) {
        // Plain equals on the label, so a null label never matches.
        return label != null && label.equals(videoQuality);
    }

    public static void setVideoQuality(String label) {
        videoQuality = label;
    }

    /** Asks billing whether the user may buy the pack option. Blocking; the body, or null. */
    public static String checkPurchase(String packageId, String purchaseDataId) {
        // encode turns a null id into an empty string, so the query always carries both
        // parameters.
        return get(BASE_URL + "billing/check?packageId=" + encode(packageId)
                + "&purchaseDataId=" + encode(purchaseDataId));
    }

    /** Asks billing for a subscription to the pack. Blocking; the body, or null. */
    public static String requestSubscription(String packId, String packName) {
        return get(BASE_URL + "billing/request?packId=" + encode(packId)
                + "&packName=" + encode(packName));
    }

    /** Reads the ad server's XML. Throws IllegalArgumentException when it cannot be read. */
    public static AdData parseAdResponse(InputStream in) {
        AdData ad = new AdData();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the charset from the stream.
            parser.setInput(in, null);
            int eventType = parser.getEventType();
            // Tags may come in any order and at any depth, and a repeated tag overwrites the
            // earlier value. For tracker tags, a repeated event replaces the earlier Tracker.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("ad".equals(tag)) {
                        ad.skipOffset = parser.getAttributeValue(null, "skipoffset");
                    } else if ("media".equals(tag)) {
                        // nextText reads up to the end tag and fails on nested elements. That
                        // failure, like any other, surfaces as IllegalArgumentException.
                        ad.mediaUrl = parser.nextText().trim();
                    } else if ("impression".equals(tag)) {
                        ad.impressionUrl = parser.nextText().trim();
                    } else if ("fingerprint".equals(tag)) {
                        ad.fingerprint = parser.nextText().trim();
                    } else if ("clickinfo".equals(tag)) {
                        ad.clickInfo = parser.nextText().trim();
                    } else if ("clickurl".equals(tag)) {
                        ad.clickUrl = parser.nextText().trim();
                    } else if ("tracker".equals(tag)) {
                        // A missing event attribute gives a null key, which HashMap accepts.
                        String event = parser.getAttributeValue(null, "event");
                        ad.trackers.put(event, new Tracker(parser.nextText().trim()));
                    } else if ("apalyatracker".equals(tag)) {
                        String event = parser.getAttributeValue(null, "event");
                        ad.apalyaTrackers.put(event, new Tracker(parser.nextText().trim()));
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Every parse or I/O failure is wrapped here, including runtime ones, so callers only
            // need to catch IllegalArgumentException.
            throw new IllegalArgumentException("Unreadable ad response", e);
        }
        return ad;
    }

    /**
     * Sends the "25", "50" and "75" trackers of both maps at those fractions of the ad. The ad's
     * screen cancels the timer returned (null when nothing is scheduled) when the ad ends.
     */
    public static Timer scheduleTrackers(long durationMs, AdData ad, Context context) {
        if (ad == null || durationMs <= 0) {
            return null;
        }
        // A daemon timer, so its thread does not keep the process alive if the ad's screen never
        // cancels it.
        Timer timer = new Timer("ad-trackers", true);
        for (int i = 0; i < PROGRESS_EVENTS.length; i++) {
            String event = PROGRESS_EVENTS[i];
            // Only the "75" task is marked last; it cancels the timer after sending, which ends
            // the timer's thread.
            boolean last = i == PROGRESS_EVENTS.length - 1;
            // Multiplying before dividing keeps precision. For example, 20000 ms gives "25" at
            // 5000 ms, "50" at 10000 ms and "75" at 15000 ms.
            long delay = durationMs * Integer.parseInt(event) / 100;
            timer.schedule(new TrackerTimerTask(event, ad, context, timer, last), delay);
        }
        return timer;
    }

    /**
     * Refills channelList with the items whose language is among filterItems (all items when
     * there is no filter, or the filter holds the "all" entry), and categoryList with their genres.
     */
    public static void mergeContent(List contentItems, List channelList, List categoryList, List filterItems) {
        // Both output lists are cleared first, even when contentItems is null, so a null input
        // leaves them empty.
        channelList.clear();
        categoryList.clear();
        if (contentItems == null) {
            return;
        }
        // Example: filterItems ["ALL"] matches allFiltersLabel ignoring case, so every BaseItem
        // passes.
        boolean all = filterItems == null || filterItems.isEmpty()
                || containsIgnoreCase(filterItems, allFiltersLabel) || containsIgnoreCase(filterItems, allTag);
        Iterator it = contentItems.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Entries that are not BaseItem are dropped even when every item passes.
            if (!(o instanceof BaseItem)) {
                continue;
            }
            ServiceItem service = o instanceof ServiceItem ? (ServiceItem) o : null;
            // Under a real filter, only ServiceItems whose filterName matches an entry, ignoring
            // case, pass; other BaseItems are dropped.
            if (!all && (service == null || !containsIgnoreCase(filterItems, service.filterName))) {
                continue;
            }
            channelList.add(o);
            // Genres are kept in first-seen order without duplicates. With no filter, non-service
            // items still join channelList but add no genre.
            if (service != null && service.genre != null && !categoryList.contains(service.genre)) {
                categoryList.add(service.genre);
            }
        }
    }

    /** A new list of the non-null items of sourceItems. */
    public static List buildContentList(List sourceItems) {
        // The source list is left untouched; the items themselves go into the new list as they
        // are, not copied.
        List list = new ArrayList();
        if (sourceItems != null) {
            Iterator it = sourceItems.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o != null) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    public static void saveScreenProperties(String key, ScreenProperties properties) {
        synchronized (screenProperties) {
            // Stored by reference, and a later save under the same key replaces it.
            screenProperties.put(key, properties);
        }
    }

    public static ScreenProperties getScreenProperties(String key) {
        synchronized (screenProperties) {
            // Null for a key that was never saved.
            return (ScreenProperties) screenProperties.get(key);
        }
    }

    private static boolean containsIgnoreCase(List list, String value) {
        if (value == null) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Compares each entry's toString, so entries that are not Strings match by their text.
            if (o != null && value.equalsIgnoreCase(o.toString())) {
                return true;
            }
        }
        return false;
    }

    /** value URL-encoded as UTF-8 (null as ""). */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java runtime, so this branch is not expected to
            // run.
            return "";
        }
    }

    /** A blocking GET with the msisdn header: the body on HTTP 200, else null. */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Read from the shared EngineState on every call, so the header appears once the
            // engine knows the number.
            String msisdn = EngineState.getInstance().msisdn;
            if (msisdn != null) {
                connection.setRequestProperty(MSISDN_HEADER, msisdn);
            }
            // Any status other than 200, such as 201 or 204, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4 KB chunks until the end of the stream, then decodes the body as UTF-8
                // whatever charset the server declares.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A bad URL, a timeout and an I/O error all become null, the same as a non-200 status,
            // so callers cannot tell them apart.
            return null;
        } finally {
            // Runs on every return path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
