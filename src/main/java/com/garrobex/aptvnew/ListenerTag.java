/*
 * Marker type with no methods; ListenerRegistry.addTag stores instances of it.
 */
package com.garrobex.aptvnew;

public interface ListenerTag {
}
