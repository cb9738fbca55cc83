/*
 * Handles the terms reply for a service before playback. It copies the terms text and subscription
 * type from the reply into the service data. A free service (type null or "0") shows its terms if
 * there are any, and otherwise starts playback. A paid service first has its purchase checked. On
 * a "SUCCESS" reply it goes on as a free service would. On "FAILED" it reports the error, and on
 * no reply it shows an alert. Before playback on the "wifi" approach with connection type 2 and no
 * engine server address, the network is switched, and a wifi callback starts playback instead.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.widget.Toast;

import com.apalya.android.engine.listener.TermsListener;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.ServiceData;
import com.platfrom.utils.Common;
import com.platfrom.utils.NetworkSwitcher;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

final class TermsResponseHandler implements TermsListener {
    final TermsRequestTask owner;
    final ServiceData userData;

    TermsResponseHandler(TermsRequestTask owner, ServiceData data) {
        this.owner = owner;
        this.userData = data;
    }

    @Override
    public final void onTermsReceived(List list) {
        // A null reply only hides progress; nothing is shown and playback does not start.
        if (list == null) {
            this.owner.serviceView.hideProgress();
            return;
        }
        String message;
        // Each entry overwrites both fields, so the last map in the list wins. An empty list
        // leaves the service data's earlier values in place.
        for (int i = 0; i < list.size(); i++) {
            this.userData.termsText = (String) ((HashMap) list.get(i)).get("TOU_TERMSOFUSETEXT");
            if (EngineState.getInstance().debugEnabled) {
                Log.i("NM", "finaldata.Termsandconditions :" + this.userData.termsText);
            }
            this.userData.subscriptionType = (String) ((HashMap) list.get(i)).get("SUBSCRIPTION_TYPE");
            if (EngineState.getInstance().debugEnabled) {
                Log.i("NM", "finaldata.subscriptionType :" + this.userData.subscriptionType);
            }
        }
        if (EngineState.getInstance().debugEnabled) {
            Log.i("NM", "data.termsandconditions :" + this.userData.termsText + "finaldata.subscriptionType : " + this.userData.subscriptionType);
        }
        // A missing type is treated like "0", the free path, with no purchase check.
        if (this.userData.subscriptionType == null || this.userData.subscriptionType.equalsIgnoreCase("0")) {
            this.owner.serviceView.hideProgress();
            if (this.userData.termsText != null) {
                this.owner.serviceView.showTerms(this.userData);
                return;
            } else if (this.owner.serviceView.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                // Any connection type other than 2 starts playback with no network switch.
                if (Common.getConnectionType(this.owner.serviceView.context) != 2) {
                    this.owner.serviceView.startPlayback(this.userData, false);
                    return;
                } else if (EngineState.getInstance().serverAddress == null) {
                    new NetworkSwitcher(this.owner.serviceView.context).switchNetwork(new TermsWifiFallbackCallback(this));
                    return;
                }
            }
            // Reached when the approach is not "wifi", or when a server address already exists on
            // connection type 2.
            this.owner.serviceView.startPlayback(this.userData, false);
            return;
        }
        // The purchase reply is stored on the view, and progress is hidden whatever the reply
        // turns out to be.
        this.owner.serviceView.purchaseResponse = Common.checkPurchase(this.userData.packageId, this.userData.purchaseDataId);
        this.owner.serviceView.hideProgress();
        // A null reply leads to an alert built from the RequestResponseMsg2 string, with no
        // playback.
        if (this.owner.serviceView.purchaseResponse == null) {
            MainActivity activity = (MainActivity) this.owner.serviceView.context;
            message = activity.getString(R.string.RequestResponseMsg2);
            activity.showAlert("Alert", message, false);
        } else if (this.owner.serviceView.purchaseResponse == null || !this.owner.serviceView.purchaseResponse.startsWith("SUCCESS")) {
            // A reply that starts with neither SUCCESS nor FAILED ends here with progress hidden
            // and nothing else done.
            if (this.owner.serviceView.purchaseResponse != null && this.owner.serviceView.purchaseResponse.startsWith("FAILED")) {
                // The reply is read as semicolon-separated pairs and the second token of each pair
                // becomes the error message. For "FAILED;No balance" the message is "No balance",
                // and the last pair wins. A token with no pair after it is skipped.
                StringTokenizer stringTokenizer = new StringTokenizer(this.owner.serviceView.purchaseResponse, ";");
                while (stringTokenizer.hasMoreElements()) {
                    stringTokenizer.nextElement();
                    if (!stringTokenizer.hasMoreElements())
                        break;
                    message = stringTokenizer.nextElement().toString();
                    this.owner.serviceView.errorMessage = message;
                }
                // The view's failure handling runs before the toast that shows the parsed message.
                this.owner.serviceView.onRequestFailed();
                Toast.makeText(this.owner.serviceView.context, "" + this.owner.serviceView.errorMessage, Toast.LENGTH_LONG).show();
            }
        } else if (this.userData.termsText != null) {
            // A successful purchase still shows the terms first when there are any.
            this.owner.serviceView.showTerms(this.userData);
        } else if (this.owner.serviceView.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
            if (Common.getConnectionType(this.owner.serviceView.context) != 2) {
                this.owner.serviceView.startPlayback(this.userData, false);
                return;
            } else if (EngineState.getInstance().serverAddress == null) {
                // This path uses TermsWifiCallback; in its shown code it does the same as the
                // fallback callback used on the free path.
                new NetworkSwitcher(this.owner.serviceView.context).switchNetwork(new TermsWifiCallback(this));
                return;
            }
            this.owner.serviceView.startPlayback(this.userData, false);
        } else {
            this.owner.serviceView.startPlayback(this.userData, false);
        }
    }
}
