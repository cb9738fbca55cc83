/*
 * Drives the path from the home list to the player. The constructor wires the list and starts a
 * catalogue fetch, and ServiceListLoader then calls refresh and showServices. A click goes through
 * openService and TermsRequestTask. ConfirmClickListener on the terms dialog leads to
 * startPlayback. The engine's answer reaches handlePlaybackResponse, which posts
 * PlayerLaunchRunnable, and that runnable reaches launchPlayer. The services and fetchFailed
 * fields carry state between these steps.
 */
package com.garrobex.aptvnew;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.response.PlaybackResponse;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.ScreenProperties;
import com.platfrom.data.ServiceData;
import com.platfrom.utils.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the list of the catalogue's services. A click runs TermsRequestTask for the service, and
 * a granted playback opens the player (ContentView).
 * <p>
 * Each time the list loads it fills two EngineState cache entries that PlayerLaunchRunnable
 * hands to the player: "homecouroseldata" is the list of ServiceItems as shown, and
 * "recommendationData" is the player's carousel: the same services, in the same order, in a list
 * of their own (the player filters it by language without touching the home list).
 */
public final class ServiceView extends BaseOverflowView {
	ListView serviceList;
	TextView statusText;
	/**
	 * Always the list last given to showServices and never null. openService indexes into it, so
	 * its positions match the adapter's rows.
	 */
	List services = new ArrayList();
	/**
	 * Set by ServiceListLoader before refresh runs. It lets an empty list be reported as a
	 * connection failure instead of an empty catalogue.
	 */
	boolean fetchFailed = false;
	String purchaseResponse;
	String errorMessage;

	public ServiceView(Context context) {
		super(context);
		this.rootView = this.inflater.inflate(R.layout.serviceview, null);
		this.initViews();
		this.serviceList.setOnItemClickListener(new ServiceItemClickListener(this));
		// The catalogue is fetched first; ServiceListLoader then lists the stored services.
		this.dataService.fetchAsync(new ServiceListLoader(this));
	}

	@Override
	final void initViews() {
		serviceList = (ListView) rootView.findViewById(R.id.serviceview_list);
		statusText = (TextView) rootView.findViewById(R.id.serviceview_status);
	}

	/** Reloads the list from the engine's store. */
	final void refresh() {
		dataService.queryAll("SERVICES", null, new ServiceListLoader(this));
	}

	/** Hides the home screen (the player's loading view) once the player shows its content. */
	final void hide() {
		hideProgress();
		rootView.setVisibility(View.GONE);
	}

	/** Shows the services and stores them for the player. */
	final void showServices(List list) {
		// Null becomes an empty list, so neither this method nor openService ever sees null.
		services = list == null ? new ArrayList() : list;
		EngineState.getInstance().cache.put("homecouroseldata", services);
		EngineState.getInstance().cache.put("recommendationData", new ArrayList(services));
		List names = new ArrayList();
		for (int i = 0; i < services.size(); i++) {
			names.add(((ServiceItem) services.get(i)).name);
		}
		serviceList.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, names));
		if (services.isEmpty()) {
			// For example, an empty list after a fetch with status 404 shows couldnotconnect,
			// while an empty list after status 200 shows service_empty.
			statusText.setText(fetchFailed ? R.string.couldnotconnect : R.string.service_empty);
			statusText.setVisibility(View.VISIBLE);
		} else {
			statusText.setVisibility(View.GONE);
		}
	}

	/** A click on a service: its purchase data and terms are read first (TermsRequestTask). */
	final void openService(int position) {
		// A position outside the current list does nothing and shows no progress.
		if (position < 0 || position >= services.size()) {
			return;
		}
		ServiceItem item = (ServiceItem) services.get(position);
		// The item's fields are copied into a ServiceData that travels through the terms and
		// playback steps. The image path becomes a full URL through Common.getImageUrl.
		ServiceData data = new ServiceData();
		data.serviceId = item.id;
		data.name = item.name;
		data.contentUrl = item.contentUrl;
		data.thumbnailUrl = Common.getImageUrl(item.imageUrl);
		data.adEnabled = item.adEnabled;
		data.serviceType = item.serviceType;
		data.accessInfoRequired = item.accessInfoRequired;
		data.packageId = item.packId;
		showProgress();
		new TermsRequestTask(this, data).execute();
	}

	/** Asks the engine for playback; PlaybackResultListener hands the answer on. */
	final void startPlayback(ServiceData data, boolean restoreNetwork) {
		showProgress();
		// The restoreNetwork flag only travels inside the listener for the answer, and this method
		// does not use it.
		requestHandler.requestPlayback(data.serviceId, new PlaybackResultListener(this, restoreNetwork, data));
	}

	/** A granted playback opens the player with the stream URL; a refusal shows its message. */
	final void handlePlaybackResponse(PlaybackResponse response, ServiceData data) {
		hideProgress();
		if (response != null && response.statusCode == 200) {
			// The granted stream URL replaces the catalogue contentUrl before the player launches.
			// The launch is posted to the main looper, so it runs on the UI thread whichever
			// thread delivered the answer.
			data.contentUrl = response.url;
			new Handler(Looper.getMainLooper()).post(new PlayerLaunchRunnable(this, data));
		} else if (response != null && response.message != null) {
			Toast.makeText(context, response.message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, R.string.couldnotconnect, Toast.LENGTH_LONG).show();
		}
	}

	/** Opens the player in MainActivity's content frame and starts it. */
	final void launchPlayer(List homeItems, List recommendations, int index, ScreenProperties properties,
			AccessInfoData accessInfo) {
		ContentView contentView = new ContentView(context, this);
		((MainActivity) context).showScreen(contentView);
		contentView.play(homeItems, recommendations, index, properties, accessInfo);
	}

	/** The terms of the service's pack; Confirm starts playback and Cancel closes the dialog. */
	final void showTerms(ServiceData data) {
		View view = inflater.inflate(R.layout.serviceview_terms, null);
		((TextView) view.findViewById(R.id.serviceview_terms_text)).setText(data.termsText);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(data.name)
				.setView(view)
				.create();
		// Both buttons receive the dialog so that either one can dismiss it. They are wired before
		// show is called.
		view.findViewById(R.id.serviceview_terms_confirm).setOnClickListener(new ConfirmClickListener(this, dialog, data));
		view.findViewById(R.id.serviceview_terms_cancel).setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
	}
}
