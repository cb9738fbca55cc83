/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.net;

import android.os.Handler;
import android.os.Looper;

import com.apalya.android.engine.core.net.EngineHttp;
import com.apalya.android.engine.listener.StreamResponseListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A background GET that reports the code, then the body stream on HTTP 200, on the main looper. */
public final class HttpRequest {
    private final String url;
    private volatile InputStream stream;

    public HttpRequest(String url) {
        this.url = url;
    }

    /** GETs the URL off the main thread and hands the answer to listener on the main thread. */
    public void execute(final StreamResponseListener listener) {
        new Thread(() -> {
            int code = -1;
            byte[] body = null;
            try {
                HttpURLConnection connection = EngineHttp.open(url);
                try {
                    body = EngineHttp.read(connection);
                    code = connection.getResponseCode();
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                code = -1;
            }
            final int status = code;
            final byte[] data = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onResponseCode(status);
                if (status == 200) {
                    stream = new ByteArrayInputStream(data);
                    listener.onResponse(stream);
                }
            });
        }).start();
    }

    /** Closes the delivered body stream. */
    public void close() {
        InputStream in = stream;
        stream = null;
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing to release.
            }
        }
    }
}
