/*
 * play stores the home list and access info and finds the played service. It picks the carousel
 * source, then starts the content list request and the ad or stream together. The carousel fills
 * whenever the callback answers, independent of the ad. Ad playback is driven by timers and
 * listener classes that end through endAd or playContent, and adShowing makes that teardown act
 * once. The static helpers take the screen as an argument so the listener classes can call them.
 * Filter boxes are set through setCheckedQuietly so that one box change does not fire the
 * listeners of the others.
 */
package com.garrobex.aptvnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.apalya.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.apalya.android.engine.model.item.BaseItem;
import com.apalya.android.engine.model.item.ServiceItem;
import com.apalya.android.engine.model.state.EngineState;
import com.apalya.android.engine.net.HttpRequest;
import com.platfrom.adapter.CarouselAdapter;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.AdData;
import com.platfrom.data.CarouselData;
import com.platfrom.data.ScreenProperties;
import com.platfrom.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * The player of a service: the video, a pre-roll ad when the access info enables ads, a carousel
 * of channels with an info panel for the selected one, the language filters panel, and a subscribe
 * button for the service's pack when it is not subscribed. The carousel starts as the
 * recommendations list, or, once the filters panel has saved a choice, as the home services of
 * that choice; applying the filters rebuilds it from the home services.
 */
public final class ContentView extends BaseOverflowView {
	/**
	 * Key under which Common keeps this screen's saved filter choice.
	 */
	static final String SCREEN_KEY = "contentview";
	/**
	 * Ten seconds for the ad request and player before PlayerAdTimeoutTask runs.
	 */
	static final long AD_TIMEOUT_MS = 10000L;

	final ServiceView loadingView;
	/**
	 * Handler on the main looper. Carousel data carries it, and the carousel's position moves are
	 * posted through it so they run after the current main-thread work.
	 */
	final Handler dataHandler = new Handler(Looper.getMainLooper());
	/**
	 * Never null after play: a null argument becomes an empty list, so the loops over it need no
	 * null check.
	 */
	List homeItems = new ArrayList();
	/**
	 * The carousel position showCarousel moves to on every call, including after filters are
	 * applied.
	 */
	int startIndex;
	ScreenProperties screenProperties;
	AccessInfoData accessInfo;
	TextView titleText;
	VideoView contentPlayer;
	View progressBar;
	TextView progressLabel;

	Gallery carousel;
	CarouselAdapter carouselAdapter;
	CarouselData carouselData;
	List contentList;
	/**
	 * Filled in place by Common.mergeContent; channelList then feeds Common.buildContentList.
	 */
	List channelList = new ArrayList();
	List categoryList = new ArrayList();
	AdapterView.OnItemClickListener carouselClickListener;
	AdapterView.OnItemSelectedListener carouselSelectedListener;
	BaseItem selectedItem;
	View infoPanel;
	TextView infoText;
	ImageView thumbnailView;
	String imageKey;
	GestureDetector gestureDetector;

	View adLayout;
	VideoView adPlayer;
	View adSkipLayout;
	ImageView adSkipImage;
	TextView fingerprintView;
	TextView clickInfoView;
	AdData adData;
	HttpRequest adRequest;
	Timer adTimeoutTimer;
	Timer adSkipTimer;
	Timer adTrackerTimer;
	/**
	 * True from startAd until stopAd. It makes the ad teardown act once, whichever of the timeout
	 * or the player listeners comes first.
	 */
	boolean adShowing = false;

	View filterView;
	LinearLayout filterBoxes;
	List filterCheckBoxes = new ArrayList();
	CompoundButton.OnCheckedChangeListener filterCheckListener;
	CheckBox optionCheckBox;
	/**
	 * Null means no choice has been made yet, so addFilterBox falls back to the Settings language
	 * choice.
	 */
	List selectedFilters;
	boolean optionChecked = false;
	String screenKey = SCREEN_KEY;
	String screenName;
	String screenCategory;
	String screenType;
	String screenGenre;
	String screenChannel;
	String screenMode;

