/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Loads an image from a URL into an ImageView, showing a default image until it arrives. */
public final class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void loadImage(final ImageRequest request) {
        if (request.imageView != null && request.defaultImageResId != 0) {
            request.imageView.setImageResource(request.defaultImageResId);
        }
        if (request.url == null || request.imageView == null) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = EngineHttp.open(request.url);
                try {
                    byte[] bytes = EngineHttp.read(connection);
                    if (connection.getResponseCode() != 200) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(() -> request.imageView.setImageBitmap(bitmap));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // The default image stays.
            }
        }).start();
    }
}
