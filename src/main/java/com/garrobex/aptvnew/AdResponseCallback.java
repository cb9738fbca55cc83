/*
 * Receives the HTTP reply to an ad request. Any status other than 200 ends the ad at once. A body
 * is parsed into movies.adData and playback starts. An exception while parsing or starting also
 * ends the ad.
 */
package com.garrobex.aptvnew;

import android.util.Log;

import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.listener.StreamResponseListener;
import com.apalya.android.engine.net.HttpRequest;
import com.platfrom.data.AccessInfoData;
import com.platfrom.utils.Common;

import java.io.InputStream;

final class AdResponseCallback implements StreamResponseListener {
    final  MoviesView movies;
    final  AccessInfoData accessInfo;
    final  HttpRequest loader;

    AdResponseCallback(final MoviesView movies, final AccessInfoData accessInfo, final HttpRequest loader) {
        this.movies = movies;
        this.accessInfo = accessInfo;
        this.loader = loader;
    }

    @Override
    public final void onResponseCode(final int responseCode) {
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adResponseCode:" + String.valueOf(responseCode));
        }
        if (responseCode != 200) {
            this.movies.finishAd(this.accessInfo);
        }
    }

    @Override
    public final void onResponse(final InputStream inputStream) {
        // A null stream does nothing here: finishAd is not called and the loader is not closed.
        if (inputStream != null) {
            try {
                this.movies.adData = Common.parseAdResponse(inputStream);
                this.movies.startPlayer(this.accessInfo);
            } catch (Exception ex) {
                this.movies.finishAd(this.accessInfo);
                ex.printStackTrace();
            }
           // The loader is closed after both the success path and the exception path, because the
           // catch does not return.
           loader.close();
        }
    }
}
