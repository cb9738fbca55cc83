/*
 * Each refresh builds a new DataService and callback, so overlapping calls run independently. The
 * listener may be null.
 */
package com.platfrom.utils;

import android.content.Context;

import com.apalya.android.engine.core.db.DataService;

/** Reloads the catalogue and subscriptions from the backend, then reports to a RefreshListener. */
public final class ServiceRefresher {
    final Context context;

    public ServiceRefresher(Context context) {
        this.context = context;
    }

    public void refresh(RefreshListener listener) {
        new DataService(context).fetchAsync(new RefreshFetchCallback(listener));
    }
}
