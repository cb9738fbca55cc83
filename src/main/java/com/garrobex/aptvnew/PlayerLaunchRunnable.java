/*
 * Collects what the player needs for one service and starts it through the owning view. It reads
 * the cached recommendation and home carousel lists from engine state and copies the service's
 * name, URLs, ad flag and type into ScreenProperties. It then launches the player at position 0.
 * Access info is built only when the service's accessInfoRequired is "1"; otherwise null is passed
 * in its place.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.ScreenProperties;
import com.platfrom.data.ServiceData;
import com.platfrom.utils.Common;

import java.util.List;

final class PlayerLaunchRunnable implements Runnable {
    final ServiceView owner;
    final ServiceData userData;

    PlayerLaunchRunnable(ServiceView owner, ServiceData data) {
        this.owner = owner;
        this.userData = data;
    }

    @Override
    public final void run() {
        // Both lists come from the engine cache by key and may be null when nothing was cached
        // under that key.
        List recommendations = (List) EngineState.getInstance().cache.get("recommendationData");
        List homeItems = (List) EngineState.getInstance().cache.get("homecouroseldata");
        ScreenProperties screenProperties = new ScreenProperties();
        screenProperties.setTitle(this.userData.name);
        screenProperties.setServiceName(this.userData.name);
        screenProperties.setContentUrl(this.userData.contentUrl);
        screenProperties.setThumbnailUrl(this.userData.thumbnailUrl);
        screenProperties.setAdEnabled(this.userData.adEnabled);
        // The service type is turned into a String by concatenation: a type of 3 becomes "3".
        screenProperties.setServiceType("" + this.userData.serviceType);
        // The launching flag is set before either launchPlayer call, so it holds on both paths.
        Common.playerLaunching = true;
        // Only "1", ignoring case, requires access info; null or any other value launches without
        // it.
        if (this.userData.accessInfoRequired == null || !this.userData.accessInfoRequired.equalsIgnoreCase("1")) {
            this.owner.launchPlayer(homeItems, recommendations, 0, screenProperties, null);
            return;
        }
        AccessInfoData accessInfoData = new AccessInfoData();
        accessInfoData.isAdEnabled = this.userData.adEnabled;
        accessInfoData.serviceId = this.userData.serviceId;
        accessInfoData.serviceTypeId = "" + this.userData.serviceType;
        this.owner.launchPlayer(homeItems, recommendations, 0, screenProperties, accessInfoData);
    }
}
