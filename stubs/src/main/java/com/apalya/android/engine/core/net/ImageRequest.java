/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core.net;

import android.widget.ImageView;

/** What ImageLoader loads: a URL into an ImageView, with an image to show until it arrives. */
public final class ImageRequest {
    public String url;
    public int defaultImageResId;
    public ImageView imageView;
}
