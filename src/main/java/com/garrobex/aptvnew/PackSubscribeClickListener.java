/*
 * Handles the subscribe button for a pack taken from the button's tag. It first closes the popup
 * and then follows one of three paths. When the pack is marked subscribed, or has no subscribed
 * value, it moves to unsubscribe confirmation, but only if the host has a subscription and the
 * pack's purchaseDataId matches the selected one. When the pack has a subscription type other than
 * "0", it checks the purchase and acts on the reply. When the subscription type is "0", it starts
 * the subscription directly, and with no type at all it also starts the subscription, possibly
 * after a network switch. On the "wifi" approach with connection type 2 and no engine server
 * address, the network is switched first and the step continues in a callback.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.Toast;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.PackageData;
import com.platfrom.utils.Common;
import com.platfrom.utils.NetworkSwitcher;

import java.util.StringTokenizer;

final class PackSubscribeClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    PackSubscribeClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // A button with no pack tag does nothing.
        PackageData packageData = (PackageData) view.getTag();
        if (packageData != null) {
            this.host.closePopup();
            // A null subscribed value lands in this branch too, so such a pack is never passed to
            // startSubscription here.
            if (packageData.subscribed == null || packageData.subscribed.equalsIgnoreCase("true")) {
                // Unless both conditions hold, this branch does nothing beyond having closed the
                // popup.
                if (this.host.hasSubscription && packageData.purchaseDataId.equalsIgnoreCase(this.host.selectedPurchaseDataId)) {
                    this.host.showProgress();
                    if (this.host.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                        if (Common.getConnectionType(this.host.context) != 2) {
                            // The false flag marks that no network switch took place before this
                            // call.
                            this.host.confirmUnsubscribe(packageData, false);
                        } else if (EngineState.getInstance().serverAddress == null) {
                            // With no server address yet, the switch runs first, and
                            // SubscribeWifiFallbackCallback sets the address and confirms with
                            // true.
                            new NetworkSwitcher(this.host.context).switchNetwork(new SubscribeWifiFallbackCallback(this, packageData));
                        } else {
                            this.host.confirmUnsubscribe(packageData, false);
                        }
                    } else {
                        this.host.confirmUnsubscribe(packageData, false);
                    }
                }
            } else if (packageData.subscriptionType != null) {
                // Any type other than "0" (compared ignoring case) needs a purchase check; "0"
                // goes straight to startSubscription.
                if (packageData.subscriptionType != null && !packageData.subscriptionType.equalsIgnoreCase("0")) {
                    // The purchase reply is kept on the host, and progress is hidden whatever the
                    // reply turns out to be.
                    this.host.subscriptionCode = Common.checkPurchase(packageData.itemId, packageData.purchaseDataId);
                    this.host.hideProgress();
                    String str;
                    if (this.host.subscriptionCode == null) {
                        MainActivity activity = (MainActivity) this.host.context;
                        str = activity.getString(R.string.RequestResponseMsg2);
                        activity.showAlert("Alert", str, false);
                    } else if (this.host.subscriptionCode != null && this.host.subscriptionCode.startsWith("SUCCESS")) {
                        this.host.startSubscription(packageData);
                    } else if (this.host.subscriptionCode != null && this.host.subscriptionCode.startsWith("FAILED")) {
                        // The reply is read as semicolon-separated pairs, and the second token of
                        // each pair becomes pageTitle. For "FAILED;No balance" the title is "No
                        // balance". If there is no second token, pageTitle keeps its earlier
                        // value.
                        StringTokenizer stringTokenizer = new StringTokenizer(this.host.subscriptionCode, ";");
                        while (stringTokenizer.hasMoreElements()) {
                            stringTokenizer.nextElement();
                            if (!stringTokenizer.hasMoreElements())
                                break;
                            str = stringTokenizer.nextElement().toString();
                            this.host.pageTitle = str;
                        }
                        // The host's failure handling runs before the toast that shows pageTitle.
                        this.host.onRequestFailed();
                        Toast.makeText(this.host.context, "" + this.host.pageTitle, Toast.LENGTH_LONG).show();
                    }
                } else {
                    this.host.hideProgress();
                    this.host.startSubscription(packageData);
                }
            } else {
                // No subscription type is set: progress is shown and the subscription starts,
                // after a network switch only when the approach is "wifi", the connection type is
                // 2 and no server address is set.
                this.host.showProgress();
                if (this.host.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                    if (Common.getConnectionType(this.host.context) == 2) {
                        if (EngineState.getInstance().serverAddress == null) {
                            // isLoading is set only on the path that waits for the network switch;
                            // SubscribeWifiCallback then starts the subscription.
                            this.host.isLoading = true;
                            new NetworkSwitcher(this.host.context).switchNetwork(new SubscribeWifiCallback(this, packageData));
                            return;
                        }
                        this.host.startSubscription(packageData);
                        return;
                    }
                    this.host.startSubscription(packageData);
                    return;
                }
                this.host.startSubscription(packageData);
            }
        }
    }
}
