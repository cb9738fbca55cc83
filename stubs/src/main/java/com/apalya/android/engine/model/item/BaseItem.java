/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.model.item;

/** A catalogue item: a service, a programme or a movie. */
public class BaseItem {
    public String id;
    public String name;
    public String type;
    public String imageUrl;
    public String contentUrl;
    public String description;
    public String packId;
}
