/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.config;

import com.apalya.android.engine.model.state.EngineState;

/** Engine configuration flags. */
public final class EngineConfig {
    private static final EngineConfig instance = new EngineConfig();
    public boolean debugEnabled;
    public boolean hideTitleBar;
    public String serverUrl;

    public static EngineConfig getInstance() {
        return instance;
    }

    /** The server address learnt after a network switch: it is EngineState's serverAddress. */
    public void setSgduIp(String ip) {
        EngineState.getInstance().setServerAddress(ip);
    }
}
