/* Stand-in for the engine SDK (outside code, not served by any registry). */
package com.apalya.android.engine.data.model;

import com.apalya.android.engine.model.item.BaseItem;

/** A movie of the catalogue, with its pack. */
public final class MovieItem extends BaseItem {
    public String packName;
    public String subscriptionType;
    public String termsAndConditions;
    public boolean adEnabled;
}
