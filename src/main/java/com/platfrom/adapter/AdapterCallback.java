/*
 * Callback an adapter invokes with the position and view it has just bound.
 */
package com.platfrom.adapter;

/** Hears that an adapter has bound an item view. */
public interface AdapterCallback {
    void onItemBound(int position, android.view.View view);
}
