/*
 * Carries one state code to a listening screen.
 */
package com.platfrom.data;

/** What a screen hears when the app's state changes. */
public final class StateData {
    public int state;
}
