/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.config;

/** Engine configuration flags. */
public final class EngineConfig {
    private static final EngineConfig instance = new EngineConfig();
    public boolean debugEnabled;
    public boolean hideTitleBar;
    public String sgduIp;
    public String serverUrl;

    public static EngineConfig getInstance() {
        return instance;
    }

    public void setSgduIp(String ip) {
        this.sgduIp = ip;
    }
}
