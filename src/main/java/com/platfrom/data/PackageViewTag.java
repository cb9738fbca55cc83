/*
 * Set afresh by PackageAdapter.getView on every bound item view.
 */
package com.platfrom.data;

import android.widget.TextView;

/** Tag of a gallery item view: the item it shows and its genre label. */
public final class PackageViewTag {
    public Object item;
    public TextView genreName;
}
