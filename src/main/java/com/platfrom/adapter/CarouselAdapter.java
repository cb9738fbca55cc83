/*
 * Adapter over a CarouselData held in the untyped data field. It counts and returns the items of
 * that data, and inflates or reuses carousel_item rows that show each BaseItem's name.
 */
package com.platfrom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apalya.android.engine.model.item.BaseItem;
import com.garrobex.aptvnew.R;
import com.platfrom.data.CarouselData;

/** The player's content carousel: one row per item of its CarouselData, showing the name. */
public final class CarouselAdapter extends BaseAdapter {
    /**
     * Must hold a CarouselData or null. getCount treats null data or a null items list as zero
     * rows.
     */
    public Object data;
    public LayoutInflater inflater;

    public CarouselAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        CarouselData carousel = (CarouselData) data;
        return carousel == null || carousel.items == null ? 0 : carousel.items.size();
    }

    @Override
    public Object getItem(int position) {
        // This assumes data and items are set, which holds for any position below a non-zero
        // getCount.
        return ((CarouselData) data).items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its name text is overwritten.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.carousel_item, parent, false);
        }
        BaseItem item = (BaseItem) getItem(position);
        ((TextView) view.findViewById(R.id.carousel_name)).setText(item == null ? "" : item.name);
        return view;
    }
}
