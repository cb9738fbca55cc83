package com.garrobex.aptvnew;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.apalya.android.engine.data.config.EngineConfig;
import com.apalya.android.engine.data.model.MovieItem;
import com.apalya.android.engine.model.state.EngineState;
import com.apalya.android.engine.net.HttpRequest;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.AdData;
import com.platfrom.data.MovieListAdapter;
import com.platfrom.data.PackData;
import com.platfrom.utils.Common;
import com.platfrom.utils.NetworkSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The movies screen: a paged gallery of movies, the player with its pre-roll ad, fullscreen and
 * the orientation lock, and the terms and pack-details popups of a movie's pack.
 */
public final class MoviesView extends BaseOverflowView {
	View headerPanel;
	View listPanel;
	View detailsPanel;
	View footerPanel;
	View fullscreenBar;
	View playerContainer;
	View playerFrame;
	MoviesVideoView videoPlayer;
	MediaController playerControls;
	ImageView lockButton;
	View fullscreenButton;
	TextView positionText;
	boolean orientationLocked = false;
	boolean fullscreenLayout = false;
	boolean isFullscreen = false;
	int topOffset = 0;
	ViewGroup.LayoutParams[] normalParams;

	Gallery gallery;
	AdapterView.OnItemClickListener itemClickListener;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	List movieList = new ArrayList();
	int pageNumber = 1;
	boolean hasMore = false;
	boolean loading = false;
	MovieItem currentMovie;
	String subscriptionResponse;
	String failureMessage;

	AdData adData;
	View adLayout;
	VideoView adVideoView;
	View adProgressView;
	View adProgressText;
	View adSkipLayout;
	ImageView adSkipButton;
	TextView fingerprintView;
	TextView clickInfoView;
	Timer adSkipTimer;
	Timer adTimeoutTimer;
	Timer adTrackerTimer;
	Timer positionTimer;
	// 0 while the ad is requested, 1 once the ad video plays, 2 once the ad is over.
	int adState = 0;

	public MoviesView(Context context) {
		super(context);
		this.rootView = this.inflater.inflate(R.layout.moviesview, null);
		this.initViews();
		this.itemClickListener = new MoviesItemClickListener(this);
		this.itemSelectedListener = new MoviesItemSelectedListener(this);
		this.gallery.setOnItemClickListener(this.itemClickListener);
		this.gallery.setOnItemSelectedListener(this.itemSelectedListener);
		this.lockButton.setOnClickListener(new OrientationToggleListener(this));
		this.fullscreenButton.setOnClickListener(new MoviesFullscreenListener(this));
		this.detailsPanel.findViewById(R.id.movies_pack_details).setOnClickListener(new MoviesPackInfoListener(this));
		this.playerControls = new MediaController(context);
		this.videoPlayer.setMediaController(this.playerControls);
	}

