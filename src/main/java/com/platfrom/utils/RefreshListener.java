/*
 * status is passed on unchanged from the engine's fetch callback.
 */
package com.platfrom.utils;

/** Hears that ServiceRefresher has reloaded the services. */
public interface RefreshListener {
    void onComplete(int status);
}
