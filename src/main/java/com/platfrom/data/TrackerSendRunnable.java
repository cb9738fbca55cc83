package com.platfrom.data;

import com.apalya.android.engine.model.state.EngineState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Does one tracker GET (with the msisdn header when known) and reads the answer away. */
final class TrackerSendRunnable implements Runnable {
    final String url;

    TrackerSendRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            String msisdn = EngineState.getInstance().msisdn;
            if (msisdn != null) {
                connection.setRequestProperty("X-MSISDN", msisdn);
            }
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // The answer is not used.
                }
                in.close();
            }
        } catch (Exception e) {
            // A failed tracker hit is dropped.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
