/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.net;

/** The outcome of a request to the server: its HTTP status and body. */
public class HttpResult {
    public int statusCode;
    public String body;
}
