/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.session;

/** Session values: the msisdn, the device and the push settings. */
public final class sessionData {
    private static final sessionData instance = new sessionData();
    public boolean isDebugMode;
    public String msisdn;
    public String msisdnHeaderKey;
    public String deviceId;
    public String gcmSenderId;
    public String registerPushUrl;
    public String deregisterPushUrl;

    public static sessionData getInstance() {
        return instance;
    }
}
