/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.model.state;

import java.util.HashMap;

/** The engine's process-wide state: the shared cache, the msisdn and the server address. */
public final class EngineState {
    private static final EngineState instance = new EngineState();
    public final HashMap cache = new HashMap();
    public boolean debugEnabled;
    public String defaultFilter;
    public String msisdn;
    public String msisdnTag;
    public String serverAddress;
    public boolean showBlankSpace;

    public static EngineState getInstance() {
        return instance;
    }

    public void setServerAddress(String address) {
        this.serverAddress = address;
    }
}
