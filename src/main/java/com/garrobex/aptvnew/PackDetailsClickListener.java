/*
 * Opens a details popup for the pack stored in the tapped view's tag. It fills the name,
 * description and title into the packdetails layouts and sets up the subscribe button. A pack
 * already marked subscribed gets an "OK" button that only closes the popup. Any other pack gets
 * the host's item click listener, which receives the pack through the button's tag.
 */
package com.garrobex.aptvnew;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.platfrom.data.PackageData;

final class PackDetailsClickListener implements View.OnClickListener {
    final PackageSettingsView host;

    PackDetailsClickListener(PackageSettingsView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // A view with no tag gets an explanatory toast and no popup.
        if (view.getTag() == null) {
            Toast.makeText(this.host.context, "No information available for the selected pack", Toast.LENGTH_LONG).show();
            return;
        }
        PackageData packageData = (PackageData) view.getTag();
        if (packageData != null) {
            View view2 = this.host.inflater.inflate(R.layout.packdetails, null);
            Button button = (Button) view2.findViewById(R.id.subscribe);
            ((TextView) view2.findViewById(R.id.packname)).setText(packageData.name);
            ((TextView) view2.findViewById(R.id.packdec)).setText(packageData.description);
            // The pack travels to the button's click listener through the tag, since the listener
            // itself holds no pack.
            button.setTag(packageData);
            // Only a subscribed value of "true", ignoring case, counts as subscribed; null or any
            // other value shows the subscribe action.
            if (packageData.subscribed == null || !packageData.subscribed.equalsIgnoreCase("true")) {
                button.setOnClickListener(this.host.itemClickListener);
            } else {
                button.setText("OK");
                button.setOnClickListener(new RetryClickListener(this.host));
            }
            // The inner section is titled with the pack's title and holds one item row. The row is
            // added to the inner layout's detailedlist first, and the section then goes into the
            // outer popup's detailedlist.
            View inflate = this.host.inflater.inflate(R.layout.packdetails_inner, null);
            LinearLayout linearLayout = (LinearLayout) view2.findViewById(R.id.detailedlist);
            ((TextView) inflate.findViewById(R.id.itemtitle)).setText(packageData.title);
            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.detailedlist);
            View inflate2 = this.host.inflater.inflate(R.layout.packdetails_inner_item, null);
            linearLayout2.addView(inflate2);
            linearLayout.addView(inflate);
            this.host.showPopup(view2, null);
        }
    }
}
