/*
 * Feeds a list view either with pack or settings items or, once a genre list is set, with plain
 * genre names. getCount, getItem and getView all check genres first, so setting it switches every
 * method at once. In item mode, setData must come before the view asks for rows. Each bound item
 * view gets a new PackageViewTag holding the item and its genre label, and the optional callback
 * sees each view after binding. The selection is read from the engine's shared cache under
 * "SettingsViewSelectedItem" on every bind, so changing that entry and refreshing the view moves
 * the highlight.
 */
package com.platfrom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apalya.android.engine.core.net.ImageLoader;
import com.apalya.android.engine.model.state.EngineState;
import com.garrobex.aptvnew.R;
import com.platfrom.data.PackageData;
import com.platfrom.data.PackageViewTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The overflow screens' gallery of packs or settings entries. The first item of each genre shows
 * its genre label on background_first, and the selected item is highlighted. After
 * setGenreList it lists the distinct genres instead, as text rows for the genre popup.
 */
public final class PackageAdapter extends BaseAdapter {
    /**
     * Fixed at construction from the given context and used for both row layouts.
     */
    final LayoutInflater inflater;
    AdapterCallback callback;
    PackageData data;
    ImageLoader imageLoader;
    /**
     * Null means item mode. Once this is set to a list, even an empty one, the adapter stays in
     * genre mode, because nothing here sets it back to null; an empty list gives a count of 0.
     */
    List genres;

    public PackageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setData(PackageData data) {
        this.data = data;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Switches the adapter to the distinct genre names of the packs, in their order. */
    public void setGenreList(PackageData packageData) {
        // Example: packs with genres A, B, A and null give [A, B]. Null genres are skipped, and
        // each genre keeps its first position; contains uses equals, so "a" and "A" would both
        // stay.
        List list = new ArrayList();
        if (packageData != null && packageData.packages != null) {
            for (int i = 0; i < packageData.packages.size(); i++) {
                String genre = ((PackageData) packageData.packages.get(i)).genreName;
                if (genre != null && !list.contains(genre)) {
                    list.add(genre);
                }
            }
        }
        // Assigned even when packageData is null, so a null argument still switches to genre mode
        // with an empty list.
        this.genres = list;
    }

    public PackageData getPackage(int position) {
        // No null or range check: this throws if data or its packages list is null. getCount
        // returns 0 in those null cases, so the framework does not ask for such rows.
        return (PackageData) data.packages.get(position);
    }

    @Override
    public int getCount() {
        if (genres != null) {
            return genres.size();
        }
        return data == null || data.packages == null ? 0 : data.packages.size();
    }

    @Override
    public Object getItem(int position) {
        if (genres != null) {
            return genres.get(position);
        }
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (genres != null) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.genre_item, parent, false);
            }
            ((TextView) row.findViewById(R.id.genre_name)).setText((String) genres.get(position));
            return row;
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.package_item, parent, false);
        }
        PackageData item = getPackage(position);
        TextView name = (TextView) view.findViewById(R.id.chammel_name);
        TextView genreLabel = (TextView) view.findViewById(R.id.chammel_genre_name);
        name.setText(item.name);
        genreLabel.setText(item.genreName);

        // A new tag replaces any tag left on a recycled view, so the tag always matches the
        // current position.
        PackageViewTag tag = new PackageViewTag();
        tag.item = item;
        tag.genreName = genreLabel;
        view.setTag(tag);

        // isFirstOfGenre scans every earlier position, so one bind costs time in proportion to its
        // position.
        boolean first = isFirstOfGenre(position);
        // Writes into the shared item, so anything that later reads backgroundResId sees the
        // unselected background for that position.
        item.backgroundResId = first ? R.drawable.background_first : R.drawable.background_item;
        Object selectedId = EngineState.getInstance().cache.get("SettingsViewSelectedItem");
        // Example: selectionId "x" with the cache holding "x" gives background_selected and a
        // hidden label. An item whose selectionId is null is never selected.
        boolean selected = item.selectionId != null && item.selectionId.equals(selectedId);
        view.setBackgroundResource(selected ? R.drawable.background_selected : item.backgroundResId);
        // The selected item's label stays hidden, as the screen hides it on selection.
        genreLabel.setVisibility(first && !selected ? View.VISIBLE : View.INVISIBLE);

        // Runs after the tag and background are set, so the callback sees the finished view.
        if (callback != null) {
            callback.onItemBound(position, view);
        }
        return view;
    }

    /**
     * Example: genres [A, B, A] give true for positions 0 and 1 and false for 2. Null genres
     * compare equal to each other, so only the first null-genre item counts as first.
     */
    private boolean isFirstOfGenre(int position) {
        String genre = getPackage(position).genreName;
        for (int i = 0; i < position; i++) {
            String other = getPackage(i).genreName;
            if (genre == null ? other == null : genre.equals(other)) {
                return false;
            }
        }
        return true;
    }
}