	@Override
	public final void initViews() {
		headerPanel = rootView.findViewById(R.id.movies_header);
		listPanel = rootView.findViewById(R.id.movies_list_panel);
		detailsPanel = rootView.findViewById(R.id.movies_details);
		footerPanel = rootView.findViewById(R.id.movies_footer);
		positionText = (TextView) rootView.findViewById(R.id.movies_position);
		gallery = (Gallery) rootView.findViewById(R.id.movies_gallery);
		gallery.setCallbackDuringFling(false);
		playerContainer = rootView.findViewById(R.id.movies_player_container);
		playerFrame = rootView.findViewById(R.id.movies_player_frame);
		videoPlayer = (MoviesVideoView) rootView.findViewById(R.id.movies_video);
		normalParams = new ViewGroup.LayoutParams[] {playerContainer.getLayoutParams(),
				playerFrame.getLayoutParams(), videoPlayer.getLayoutParams()};
		fullscreenBar = rootView.findViewById(R.id.movies_fullscreen_bar);
		lockButton = (ImageView) rootView.findViewById(R.id.movies_lock);
		fullscreenButton = rootView.findViewById(R.id.movies_fullscreen);
		adLayout = rootView.findViewById(R.id.movies_ad);
		adVideoView = (VideoView) adLayout.findViewById(R.id.movies_ad_video);
		adProgressView = adLayout.findViewById(R.id.movies_ad_progress);
		adProgressText = adLayout.findViewById(R.id.movies_ad_progress_text);
		adSkipLayout = adLayout.findViewById(R.id.movies_ad_skip);
		// Fullscreen keeps the status bar, so the player's height leaves it out.
		int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarId > 0) {
			topOffset = context.getResources().getDimensionPixelSize(statusBarId);
		}
	}

	/** Loads the first page of movies. */
	public final void loadMovies() {
		pageNumber = 1;
		loading = true;
		showProgress();
		dataService.getMovies(pageNumber, new MovieListCallback(this));
	}

	final void finishLoading() {
		loading = false;
	}

	/**
	 * Shows a new adapter over movieList and moves the gallery back to the movie that was
	 * selected, or to the first one on page 1.
	 */
	final void setMovieAdapter(MovieListAdapter adapter) {
		int position = pageNumber == 1 ? 0 : gallery.getSelectedItemPosition();
		gallery.setAdapter(adapter);
		new Handler(Looper.getMainLooper()).post(new MoviesFirstItemRunnable(this, position < 0 ? 0 : position));
	}

	/** Shows the movie's details. Selecting the last movie loads the next page when there is one. */
	final void onPositionChanged(int position) {
		if (position < 0 || position >= movieList.size()) {
			return;
		}
		MovieItem movie = (MovieItem) movieList.get(position);
		((TextView) detailsPanel.findViewById(R.id.movies_name)).setText(movie.name);
		((TextView) detailsPanel.findViewById(R.id.movies_pack)).setText(movie.packName);
		((TextView) detailsPanel.findViewById(R.id.movies_description)).setText(movie.description);
		if (hasMore && !loading && position == movieList.size() - 1) {
			loading = true;
			pageNumber++;
			dataService.getMovies(pageNumber, new MovieListCallback(this));
		}
	}

	final void setOverlayVisibility(int visibility) {
		fullscreenButton.setVisibility(visibility);
	}

	private static PackData getPackData(MovieItem movie) {
		PackData packData = new PackData();
		packData.packId = movie.packId;
		packData.packName = movie.packName;
		packData.subscriptionType = movie.subscriptionType;
		packData.termsAndConditions = movie.termsAndConditions;
		return packData;
	}

	/** Plays a movie of a subscribed pack, or shows the terms popup of its pack. */
	final void playMovie(int position) {
		currentMovie = (MovieItem) movieList.get(position);
		PackData packData = getPackData(currentMovie);
		HashMap subscribed = (HashMap) EngineState.getInstance().cache.get("subscribedpitemlist");
		if (subscribed != null && subscribed.containsKey(packData.packId)) {
			openPack(packData.packId, packData.packName);
			return;
		}
		View view = inflater.inflate(R.layout.movies_terms, null);
		((TextView) view.findViewById(R.id.movies_terms_title)).setText(packData.packName);
		if (packData.termsAndConditions == null || packData.termsAndConditions.length() == 0) {
			((TextView) view.findViewById(R.id.movies_terms_text)).setText(R.string.movies_no_terms);
		} else {
			((TextView) view.findViewById(R.id.movies_terms_text)).setText(packData.termsAndConditions);
		}
		view.findViewById(R.id.movies_terms_accept).setOnClickListener(new TermsClickListener(this, packData));
		showPopup(view, null);
	}

	/**
	 * Asks for the service types of the selected movie's pack; ServiceTypesListener and the
	 * listeners after it fill the popup and show it. Taking the pack from it plays this movie.
	 */
	final void showPackDetails() {
		int position = gallery.getSelectedItemPosition();
		if (position < 0 || position >= movieList.size()) {
			return;
		}
		currentMovie = (MovieItem) movieList.get(position);
		PackData packData = getPackData(currentMovie);
		View headerView = inflater.inflate(R.layout.movies_packdetails, null);
		((TextView) headerView.findViewById(R.id.movies_pack_name)).setText(packData.packName);
		headerView.findViewById(R.id.movies_pack_take).setOnClickListener(new TermsClickListener(this, packData));
		List fields = new ArrayList();
		fields.add("SERVICE_TYPE_ID");
		dataService.queryByColumn("SERVICES", packData.packId, "PACK_ID", fields,
				new ServiceTypesListener(this, packData,
						(LinearLayout) headerView.findViewById(R.id.movies_pack_services), headerView));
	}

	/**
	 * Under the "wifi" approach on Wi-Fi with no server address yet, switches to the mobile
	 * network first; OpenPackWifiCallback then loads the content.
	 */
	final void openPack(String packId, String packName) {
		if (context.getString(R.string.approach).equalsIgnoreCase("wifi")
				&& Common.getConnectionType(context) == 2
				&& EngineState.getInstance().serverAddress == null) {
			new NetworkSwitcher(context).switchNetwork(new OpenPackWifiCallback(this, packId, packName));
			return;
		}
		loadContent(packId, packName);
	}

	/**
	 * Plays currentMovie, the movie whose pack was opened: after an ad when the movie takes ads,
	 * else at once.
	 */
	final void loadContent(String id, String name) {
		if (EngineConfig.getInstance().debugEnabled) {
			Log.i("NM", "loadContent pack " + id + " " + name);
		}
		stopPlayers();
		AccessInfoData accessInfo = new AccessInfoData();
		accessInfo.isAdEnabled = currentMovie.adEnabled;
		accessInfo.serviceId = currentMovie.id;
		// An empty ad until the ad server answers, so that a timeout finds no trackers.
		adData = new AdData();
		adState = 0;
		Common.adSkipCounted = 0;
		Common.clickInfoFlag = false;
		if (!accessInfo.isAdEnabled) {
			finishAd(accessInfo);
			return;
		}
		videoPlayer.setVisibility(View.INVISIBLE);
		adLayout.setVisibility(View.VISIBLE);
		adProgressView.setVisibility(View.VISIBLE);
		adProgressText.setVisibility(View.VISIBLE);
		adLayout.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		adLayout.findViewById(R.id.fingerprint1).setVisibility(View.GONE);
		adLayout.findViewById(R.id.clickinfo).setVisibility(View.GONE);
		adLayout.findViewById(R.id.adSkip).setVisibility(View.GONE);
		adSkipLayout.setVisibility(View.VISIBLE);
		adTimeoutTimer = new Timer();
		adTimeoutTimer.schedule(new AdTimeoutTask(this, accessInfo), 10000L);
		HttpRequest request = new HttpRequest(Common.AD_URL);
		request.execute(new AdResponseCallback(this, accessInfo, request));
	}

	/** Cancels the ad's, its trackers' and the position timers and stops both videos. */
	private void stopPlayers() {
		if (adSkipTimer != null) {
			adSkipTimer.cancel();
		}
		if (adTimeoutTimer != null) {
			adTimeoutTimer.cancel();
		}
		if (adTrackerTimer != null) {
			adTrackerTimer.cancel();
		}
		if (positionTimer != null) {
			positionTimer.cancel();
		}
		adVideoView.stopPlayback();
		videoPlayer.stopPlayback();
	}

	/**
	 * Plays adData's media in the ad view. A second call, from the skip button, or a call after the
	 * ad ended, ends the ad instead.
	 */
	final void startPlayer(AccessInfoData accessInfo) {
		if (adState != 0) {
			finishAd(accessInfo);
			return;
		}
		adState = 1;
		adVideoView.setOnPreparedListener(new MoviesAdPreparedListener(this, accessInfo));
		adVideoView.setOnCompletionListener(new AdCompletionListener(this, accessInfo));
		adVideoView.setOnErrorListener(new AdErrorListener(this, accessInfo));
		adVideoView.setVideoURI(Uri.parse(adData.mediaUrl));
	}

	/** Ends the ad, once, and plays currentMovie with position updates every second. */
	final void finishAd(AccessInfoData accessInfo) {
		if (adState == 2) {
			return;
		}
		adState = 2;
		stopPlayers();
		adLayout.setVisibility(View.GONE);
		videoPlayer.setVisibility(View.VISIBLE);
		videoPlayer.setVideoURI(Uri.parse(currentMovie.contentUrl));
		videoPlayer.start();
		setOverlayVisibility(View.VISIBLE);
		positionTimer = new Timer();
		positionTimer.schedule(new PositionUpdateTask(this), 1000L, 1000L);
	}

	/** Leaves fullscreen: the panels, the title bar and the player's own size come back. */
	final void exitFullscreen() {
		isFullscreen = fullscreenLayout = false;
		fullscreenBar.setVisibility(View.GONE);
		listPanel.setVisibility(View.VISIBLE);
		detailsPanel.setVisibility(View.VISIBLE);
		headerPanel.setVisibility(View.VISIBLE);
		footerPanel.setVisibility(View.VISIBLE);
		setOverlayVisibility(View.VISIBLE);
		((MainActivity) context).titleBar.setVisibility(View.VISIBLE);
		playerContainer.setLayoutParams(normalParams[0]);
		playerFrame.setLayoutParams(normalParams[1]);
		videoPlayer.setLayoutParams(normalParams[2]);
		videoPlayer.setVideoSize(0, 0);
	}

	/**
	 * Leaving the screen stops the ad and the movie, and leaves fullscreen; a late ad answer is
	 * then ignored.
	 */
	@Override
	final void onClose() {
		if (isFullscreen) {
			exitFullscreen();
		}
		adState = 2;
		stopPlayers();
		super.onClose();
	}

	/** Shows the playing movie's name and its position out of its length. */
	final void updatePosition() {
		positionText.setText(currentMovie.name + "  "
				+ DateUtils.formatElapsedTime(videoPlayer.getCurrentPosition() / 1000) + " / "
				+ DateUtils.formatElapsedTime(Math.max(videoPlayer.getDuration(), 0) / 1000));
	}
}
