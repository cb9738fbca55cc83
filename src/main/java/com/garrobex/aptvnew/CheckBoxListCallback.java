/*
 * Builds the filter checklist once the service list arrives. It collects the distinct, non-null
 * filter names of the received services and sorts them. It then adds checkboxes to the given
 * container in this order: an "all filters" box when there are two or more names, then the
 * engine's default filter if it is among them, then every other name. Each box starts checked or
 * unchecked from the shared filter selection. Every box except "all filters" is also recorded in
 * the host's selectedPackages list, so the select-all listener can toggle them.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.apalya.android.engine.listener.ServiceListListener;
import com.apalya.android.engine.model.item.BaseItem;
import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives the service list from the engine and fills the container passed in at construction; it
 * needs the host's inflater and selectedPackages to be ready beforehand.
 */
final class CheckBoxListCallback implements ServiceListListener {
    final PackageSettingsView host;
    final LinearLayout container;

    CheckBoxListCallback(PackageSettingsView host, LinearLayout layout) {
        this.host = host;
        this.container = layout;
    }

    @Override
    public final void onServicesReceived(List list) {
        int i = 0;
        // A null list adds nothing to the container.
        if (list != null) {
            // Each filter name is stored as both key and value, so duplicate names collapse into
            // one entry; every item is cast to ServiceItem.
            Map hashMap = new HashMap();
            List arrayList = new ArrayList();
            for (BaseItem item : (List<BaseItem>) list) {
                hashMap.put(((ServiceItem) item).filterName, ((ServiceItem) item).filterName);
            }
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                // A null filter name can be a map key, so it is dropped here and never gets a
                // checkbox.
                if (entry.getKey() != null) {
                    arrayList.add(entry.getKey());
                }
            }
            // The names are sorted into natural String order, so the default box aside, the boxes
            // appear alphabetically (case-sensitive: "Zee" sorts before "abc").
            Collections.sort(arrayList);
            // The "all filters" box appears only when there are at least two distinct names; with
            // one name it would duplicate that single box.
            if (arrayList.size() > 1) {
                LinearLayout linearLayout = (LinearLayout) this.host.inflater.inflate(R.layout.aptvcheckbox, null);
                CheckBox checkBox = (CheckBox) linearLayout.findViewById(R.id.checkbox);
                this.host.styleCheckBox(checkBox);
                checkBox.setOnCheckedChangeListener(new SelectAllCheckedListener(this));
                checkBox.setText(Common.allFiltersLabel);
                // The "all filters" box's initial state comes from the shared selection under its
                // own label, not from the individual boxes.
                checkBox.setChecked(Common.isFilterSelected(Common.allFiltersLabel));
                this.container.addView(linearLayout);
            }
            boolean defaultFound = false;
            int defaultIndex = 0;
            // The first name that matches the engine's defaultFilter ignoring case wins. For
            // example, names [A, B, C] with default "c" give defaultIndex 2.
            for (int j = 0; j < arrayList.size(); j++) {
                if (((String) arrayList.get(j)).toLowerCase().equalsIgnoreCase(EngineState.getInstance().defaultFilter)) {
                    defaultFound = true;
                    defaultIndex = j;
                    break;
                }
            }
            // The matched default name is placed right after "all filters" and ahead of the
            // alphabetical rest.
            if (defaultFound) {
                String defaultName = (String) arrayList.get(defaultIndex);
                if (EngineState.getInstance().debugEnabled) {
                    Log.e("SettingsView", "found match for the " + EngineState.getInstance().defaultFilter);
                }
                LinearLayout linearLayout2 = (LinearLayout) this.host.inflater.inflate(R.layout.aptvcheckbox, null);
                CheckBox checkBox2 = (CheckBox) linearLayout2.findViewById(R.id.checkbox);
                this.host.styleCheckBox(checkBox2);
                checkBox2.setOnCheckedChangeListener(new CheckedChangeListener(this));
                // Only the per-filter boxes go into selectedPackages; the "all filters" box is
                // kept out so toggling it does not toggle itself.
                this.host.selectedPackages.add(checkBox2);
                checkBox2.setText(defaultName);
                checkBox2.setChecked(Common.isFilterSelected(defaultName));
                this.container.addView(linearLayout2);
            }
            // Every name except the default one already added is given a box. With [A, B, C] and
            // default at index 2, the final order is All, C, A, B.
            while (i < arrayList.size()) {
                if (!defaultFound || i != defaultIndex) {
                    LinearLayout linearLayout3 = (LinearLayout) this.host.inflater.inflate(R.layout.aptvcheckbox, null);
                    CheckBox checkBox3 = (CheckBox) linearLayout3.findViewById(R.id.checkbox);
                    this.host.styleCheckBox(checkBox3);
                    checkBox3.setOnCheckedChangeListener(new ItemCheckedListener(this));
                    this.host.selectedPackages.add(checkBox3);
                    checkBox3.setText((CharSequence) arrayList.get(i));
                    checkBox3.setChecked(Common.isFilterSelected((String) arrayList.get(i)));
                    this.container.addView(linearLayout3);
                }
                i++;
            }
        }
    }
}
