/*
 * Keeps process-wide static lists of lifecycle listeners and tags. It tells every registered
 * lifecycle listener when the app goes to the foreground or background, in the order they were
 * added. This class offers no way to remove a registration.
 */
package com.garrobex.aptvnew;

import java.util.Iterator;
import java.util.LinkedList;

public final class ListenerRegistry {
    private static LinkedList listeners = new LinkedList();
    private static LinkedList tags = new LinkedList();

    /**
     * Notifies listeners in insertion order; a listener added twice is notified twice.
     */
    public static void notifyForeground() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onForeground();
        }
    }

    public static void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public static void addTag(ListenerTag listener) {
        tags.add(listener);
    }

    public static void notifyBackground() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onBackground();
        }
    }
}
