/*
 * ServiceRefresher passes this to DataService.fetchAsync. onFetched removes the cached
 * "subscribedServicesPrepared" entry before notifying, so the listener already sees the cache
 * without it.
 */
package com.platfrom.utils;

import com.apalya.android.engine.listener.FetchListener;
import com.apalya.android.engine.model.state.EngineState;

/** Ends a ServiceRefresher run: clears the prepared-services cache and reports the status. */
final class RefreshFetchCallback implements FetchListener {
    final RefreshListener listener;

    RefreshFetchCallback(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFetched(int status) {
        EngineState.getInstance().cache.remove("subscribedServicesPrepared");
        if (listener != null) {
            listener.onComplete(status);
        }
    }
}
