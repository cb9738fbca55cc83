/*
 * scheduleTrackers gives each progress event its own task on a shared Timer. The ad's tracker maps
 * are read when the task runs, not when it is scheduled.
 */
package com.platfrom.utils;

import android.content.Context;

import com.platfrom.data.AdData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;

import java.util.Timer;
import java.util.TimerTask;

/** Sends one progress event's trackers of an ad, each at most once; the last one ends the timer. */
final class TrackerTimerTask extends TimerTask {
    final String event;
    final AdData ad;
    final Context context;
    final Timer timer;
    final boolean last;

    TrackerTimerTask(String event, AdData ad, Context context, Timer timer, boolean last) {
        this.event = event;
        this.ad = ad;
        this.context = context;
        this.timer = timer;
        this.last = last;
    }

    @Override
    public void run() {
        sendOnce((Tracker) ad.trackers.get(event));
        sendOnce((Tracker) ad.apalyaTrackers.get(event));
        // Only the last-scheduled task cancels the timer; cancelling from inside a task lets the
        // running task finish.
        if (last) {
            timer.cancel();
        }
    }

    private void sendOnce(Tracker tracker) {
        if (tracker == null) {
            return;
        }
        // The flag is checked and set under the tracker's lock, so even concurrent tasks send a
        // tracker once. The send itself happens outside the lock.
        synchronized (tracker) {
            if (tracker.sent) {
                return;
            }
            tracker.sent = true;
        }
        TrackerClient.send(tracker.url, context);
    }
}
