/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.apalya.android.engine.callback.ContentListListener;
import com.apalya.android.engine.callback.RequestListener;
import com.apalya.android.engine.core.db.Catalogue;
import com.apalya.android.engine.core.net.EngineHttp;
import com.apalya.android.engine.core.net.HttpResult;
import com.apalya.android.engine.listener.PlaybackListener;
import com.apalya.android.engine.model.item.BaseItem;
import com.apalya.android.engine.model.response.PlaybackResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Server requests of the engine: promo codes, playback URLs and a service's content list. */
public final class RequestHandler {
    private final Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    /** onResult(body, 1) on HTTP 200, (body, -1) otherwise, (null, -1) when unreachable. */
    public void submitPromoCode(final String code, final RequestListener listener) {
        new Thread(() -> {
            final HttpResult result = EngineHttp.get("promo?code=" + EngineHttp.encode(code));
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onResult(result.body, result.statusCode == 200 ? 1 : -1));
        }).start();
    }

    /** The stream URL on 200 (url), else the server's message; statusCode -1 when unreachable. */
    public void requestPlayback(final String serviceId, final PlaybackListener listener) {
        new Thread(() -> {
            HttpResult result = EngineHttp.get("playback?service=" + EngineHttp.encode(serviceId));
            final PlaybackResponse response = new PlaybackResponse();
            response.statusCode = result.statusCode;
            response.body = result.body;
            if (result.statusCode == 200) {
                response.url = result.body.trim();
            } else {
                response.message = result.body;
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(response));
        }).start();
    }

    /** The service's content as BaseItems (null unless HTTP 200), with the HTTP code or -1. */
    public void getContentList(final String serviceId, final ContentListListener listener) {
        new Thread(() -> {
            final HttpResult result = EngineHttp.get("content?service=" + EngineHttp.encode(serviceId));
            List items = null;
            if (result.statusCode == 200) {
                items = new ArrayList();
                for (HashMap<String, String> row : Catalogue.rows(Catalogue.parse(result.body, "CONTENT").get("CONTENT"))) {
                    BaseItem item = new BaseItem();
                    item.id = row.get("ID");
                    item.name = row.get("NAME");
                    item.type = row.get("TYPE");
                    item.imageUrl = row.get("IMAGE_URL");
                    item.contentUrl = row.get("CONTENT_URL");
                    item.description = row.get("DESCRIPTION");
                    items.add(item);
                }
            }
            final List list = items;
            new Handler(Looper.getMainLooper()).post(() -> listener.onContentList(list, false, result.statusCode));
        }).start();
    }
}
