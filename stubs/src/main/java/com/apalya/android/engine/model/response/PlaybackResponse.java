/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.model.response;

import com.apalya.android.engine.core.net.HttpResult;

/** The server's answer to a playback request: the stream URL, or a message when refused. */
public final class PlaybackResponse extends HttpResult {
    public String url;
    public String message;
}
