/*
 * Completes the purchase data query for one pack. A non-null list is put into the shared dataMap
 * under the pack's item id, and the whole map is stored in the engine cache again, so rows cached
 * for other packs stay beside it. The details layout is then rebuilt from the list, and progress
 * is hidden.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.listener.ListResultListener;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives a pack's PURCHASE_DATA rows, caches them under the pack's item id in
 * "preparecontentScreen" and shows them as purchase options.
 */
final class PurchaseDataCallback implements ListResultListener {
    final PackageSettingsView host;
    final HashMap dataMap;
    final PackageData pack;

    PurchaseDataCallback(PackageSettingsView host, HashMap dataMap, PackageData pack) {
        this.host = host;
        this.dataMap = dataMap;
        this.pack = pack;
    }

    @Override
    public final void onResult(List list) {
        // A null list shows no options and is not cached, so the next selection queries again.
        if (list == null) {
            list = new ArrayList();
        } else {
            // A list already cached for the same item id is replaced.
            this.dataMap.put(this.pack.itemId, list);
            EngineState.getInstance().cache.put("preparecontentScreen", this.dataMap);
        }
        // showPurchaseOptions only appends rows, so old rows are cleared first.
        this.host.packageDetailsLayout.removeAllViews();
        this.host.showPurchaseOptions(this.pack, list);
        this.host.hideProgress();
    }
}
