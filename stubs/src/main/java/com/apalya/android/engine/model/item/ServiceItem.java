/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.model.item;

/** A service (channel) of the catalogue. filterName is its language. */
public class ServiceItem extends BaseItem {
    public String filterName;
    public String genre;
    public int serviceType;
    public boolean adEnabled;
    public String accessInfoRequired;
}