	Button subscribeButton;
	/**
	 * The played service's pack id. Null hides the subscribe button and makes subscribe return at
	 * once.
	 */
	String pendingItemId;
	/**
	 * Set in subscribe when no purchase data exists for the pack; cleared by onPackSubscribed.
	 */
	boolean needsRefresh = false;

	public ContentView(Context context, ServiceView loadingView) {
		super(context);
		this.loadingView = loadingView;
		// Inflated without a parent, so rootView has no window token until it is attached.
		// initViews must run next because every field lookup uses rootView.
		this.rootView = this.inflater.inflate(R.layout.contentview, null);
		this.initViews();
		this.carouselAdapter = new CarouselAdapter(context);
		this.carousel.setAdapter(this.carouselAdapter);
		// One listener object handles both clicks and selection on the carousel.
		PlayerCarouselListener carouselListener = new PlayerCarouselListener(this);
		this.carouselClickListener = carouselListener;
		this.carouselSelectedListener = carouselListener;
		this.carousel.setOnItemClickListener(this.carouselClickListener);
		this.carousel.setOnItemSelectedListener(this.carouselSelectedListener);
		this.gestureDetector = new GestureDetector(context, new FlingListener(this));
		// One touch listener serves both the info panel and the ad's click-info view.
		PlayerTouchListener touchListener = new PlayerTouchListener(this);
		this.infoPanel.setOnTouchListener(touchListener);
		this.rootView.findViewById(R.id.clickinfo).setOnTouchListener(touchListener);
		PlayerButtonClickListener buttonListener = new PlayerButtonClickListener(this);
		this.rootView.findViewById(R.id.contentview_filters).setOnClickListener(buttonListener);
		this.subscribeButton.setOnClickListener(buttonListener);
		// addFilterBox hands this listener to each new box, so it must be set before showFilters
		// first runs.
		this.filterCheckListener = new SelectAllCheckListener(this);
		this.rootView.findViewById(R.id.contentview_filter_submit).setOnClickListener(new SubmitSelectionClickListener(this));
	}

	@Override
	final void initViews() {
		titleText = (TextView) rootView.findViewById(R.id.contentview_title);
		contentPlayer = (VideoView) rootView.findViewById(R.id.contentview_video);
		progressBar = rootView.findViewById(R.id.contentview_progress);
		progressLabel = (TextView) rootView.findViewById(R.id.contentview_progress_label);
		carousel = (Gallery) rootView.findViewById(R.id.contentview_carousel);
		infoPanel = rootView.findViewById(R.id.contentview_info_panel);
		infoText = (TextView) rootView.findViewById(R.id.contentview_info_text);
		thumbnailView = (ImageView) rootView.findViewById(R.id.contentview_thumbnail);
		adLayout = rootView.findViewById(R.id.contentview_ad);
		adPlayer = (VideoView) rootView.findViewById(R.id.contentview_ad_video);
		adSkipLayout = rootView.findViewById(R.id.contentview_ad_skip);
		adSkipImage = (ImageView) rootView.findViewById(R.id.adSkip);
		filterView = rootView.findViewById(R.id.contentview_filter_panel);
		filterBoxes = (LinearLayout) rootView.findViewById(R.id.contentview_filter_boxes);
		optionCheckBox = (CheckBox) rootView.findViewById(R.id.contentview_option);
		subscribeButton = (Button) rootView.findViewById(R.id.contentview_subscribe);
	}

