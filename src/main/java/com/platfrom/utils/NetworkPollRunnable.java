/*
 * Each switch or restore posts a new instance to the switcher's main-looper handler, and it
 * reposts itself until it reports to the listener exactly once.
 */
package com.platfrom.utils;

/**
 * Checks the active network on the main thread for NetworkSwitcher. It reports once mobile data
 * is active or the polls run out; a restore reports at once.
 */
final class NetworkPollRunnable implements Runnable {
    final NetworkSwitcher switcher;
    final NetworkSwitchListener listener;
    final boolean reportNow;
    /**
     * Counts reposts of this one instance. Each call makes a new runnable, so counts never carry
     * over between calls.
     */
    int polls;

    NetworkPollRunnable(NetworkSwitcher switcher, NetworkSwitchListener listener, boolean reportNow) {
        this.switcher = switcher;
        this.listener = listener;
        this.reportNow = reportNow;
    }

    @Override
    public void run() {
        int type = Common.getConnectionType(switcher.context);
        // With a 200 ms interval and 50 polls, a switch that never sees mobile data reports after
        // about 10 s, with whatever type is active then.
        if (reportNow || type == 1 || polls >= NetworkSwitcher.MAX_POLLS) {
            if (listener != null) {
                listener.onSwitched(type);
            }
            return;
        }
        polls++;
        switcher.handler.postDelayed(this, NetworkSwitcher.POLL_INTERVAL_MS);
    }
}
