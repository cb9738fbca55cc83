/*
 * Runs the delayed processing step of AptvNew for the instance held by the given AptvNewTask.
 */
package com.garrobex.aptvnew;

final class DelayedAptvRunnable implements Runnable {
    final AptvNewTask holder;

    DelayedAptvRunnable(AptvNewTask task) {
        this.holder = task;
    }

    @Override
    public final void run() {
        AptvNew.processDelayed(this.holder.aptvNew);
    }
}
