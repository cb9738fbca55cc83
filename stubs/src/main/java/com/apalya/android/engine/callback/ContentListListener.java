/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.callback;

public interface ContentListListener {
    void onContentList(java.util.List aPlaylist, boolean aIsMultiPlaylist, int aStatus);
}
