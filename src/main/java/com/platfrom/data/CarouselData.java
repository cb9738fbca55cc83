/*
 * Indexes the carousel items by id once, at construction, for position lookups.
 */
package com.platfrom.data;

import android.os.Handler;

import com.apalya.android.engine.model.item.BaseItem;

import java.util.HashMap;
import java.util.List;

/** The player's carousel items, with the position of each item id. */
public final class CarouselData {
    public final List items;
    public final HashMap positions = new HashMap();
    public Handler handler;

    public CarouselData(List items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            // Every item must be a BaseItem. With duplicate ids the later position wins, and a
            // null items list throws here. Nothing in this class rebuilds the index if items
            // changes later.
            positions.put(((BaseItem) items.get(i)).id, Integer.valueOf(i));
        }
    }
}