	/**
	 * Starts the player: asks for the service's content list (ContentListCallback then shows the
	 * carousel) and plays the ad, or the content at once.
	 */
	public final void play(List homeItems, List recommendations, int index, ScreenProperties properties,
			AccessInfoData accessInfo) {
		this.homeItems = homeItems == null ? new ArrayList() : homeItems;
		this.startIndex = index;
		this.screenProperties = properties;
		this.accessInfo = accessInfo;
		// Runs after homeItems is set because the lookup walks it. A null accessInfo means the
		// match is by name only.
		ServiceItem service = findService(accessInfo == null ? null : accessInfo.serviceId, properties.serviceName);
		selectedItem = service;
		// properties must not be null; its title, type and name are read without checks.
		titleText.setText(properties.title);
		screenName = properties.title;
		screenType = properties.serviceType;
		screenChannel = properties.serviceName;
		// With no matching service, category, genre, mode and pack keep their earlier values. On a
		// first play that leaves pendingItemId null, so no subscribe button shows.
		if (service != null) {
			screenCategory = service.genre;
			screenGenre = service.genre;
			screenMode = service.type;
			pendingItemId = service.packId;
		}
		// Default carousel source: the recommendations, which may be null.
		List source = recommendations;
		ScreenProperties saved = Common.getScreenProperties(screenKey);
		if (saved != null) {
			// The choice saved by the filters panel: the channels of its languages, and only the
			// subscribed ones when it said so.
			selectedFilters = saved.filters;
			optionChecked = saved.optionChecked;
			Common.mergeContent(this.homeItems, channelList, categoryList, selectedFilters);
			source = Common.buildContentList(channelList);
			removeUnsubscribed(source, optionChecked);
		}
		// The request id prefers the access info's service id and falls back to the matched home
		// service. If both are absent, the id is null.
		String serviceId = accessInfo != null && accessInfo.serviceId != null ? accessInfo.serviceId
				: (service == null ? null : service.id);
		// The content list request and the playback below start together; the carousel fills
		// whether the ad still shows or not.
		requestHandler.getContentList(serviceId,
				new ContentListCallback(this, this.homeItems, selectedFilters, source, properties, accessInfo));
		// With no access info the stream plays at once.
		if (accessInfo != null && accessInfo.isAdEnabled) {
			startAd(accessInfo);
		} else {
			playContent(accessInfo);
		}
	}

	/** The home service that is played: by id when known, else by name. */
	private ServiceItem findService(String serviceId, String name) {
		for (int i = 0; i < homeItems.size(); i++) {
			if (!(homeItems.get(i) instanceof ServiceItem)) {
				continue;
			}
			ServiceItem item = (ServiceItem) homeItems.get(i);
			// An id match is exact. With no id, names match ignoring case, so a null id and the
			// name "news" match an item named "NEWS".
			if (serviceId != null ? serviceId.equals(item.id) : (name != null && name.equalsIgnoreCase(item.name))) {
				return item;
			}
		}
		return null;
	}

