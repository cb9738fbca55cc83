package com.platfrom.utils;

/** Hears that a network switch or restore is done. */
public interface NetworkSwitchListener {
    void onSwitched(int connectionType);
}
