/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.net;

import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.model.state.EngineState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Shared HTTP helper of the engine stand-in: connections to the server with the msisdn header. */
public final class EngineHttp {
    private EngineHttp() {
    }

    /** Opens a connection to an absolute URL, or to a path under EngineConfig.serverUrl. */
    public static HttpURLConnection open(String url) throws IOException {
        String full = url.startsWith("http://") || url.startsWith("https://")
                ? url : EngineConfig.getInstance().serverUrl + url;
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        String msisdn = EngineState.getInstance().msisdn;
        if (msisdn != null) {
            connection.setRequestProperty("X-MSISDN", msisdn);
        }
        return connection;
    }

    /** Reads the whole body: the normal stream on success, else the error stream (may be empty). */
    public static byte[] read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    /** Blocking GET; statusCode is -1 and body null when the server cannot be reached. */
    public static HttpResult get(String path) {
        HttpResult result = new HttpResult();
        result.statusCode = -1;
        try {
            HttpURLConnection connection = open(path);
            try {
                byte[] body = read(connection);
                result.statusCode = connection.getResponseCode();
                result.body = new String(body, StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            result.statusCode = -1;
            result.body = null;
        }
        return result;
    }

    /** URL-encodes a query value; null becomes the empty string. */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