	/** Requests the ad; PlayerAdRequestListener plays it, and the content follows it. */
	final void startAd(AccessInfoData info) {
		// Set first so that stopAd, reached from a timeout or an early playContent, knows an ad is
		// in progress.
		adShowing = true;
		// An empty ad until the ad server answers, so that a timeout finds no trackers.
		adData = new AdData();
		// The skip count and click-info state are static fields on Common, so every ad starts them
		// from zero.
		Common.adSkipCounted = 0;
		Common.clickInfoFlag = false;
		Common.clickInfoPosition = 0;
		adLayout.setVisibility(View.VISIBLE);
		adSkipLayout.setVisibility(View.VISIBLE);
		adSkipImage.setVisibility(View.GONE);
		rootView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.fingerprint1).setVisibility(View.GONE);
		rootView.findViewById(R.id.clickinfo).setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressLabel.setVisibility(View.VISIBLE);
		// A new Timer for each ad, because a cancelled Timer cannot be scheduled again.
		adTimeoutTimer = new Timer();
		adTimeoutTimer.schedule(new PlayerAdTimeoutTask(this, info), AD_TIMEOUT_MS);
		// The ad request and the timeout run together. Once playContent runs, its stopAd closes
		// the request and cancels the timer.
		adRequest = new HttpRequest(Common.AD_URL);
		adRequest.execute(new PlayerAdRequestListener(this, info));
	}

	/** Plays adData's media; AdPreparedListener starts it once prepared. */
	final void startAdPlayer(AccessInfoData info) {
		// Listeners are set before the URI so no preparation event is missed. One listener object
		// handles both completion and error.
		adPlayer.setOnPreparedListener(new AdPreparedListener(this, info));
		PlayerAdEndListener endListener = new PlayerAdEndListener(this, info);
		adPlayer.setOnCompletionListener(endListener);
		adPlayer.setOnErrorListener(endListener);
		adPlayer.setVideoURI(Uri.parse(adData.mediaUrl));
	}

	/** Ends the ad, if one shows, and plays the service's stream. */
	final void playContent(AccessInfoData info) {
		// stopAd runs first so that no ad timer or request answer fires after the stream starts.
		stopAd();
		progressBar.setVisibility(View.GONE);
		progressLabel.setVisibility(View.GONE);
		// The shared launch flag is cleared whether or not a stream URL exists.
		Common.playerLaunching = false;
		// Without contentUrl nothing plays, but the ad is still ended.
		if (screenProperties != null && screenProperties.contentUrl != null) {
			contentPlayer.setVideoURI(Uri.parse(screenProperties.contentUrl));
			contentPlayer.start();
		}
	}

	/**
	 * Timers are cancelled on every call. The player and ad layout are reset only while adShowing,
	 * so a second call leaves them alone.
	 */
	private void stopAd() {
		if (adTimeoutTimer != null) {
			adTimeoutTimer.cancel();
		}
		if (adSkipTimer != null) {
			adSkipTimer.cancel();
		}
		if (adTrackerTimer != null) {
			adTrackerTimer.cancel();
		}
		if (adRequest != null) {
			adRequest.close();
		}
		if (adShowing) {
			adShowing = false;
			adPlayer.stopPlayback();
			adLayout.setVisibility(View.GONE);
			Common.clickInfoFlag = false;
			Common.clickInfoPosition = 0;
		}
	}

	/**
	 * Back from the ad's click-through: the ad is prepared again, and AdPreparedListener resumes it
	 * where it was, with the skip countdown going on from the seconds already counted and the
	 * trackers not yet sent scheduled again.
	 */
	@Override
	final void onResume() {
		// Only an ad left through its click-through (clickInfoFlag) is restarted on resume; a
		// plain resume leaves the players as they are.
		if (adShowing && Common.clickInfoFlag && adData != null && adData.mediaUrl != null) {
			if (adSkipTimer != null) {
				adSkipTimer.cancel();
			}
			if (adTrackerTimer != null) {
				adTrackerTimer.cancel();
			}
			// stopPlayback drops the current playback, so setVideoURI prepares the ad again.
			adPlayer.stopPlayback();
			adPlayer.setVideoURI(Uri.parse(adData.mediaUrl));
		}
	}

	@Override
	final void onClose() {
		// The ad timers are stopped before the screen goes, so none of their tasks runs for a
		// replaced screen.
		stopAd();
		contentPlayer.stopPlayback();
		super.onClose();
	}

	/** Opens the filters panel: the "all" box, then one box per language of the home services. */
	final void showFilters() {
		// The panel is rebuilt on each open, so its boxes follow homeItems and the current choice.
		filterBoxes.removeAllViews();
		filterCheckBoxes = new ArrayList();
		// The "all" box comes first and carries Common.allTag, which setLanguageBoxes skips.
		addFilterBox(Common.allFiltersLabel, Common.allTag);
		List languages = new ArrayList();
		for (int i = 0; i < homeItems.size(); i++) {
			if (homeItems.get(i) instanceof ServiceItem) {
				String language = ((ServiceItem) homeItems.get(i)).filterName;
				// Empty and repeated languages get no box. For services in English, Hindi and
				// English, two language boxes are added.
				if (language != null && language.length() > 0 && !languages.contains(language)) {
					languages.add(language);
					addFilterBox(language, language);
				}
			}
		}
		optionCheckBox.setChecked(optionChecked);
		filterView.setBackgroundResource(R.drawable.contentview_panel);
		filterView.setVisibility(View.VISIBLE);
	}

	/**
	 * A box is checked when the current choice holds its label; before any choice, when the
	 * Settings language choice does.
	 */
	private void addFilterBox(String label, String tag) {
		CheckBox box = new CheckBox(context);
		box.setText(label);
		box.setTag(tag);
		// Matching is by label, ignoring case. The "all" box is checked only if the choice holds
		// its label text.
		box.setChecked(selectedFilters != null ? containsIgnoreCase(selectedFilters, label) : Common.isFilterSelected(label));
		styleCheckBox(box);
		// The listener is attached after setChecked, so the initial state does not fire it.
		box.setOnCheckedChangeListener(filterCheckListener);
		filterBoxes.addView(box);
		filterCheckBoxes.add(box);
	}

	final void closeFilters() {
		// Closing only hides the panel. Unapplied box changes last until showFilters rebuilds the
		// boxes.
		filterView.setVisibility(View.GONE);
	}

	/** Rebuilds the carousel from the home services of the chosen languages. */
	final void applyFilters(List filters, boolean subscribedOnly) {
		selectedFilters = filters;
		optionChecked = subscribedOnly;
		// The lists are rebuilt from homeItems on every apply.
		Common.mergeContent(homeItems, channelList, categoryList, filters);
		List list = Common.buildContentList(channelList);
		removeUnsubscribed(list, subscribedOnly);
		contentList = list;
		carouselData = new CarouselData(list);
		carouselData.handler = dataHandler;
		// startIndex is reused, so the carousel moves to the same position it had at play time.
		showCarousel(this, carouselData, screenProperties, accessInfo);
	}

	/** Subscribes to the played service's pack; SubscriptionCallback takes the answer. */
	final void subscribe() {
		if (pendingItemId == null) {
			return;
		}
		// A catalogue without purchase data for the pack is stale, so it is fetched again before
		// the answer is matched.
		needsRefresh = dataService.query("PURCHASE_DATA", "PURCHASE_ITEM_REFERENCE_ID", pendingItemId, null).isEmpty();
		// The progress dialog shows before the request; hiding it is left to how the answer is
		// handled.
		showProgress();
		subscriptionManager.subscribe(pendingItemId, new SubscriptionCallback(this));
	}

	private static boolean isSubscribed(String packId) {
		// The engine cache maps subscribed pack ids. A missing cache or a null id both count as
		// not subscribed.
		HashMap subscribed = (HashMap) EngineState.getInstance().cache.get("subscribedpitemlist");
		return subscribed != null && packId != null && subscribed.containsKey(packId);
	}

	private static boolean containsIgnoreCase(List list, String value) {
		for (int i = 0; i < list.size(); i++) {
			// Null entries are skipped; the others are compared by toString, ignoring case.
			if (list.get(i) != null && value.equalsIgnoreCase(list.get(i).toString())) {
				return true;
			}
		}
		return false;
	}

	/** Sets a filter box without running its listener. */
	private static void setCheckedQuietly(ContentView screen, CheckBox box, boolean checked) {
		// Detaching the listener first keeps this change from reaching SelectAllCheckListener and
		// setting the other boxes in turn.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(screen.filterCheckListener);
	}

	/**
	 * Selects the carousel item at the position: shows its info panel and its thumbnail (from
	 * ImageCache for vod items, else fetched and decoded by LazyBitmapLoadTask).
	 */
	static void selectCarouselItem(ContentView screen, int position) {
		// An out-of-range position, such as -1 from a cleared selection, or having no data yet,
		// leaves the panel as it is.
		if (screen.carouselData == null || position < 0 || position >= screen.carouselData.items.size()) {
			return;
		}
		BaseItem item = (BaseItem) screen.carouselData.items.get(position);
		screen.selectedItem = item;
		// One line each for the name, the genre of a service, and the description. "News 24",
		// "News" and "Live headlines" give "News 24\nNews\nLive headlines".
		String info = item.name;
		if (item instanceof ServiceItem && ((ServiceItem) item).genre != null) {
			info = info + "\n" + ((ServiceItem) item).genre;
		}
		if (item.description != null && item.description.length() > 0) {
			info = info + "\n" + item.description;
		}
		screen.infoText.setText(info);
		screen.infoPanel.setVisibility(View.VISIBLE);
		// Cleared first so the previous item's picture does not stay while a fetch runs.
		screen.thumbnailView.setImageDrawable(null);
		// imageKey holds the URL of the most recently selected item, and each fetch is given the
		// URL it was made for.
		screen.imageKey = Common.getImageUrl(item.imageUrl);
		if (screen.imageKey == null || screen.imageKey.length() == 0) {
			return;
		}
		if ("vod".equalsIgnoreCase(item.type)) {
			// ImageCache is keyed by the URL's hash made non-negative: a hash of -42 looks up 42.
			// Integer.MIN_VALUE stays negative after negation.
			int key = screen.imageKey.hashCode();
			if (key < 0) {
				key *= -1;
			}
			Bitmap cached = ImageCache.getInstance().get(key);
			if (cached != null) {
				showThumbnail(screen, cached);
				return;
			}
		}
		// Non-vod items and vod cache misses are fetched over HTTP.
		new HttpRequest(screen.imageKey).execute(new PlayerThumbnailListener(screen, screen.imageKey));
	}

	/** Shows the selected item's thumbnail. */
	static void showThumbnail(ContentView screen, Bitmap bitmap) {
		if (bitmap != null) {
			screen.thumbnailView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Shows the carousel data, then moves to the selected item (CarouselPositionRunnable). The
	 * subscribe button shows while the played service's pack is not subscribed.
	 */
	static void showCarousel(ContentView screen, CarouselData data, ScreenProperties properties, AccessInfoData accessInfo) {
		// The adapter reads data directly, so notifyDataSetChanged must follow the assignment.
		screen.carouselAdapter.data = data;
		screen.carouselAdapter.notifyDataSetChanged();
		if (properties != null) {
			screen.titleText.setText(properties.title);
		}
		// Checked again on every call, so a pack that has since been subscribed hides the button.
		screen.subscribeButton.setVisibility(screen.pendingItemId != null && !isSubscribed(screen.pendingItemId)
				? View.VISIBLE : View.GONE);
		// Posted rather than run now, so the gallery has taken the new data before it moves.
		screen.dataHandler.post(new CarouselPositionRunnable(screen, screen.startIndex));
	}

	/** Sets the filter boxes tagged so (ignoring case) without running their listener. */
	static void setFilterBoxes(ContentView screen, String tag, boolean checked) {
		for (int i = 0; i < screen.filterCheckBoxes.size(); i++) {
			CheckBox box = (CheckBox) screen.filterCheckBoxes.get(i);
			// Tags are language names or Common.allTag. A null tag compares false and is skipped.
			if (tag.equalsIgnoreCase((String) box.getTag())) {
				setCheckedQuietly(screen, box, checked);
			}
		}
	}

	/** The "all" box was toggled: every language box follows it. */
	static void setLanguageBoxes(ContentView screen, boolean checked) {
		for (int i = 0; i < screen.filterCheckBoxes.size(); i++) {
			CheckBox box = (CheckBox) screen.filterCheckBoxes.get(i);
			// Every box except "all" follows; the "all" box keeps the state the user gave it.
			if (!Common.allTag.equalsIgnoreCase((String) box.getTag())) {
				setCheckedQuietly(screen, box, checked);
			}
		}
	}

	/** With subscribedOnly, removes the items whose pack is not subscribed; else leaves the list. */
	static void removeUnsubscribed(List items, boolean subscribedOnly) {
		// A null list, or subscribedOnly false, returns untouched.
		if (!subscribedOnly || items == null) {
			return;
		}
		Iterator it = items.iterator();
		while (it.hasNext()) {
			// Removal goes through the iterator because removing from the list during the loop
			// would throw. Items with a null packId count as unsubscribed and are removed.
			if (!isSubscribed(((BaseItem) it.next()).packId)) {
				it.remove();
			}
		}
	}

	/** The pending pack is now subscribed: the subscribe button goes. */
	static void onPackSubscribed(ContentView screen) {
		screen.subscribeButton.setVisibility(View.GONE);
		screen.needsRefresh = false;
	}

	/** Ends the ad (once) and plays the content. */
	static void endAd(ContentView screen, AccessInfoData accessInfo) {
		// A call after the ad has already ended does nothing, so the stream is not restarted.
		if (screen.adShowing) {
			screen.playContent(accessInfo);
		}
	}
}
