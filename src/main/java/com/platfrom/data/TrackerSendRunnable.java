/*
 * Common.get returns null on every failure instead of throwing, so the thread ends quietly and the
 * result is discarded.
 */
package com.platfrom.data;

import com.platfrom.utils.Common;

/** Does one tracker GET (with the msisdn header when known); a failed hit is dropped. */
final class TrackerSendRunnable implements Runnable {
    final String url;

    TrackerSendRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        Common.get(url);
    }
}
