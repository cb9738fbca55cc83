/*
 * Builds the pack details popup from the pack's services. For each service type id gathered by
 * ServiceTypesListener, it inflates a section, titles it, and adds one numbered row per matching
 * service. The sections go into the parent's container, and PackDetailsPostRunnable is posted to
 * show the popup. A null or empty result instead queries the PITEM_REF_NAME column of the
 * subscription details.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apalya.android.engine.listener.ListResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class PackDetailsListener implements ListResultListener {
	final List serviceTypeIds;
	final ServiceTypesListener parent;

	PackDetailsListener(final ServiceTypesListener parent, final List serviceTypeIds) {

		this.parent = parent;
		this.serviceTypeIds = serviceTypeIds;
	}

	@Override
	public final void onResult(final List list) {
		if (!(list == null || list.size() == 0)) {
			// pack_details mirrors the rows as text. For example, two type "1" services named A
			// and B give "\nTV:\n1. A\n2. B\n".
			String pack_details = new String();
			// Sections follow the order of serviceTypeIds, and every id gets a section whether or
			// not any service matches it.
			for (int i = 0; i < this.serviceTypeIds.size(); i++) {
				View v = this.parent.movies.inflater.inflate(R.layout.packdetails_inner, null);
				TextView itemtitle = (TextView) v.findViewById(R.id.itemtitle);
				LinearLayout detailedlist = (LinearLayout) v.findViewById(R.id.detailedlist);
				boolean shown = false;
				int counter = 0;
				for (int ii = 0; ii < list.size(); ii++) {
					if (((String) ((HashMap) list.get(ii)).get("PACKSUBSCRIBED")).equalsIgnoreCase("1")) {
					}
					if (((String) this.serviceTypeIds.get(i))
							.equalsIgnoreCase((String) ((HashMap) list.get(ii)).get("SERVICE_TYPE_ID"))) {
						// The first match writes the heading and resets counter to 1. Each further
						// match of that type raises it, so the rows read 1., 2., 3. within a type.
						if (!shown) {
							pack_details = (pack_details + "\n") ;
							// Type "1" is titled as live TV and "4" as videos. Any other id uses
							// the SERVICE_TYPE_NAME of its first matching service.
							if (((String) this.serviceTypeIds.get(i)).equalsIgnoreCase("1")) {
								pack_details = pack_details + "TV:\n";
								itemtitle.setText("Live TV channels:");
							} else if (((String) this.serviceTypeIds.get(i)).equalsIgnoreCase("4")) {
								pack_details = pack_details + "VIDEOS:\n";
								itemtitle.setText("Videos:");
							} else {
								pack_details = pack_details + ((HashMap) list.get(ii)).get(
										"SERVICE_TYPE_NAME")
										+ ":\n";
								itemtitle.setText(((HashMap) list.get(ii)).get("SERVICE_TYPE_NAME")
										+ " :");
							}
							counter = 1;
							shown = true;
						} else {
							counter++;
						}
						pack_details = (pack_details + counter + ". ");
						pack_details += (String) ((HashMap) list.get(ii)).get("SERVICE_NAME");
						pack_details += "\n";
						View vv = this.parent.movies.inflater.inflate(R.layout.packdetails_inner_item, null);
						TextView itemservicename = (TextView) vv.findViewById(R.id.itemservicename);
						itemservicename.setText(" " + counter + ". "
								+ (String) ((HashMap) list.get(ii)).get("SERVICE_NAME"));
						detailedlist.addView(vv);
					}
				}
				this.parent.container.addView(v);
			}
			// The popup is shown through the main looper once all sections have been added.
			new Handler(Looper.getMainLooper()).post(new PackDetailsPostRunnable(this));
		}else {
	    	final List<String> serviceTypeNames = new ArrayList<String>();
	    	serviceTypeNames.add("PITEM_REF_NAME");
	    	this.parent.movies.dataService.queryByColumn("SUBSCRIPTION_DETAILS",
					this.parent.programData.packId, "PITEM_REF_NAME", serviceTypeNames,
					new PackDetailsEmptyListener(this));
		}
	}
}
