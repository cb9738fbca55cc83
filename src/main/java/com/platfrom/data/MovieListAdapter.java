/*
 * Binds a list of movie items to movie_item rows, setting one text view per row to the movie's
 * name.
 */
package com.platfrom.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apalya.android.engine.model.item.BaseItem;
import com.garrobex.aptvnew.R;

import java.util.List;

/** The movies gallery's adapter: one row per movie, showing its name. */
public final class MovieListAdapter extends BaseAdapter {
    /**
     * Optional; when it is left null, getView inflates with the parent's context.
     */
    public LayoutInflater inflater;
    final List movies;

    public MovieListAdapter(List movies) {
        this.movies = movies;
    }

    @Override
    public int getCount() {
        return movies == null ? 0 : movies.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if movies is null. getCount returns 0 in that case, so the framework does not
        // call this.
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(parent.getContext());
            view = li.inflate(R.layout.movie_item, parent, false);
        }
        BaseItem movie = (BaseItem) movies.get(position);
        ((TextView) view.findViewById(R.id.movie_name)).setText(movie == null ? "" : movie.name);
        return view;
    }
}
