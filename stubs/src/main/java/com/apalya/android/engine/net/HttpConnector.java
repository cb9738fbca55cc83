/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.net;

import android.content.Context;

import com.apalya.android.engine.core.net.EngineHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

/** A blocking form-encoded POST with the given parameters and headers. */
public final class HttpConnector {
    private final Context context;
    private Map params;
    private Map headers;

    public HttpConnector(Context context) {
        this.context = context;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }

    /** Posts to url; the body as a stream on HTTP 200, else null (also when unreachable). */
    public InputStream post(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                form.append(form.length() == 0 ? "" : "&").append(EngineHttp.encode(String.valueOf(entry.getKey())))
                        .append('=').append(EngineHttp.encode(entry.getValue() == null ? null : entry.getValue().toString()));
            }
        }
        try {
            HttpURLConnection connection = EngineHttp.open(url);
            try {
                if (headers != null) {
                    for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (entry.getKey() != null && entry.getValue() != null) {
                            connection.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                }
                byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                byte[] answer = EngineHttp.read(connection);
                return connection.getResponseCode() == 200 ? new ByteArrayInputStream(answer) : null;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
