/*
 * Drives an overflow screen that has a horizontal gallery of items above a detail panel, and
 * serves packs, settings, help, contact, information and profile pages. showContent has to run
 * first: it records the title as the content type, inflates into fields the detail layouts that
 * title uses, and binds a new adapter to the gallery. selectItem takes a gallery row view, empties
 * the detail panel and adds the layout chosen by the content type or the item's name, loading text
 * pages into a shared web view. For packs, loadPackageInfo and prepareContent fetch purchase
 * options, and showPurchaseOptions turns them into subscribe or unsubscribe rows.
 * startSubscription opens a web flow, while confirmUnsubscribe sends an unsubscribe whose answer
 * arrives in onUnsubscribeResult. State shared between these steps lives partly in this object's
 * fields and partly in the EngineState cache.
 */
package com.garrobex.aptvnew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apalya.android.engine.core.db.SubscriptionDetail;
import com.apalya.android.engine.core.net.HttpResult;
import com.apalya.android.engine.core.net.ImageRequest;
import com.apalya.android.engine.model.state.EngineState;
import com.apalya.android.engine.utils.EngineUtils;
import com.platfrom.adapter.PackageAdapter;
import com.platfrom.data.PackageData;
import com.platfrom.data.PackageViewTag;
import com.platfrom.data.StateData;
import com.platfrom.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds its views in fields that start null. initViews fills the ones from overflowlayout that
 * exist for every title, and showContent fills the detail layouts of the current title, so any
 * code that touches a detail layout assumes showContent has already run for a title that creates
 * it.
 */
public final class PackageSettingsView extends BaseOverflowView {
	String subscriptionCode = null;
	private String subscriptionUrl = null;
	/**
	 * Adapter bound to the gallery. Each showContent call replaces it, and refreshSelection gives
	 * it either the full pack list or a filtered copy.
	 */
	PackageAdapter packageAdapter = null;
	List selectedPackages = new ArrayList();
	/**
	 * The list handed to showContent. refreshSelection filters into a separate wrapper and leaves
	 * this object's packages list as it is, while refreshSubscriptionState replaces that list.
	 */
	PackageData packageData = null;
	LinearLayout genreSelector = null;
	LinearLayout descriptionContainer = null;
	private RelativeLayout genreSelectionInner = null;
	Gallery channelGallery = null;
	private TextView vodHeading = null;
	private CheckBox vodCheckBox = null;
	private RelativeLayout vodHeadingSelection = null;
	TextView genreNameHeading = null;
	private CheckBox subscribedChannelsCheckBox = null;
	private TextView subscribedChannelsText = null;

	RelativeLayout languageSettingLayout = null;
	RelativeLayout videoQualityLayout = null;

	RelativeLayout notificationLayout = null;
	RelativeLayout profileLayout = null;
	RelativeLayout packagesLayout = null;
	RelativeLayout promoCodeLayout = null;
	ImageView packageImage = null;
	TextView packageName = null;
	TextView packageDescription = null;
	ImageView packageMoreImage = null;
	/**
	 * Holds the purchase option rows that showPurchaseOptions appends. prepareContent and
	 * selectItem clear it before it is refilled.
	 */
	LinearLayout packageDetailsLayout = null;
	ScrollView packageDetailsScroll = null;
	TextView subscribeName = null;
	TextView subscribeDescription = null;

	TextView unsubscribeName = null;
	TextView unsubscribeDescription = null;
	TextView daysLeftText = null;
	Button unsubscribeButton = null;
	/**
	 * One click handler shared by every subscribe row and unsubscribe button. It is created only
	 * in the packages branch of showContent, so it has to exist before showPurchaseOptions runs.
	 */
	View.OnClickListener itemClickListener = null;
	Button promoCodeButton = null;
	EditText promoCodeInput = null;

	RelativeLayout helpLayout = null;
	RelativeLayout contactDetailsLayout = null;
	RelativeLayout contactFormLayout = null;

	ScrollView videoQualityScroll = null;
	ScrollView languageScroll = null;
	ScrollView contactDetailsScroll = null;

	LinearLayout noContentLayout = null;
	private LinearLayout itemSelectedLayout = null;
	private ImageView gallerySelectorImage = null;
	private LinearLayout blankSpaceLayout = null;
	/**
	 * Gallery row picked by the last pack selection in selectItem. It is used to put that row's
	 * genre label back when another row is picked.
	 */
	View selectedView = null;
	/**
	 * Title passed to showContent. selectItem compares it with Common.PACKAGES to choose between
	 * the pack panel and the layouts picked by item name.
	 */
	String contentType = null;
	/**
	 * One field serves the help, information and contact layouts. Whichever of those showContent
	 * built last owns it, and selectItem loads every text page into it.
	 */
	WebView webView = null;
	ProgressBar webViewProgress = null;
	public boolean isLoading = false;
	/**
	 * Item id of the pack whose subscription web flow was started last.
	 */
	String purchaseItemId;
	/**
	 * Set by showPurchaseOptions: true when one of the listed options matches the pack's current
	 * subscription, and that option's id is then kept in selectedPurchaseDataId.
	 */
	Boolean hasSubscription = false;
	String selectedPurchaseDataId;
	String pageTitle;
	WebView profileWebView;

	/**
	 * Kept in a field so it can be detached and attached again around the setChecked calls this
	 * code makes.
	 */
	private CompoundButton.OnCheckedChangeListener subscribedCheckedListener = new SubscribedFilterCheckedListener(this);
	/**
	 * One client instance is shared by every web view this screen sets up.
	 */
	private WebViewClient webViewClient = new SettingsWebViewClient(this);

    /**
     * true means there is nothing to show: the gallery and the selection layout become INVISIBLE,
     * which keeps their layout space, and the no-content layout appears. false reverses this and
     * removes the no-content layout with GONE.
     */
    private void setContentVisible(boolean flag)
    {
        if(!flag)
        {
            channelGallery.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            itemSelectedLayout.setVisibility(View.VISIBLE);
        } else
        {
            channelGallery.setVisibility(View.INVISIBLE);
            noContentLayout.setVisibility(View.VISIBLE);
            itemSelectedLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Inflates the root layout and wires the genre selector, the gallery selection and the
     * subscribed filter. The detail layouts are not built here, so showContent must follow before
     * items are selected.
     */
    public PackageSettingsView(Context context)
    {
        super(context);

        // initViews looks up views in rootView, so the layout has to be inflated first.
        this.rootView = this.inflater.inflate(R.layout.overflowlayout, null);
        this.initViews();
        this.genreSelector.setOnClickListener(new CategorySelectClickListener(this));
        this.channelGallery.setOnItemSelectedListener(new PackageItemSelectedListener(this));
        this.subscribedChannelsCheckBox.setOnCheckedChangeListener(this.subscribedCheckedListener);
    }

    /**
     * Static, and given the row view explicitly. A row with no PackageViewTag or no item only gets
     * its heading cleared and the default image. In the packages content type, the "Subscription
     * Code" genre gets the promo code form and every other pack gets the details panel. In other
     * content types, the item's name picks the layout.
     */
    static void selectItem(PackageSettingsView settingsView, View itemView)
    {
        PackageViewTag tag = (PackageViewTag)itemView.getTag();
        // Reset before the branches below so that a row which sets no heading, such as a settings
        // item, never shows the genre of an earlier pack.
        settingsView.genreNameHeading.setText("");
        if(settingsView.packageImage != null)
        {
            // packageImage exists only after showContent has run for packages, hence the null
            // check.
            settingsView.packageImage.setImageResource(R.drawable.default_vodafone);
        }
        if(tag != null)
        {
            PackageData item = (PackageData)tag.item;
            if(item != null)
            {
                // The new id is written to the shared cache before the adapter redraws, so any row
                // that reads this key while redrawing sees the new selection.
                EngineState.getInstance().cache.put("SettingsViewSelectedItem", item.selectionId);
                if(settingsView.packageAdapter != null)
                {
                    settingsView.packageAdapter.notifyDataSetChanged();
                }
                // Each selection replaces the panel's single child instead of stacking layouts on
                // top of each other.
                settingsView.descriptionContainer.removeAllViews();
                if(settingsView.contentType.equalsIgnoreCase(Common.PACKAGES))
                {
                    if((item.genreName != null) && (item.genreName.equalsIgnoreCase("Subscription Code")))
                    {
                        settingsView.descriptionContainer.addView(settingsView.promoCodeLayout);
                    } else
                    {
                        // Hides the genre label on the row just picked. The same label is hidden
                        // again after the previous row's label has been restored below.
                        TextView genreName = (TextView)itemView.findViewById(R.id.chammel_genre_name);
                        if(genreName != null)
                        {
                            genreName.setVisibility(View.INVISIBLE);
                        }
                        // The previous pack's purchase option rows are removed here, and
                        // loadPackageInfo then fetches the options for this pack.
                        settingsView.packageDetailsLayout.removeAllViews();
                        settingsView.descriptionContainer.addView(settingsView.packagesLayout);
                        if(item.name != null)
                        {
                            settingsView.packageName.setText(item.name);
                        }
                        if(item.description != null)
                        {
                            settingsView.packageDescription.setText(item.description);
                        }
                        if(item.genreName != null)
                        {
                            settingsView.genreNameHeading.setText(item.genreName);
                        } else
                        {
                            settingsView.genreNameHeading.setText("");
                        }
                        // With no image URL, the default drawable set at the top of the method
                        // stays.
                        if(item.imageUrl != null)
                        {
                            ImageRequest imageRequest = new ImageRequest();
                            imageRequest.defaultImageResId = R.drawable.default_vodafone;
                            EngineUtils.prepare(settingsView.activity);
                            imageRequest.url = Common.getImageUrl(item.imageUrl);
                            imageRequest.imageView = settingsView.packageImage;
                            settingsView.imageLoader.loadImage(imageRequest);
                        }
                        Log.i("NM", " Selected pack PitemID is :" + item.itemId + "Pack Name is  :" + item.description);
                        // Ids that start with MV hide the more-details image, and every other id
                        // shows it.
                        if(item.itemId.startsWith("MV"))
                        {
                            settingsView.packageMoreImage.setVisibility(View.INVISIBLE);
                        } else
                        {
                            settingsView.packageMoreImage.setVisibility(View.VISIBLE);
                        }
                        // Blanks the description text again before the fetch, so the text set just
                        // above stays empty until the callback fills it.
                        settingsView.loadPackageInfo(item);
                        // Restore the genre label of the previously selected item
                        if(settingsView.selectedView != null)
                        {
                            TextView previousGenreName = (TextView)settingsView.selectedView.findViewById(R.id.chammel_genre_name);
                            PackageViewTag previousTag = (PackageViewTag)settingsView.selectedView.getTag();
                            if(previousTag != null)
                            {
                                PackageData previousItem = (PackageData)previousTag.item;
                                if(previousItem != null)
                                {
                                    // When a row is no longer selected, it keeps a visible genre
                                    // label only if it is drawn with the background_first
                                    // drawable; all other rows hide it.
                                    if(previousItem.backgroundResId == R.drawable.background_first)
                                    {
                                        previousGenreName.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        previousGenreName.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                        // Recorded after the restore so the next selection knows which row to put
                        // back.
                        settingsView.selectedView = itemView;
                        TextView currentGenreName = (TextView)itemView.findViewById(R.id.chammel_genre_name);
                        if(currentGenreName != null)
                        {
                            currentGenreName.setVisibility(View.INVISIBLE);
                        }
                    }
                } else
                if(item.name.equalsIgnoreCase(Common.LANGUAGE))
                {
                    settingsView.descriptionContainer.addView(settingsView.languageSettingLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.VIDEO_QUALITY))
                {
                    settingsView.descriptionContainer.addView(settingsView.videoQualityLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.NOTIFICATION))
                {
                    settingsView.descriptionContainer.addView(settingsView.notificationLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.CONTACT_DETAILS))
                {
                    settingsView.descriptionContainer.addView(settingsView.contactDetailsLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.CONTACT_FORM))
                {
                    // With a known mobile number, the number is sent as the msd query parameter,
                    // so the URL becomes CONTACT_FORM_URL followed by ?msd= and the number.
                    // Without one, the bare URL loads.
                    if(EngineState.getInstance().msisdn != null)
                    {
                        settingsView.webView.loadUrl(Common.CONTACT_FORM_URL + "?msd=" + EngineState.getInstance().msisdn);
                    } else
                    {
                        settingsView.webView.loadUrl(Common.CONTACT_FORM_URL);
                    }
                    // The contact form loads into the web view built by the contact branch of
                    // showContent, so it uses contactFormLayout rather than helpLayout.
                    settingsView.descriptionContainer.addView(settingsView.contactFormLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.TERMS_OF_USE))
                {
                    settingsView.webView.loadUrl(Common.TERMS_OF_USE_URL);
                    // Every text page reuses the same helpLayout and web view, so loading a new
                    // URL replaces the page shown before.
                    settingsView.applyStyle(settingsView.webView);
                    settingsView.descriptionContainer.addView(settingsView.helpLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.PRIVACY_POLICY))
                {
                    settingsView.webView.loadUrl(Common.PRIVACY_POLICY_URL);
                    settingsView.applyStyle(settingsView.webView);
                    settingsView.descriptionContainer.addView(settingsView.helpLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.FAQ))
                {
                    settingsView.webView.loadUrl(Common.FAQ_URL);
                    settingsView.applyStyle(settingsView.webView);
                    settingsView.descriptionContainer.addView(settingsView.helpLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.ABOUT_US))
                {
                    settingsView.webView.loadUrl(Common.ABOUT_US_URL);
                    settingsView.applyStyle(settingsView.webView);
                    settingsView.descriptionContainer.addView(settingsView.helpLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.HELP))
                {
                    settingsView.webView.loadUrl(Common.HELP_URL);
                    settingsView.applyStyle(settingsView.webView);
                    settingsView.descriptionContainer.addView(settingsView.helpLayout);
                } else
                if(item.name.equalsIgnoreCase(Common.PROFILE))
                {
                    settingsView.descriptionContainer.addView(settingsView.profileLayout);
                }
            }
        }
    }

    /**
     * Does nothing until showContent has set packageData. Otherwise it fills a new adapter,
     * separate from the gallery's, with the genre list and shows it as a popup anchored on the
     * genre selector. Picks go to GenreListItemClickListener.
     */
    static void showGenrePopup(PackageSettingsView settingsView)
    {
        if(settingsView.packageData != null)
        {
            View popupView = settingsView.inflater.inflate(R.layout.genrepopup, null);
            ListView genreList = (ListView)popupView.findViewById(R.id.genrelist);
            PackageAdapter genreAdapter = new PackageAdapter(settingsView.activity);
            genreAdapter.setGenreList(settingsView.packageData);
            genreList.setAdapter(genreAdapter);
            genreList.setOnItemClickListener(new GenreListItemClickListener(settingsView));
            settingsView.showPopup(popupView, settingsView.genreSelector);
        }
    }
    
    /**
     * Each load passes a new map to the callback, and the callback drops the answer of a pack that
     * is no longer selected, so results from different packs are never mixed.
     */
    private void loadPackageInfo(PackageData packageData)
    {
        this.packageDescription.setText("");
        HashMap purchaseDataAvailable = new HashMap();
        this.dataService.fetchAsync(new PackageInfoCallback(this, packageData, purchaseDataAvailable));
    }
    
    /**
     * Rebuilds the subscribed flag of every pack from the "subscribedpitemlist" cache map, which
     * maps a pack's itemId to its subscribed purchase id. It then binds the adapter again and
     * reselects the same pack.
     */
    private void refreshSubscriptionState()
    {
        List packages = new ArrayList();
        int position = this.channelGallery.getSelectedItemPosition();
        // The selected pack is read from the gallery's own (maybe filtered) list before the flags
        // are rebuilt.
        PackageData selectedPack = this.packageAdapter.getPackage(position);
        for (int j = 0; j < this.packageData.packages.size(); j++)
        {
        	PackageData pack = (PackageData)this.packageData.packages.get(j);
            HashMap subscribedItems = (HashMap)EngineState.getInstance().cache.get("subscribedpitemlist");
            // Every pack starts as unsubscribed, so a pack missing from the map, or a missing map,
            // clears any older true flag. For example, the map {A: d1} makes pack A subscribed
            // with purchase id d1, and leaves pack B unsubscribed with a null id.
            pack.subscribed = "false";
            String purchaseId = null;
            if (subscribedItems != null)
            {
                purchaseId = (String)subscribedItems.get(pack.itemId);
            }
            if (purchaseId != null)
            {
                pack.subscribed = "true";
            }
            pack.subscribedPurchaseId = purchaseId;
            if ((selectedPack != null) && (selectedPack.itemId != null) && (selectedPack.itemId.equalsIgnoreCase(pack.itemId)))
            {
                // Only the pack that was selected before the rebuild reloads its options, so its
                // rows show the new flag.
                this.loadPackageInfo(pack);
            }
            packages.add(pack);
        }
        // The new list holds the same objects in the same order. refreshSelection's filtered list
        // also holds these objects, so selectedPack is one of them whichever list the gallery
        // showed, and indexOf finds it in the full list.
        this.packageData.packages = packages;
        // The adapter gets the full list back even if the subscribed-only filter was on.
        this.packageAdapter.setData(this.packageData);

        this.packageAdapter.notifyDataSetChanged();
        this.channelGallery.setSelection(packages.indexOf(selectedPack));
    }
    
    /**
     * Has three outcomes. A non-null result with a status other than 200 shows a network error,
     * and a null result shows an unsubscription problem. A 200 result shows a success toast and
     * refreshes the flags. Progress is hidden in each case.
     */
    public final void onUnsubscribeResult(HttpResult result, PackageData pack)
    {
        if ((result != null) && (result.statusCode != 200))
        {
            this.hideProgress();
            ((MainActivity)this.activity).showAlert( this.activity.getString(R.string.NetworkError),  
    				 this.activity.getString(R.string.couldnotconnect), 
    				 false); 
        } else
        if (result == null)
        {
            this.hideProgress();
        	((MainActivity)this.activity).showAlert( this.activity.getString(R.string.Unsubscription),  
    				 this.activity.getString(R.string.Unsubscriptionproblem), 
    				 false); 
        } else
        {            
            // The toast text is the pack name followed directly by the success string, with no
            // separator added here.
            Toast.makeText(this.activity, pack.name + this.activity.getString(R.string.UnsubscriptionSucess), Toast.LENGTH_LONG).show();
            refreshSubscriptionState();
            // refreshSubscriptionState has just put the full list back, so the filter box is
            // unchecked to match. The listener is detached first so that setChecked does not run
            // the filter again.
            this.subscribedChannelsCheckBox.setOnCheckedChangeListener(null);
            this.subscribedChannelsCheckBox.setChecked(false);
            this.subscribedChannelsCheckBox.setOnCheckedChangeListener(this.subscribedCheckedListener);
            hideProgress();
        }
    }    

    @Override
	public final void onStateChanged(StateData data) {
    	// Ignores the data and only brings the gallery back over the no-content message.
    	setContentVisible(false);
	}    
	
    /**
     * Purchase options are cached per pack in the "preparecontentScreen" map, keyed by itemId. On
     * a hit, the rows are drawn at once and progress is hidden. On a miss, the PURCHASE_DATA rows
     * whose PURCHASE_ITEM_REFERENCE_ID equals the itemId are queried, and the map and pack are
     * handed to PurchaseDataCallback.
     */
    public final void prepareContent(PackageData packageData)
    {
        HashMap dataMap = (HashMap)EngineState.getInstance().cache.get("preparecontentScreen");
        if(dataMap == null)
        {
            // A fresh map when nothing is cached yet. It is not written to the cache here, only
            // passed to the callback.
            dataMap = new HashMap();
        }
        if(dataMap.get(packageData.itemId) != null)
        {
            // Cleared before drawing so that cached rows are not added next to older ones.
            this.packageDetailsLayout.removeAllViews();
            this.showPurchaseOptions(packageData, (List)dataMap.get(packageData.itemId));
            hideProgress();
        } else
        {
            // showPurchaseOptions reads each row by these same names, all except the reference id,
            // so a renamed column has to change in both places.
            List fields = new ArrayList();
            fields.add("PURCHASEDATA_ID_NAME");
            fields.add("DESCRIPTION");
            fields.add("PURCHASE_ITEM_REFERENCE_ID");
            fields.add("SUBSCRIPTION_PERIOD");
            fields.add("SUBSCRIPTION_TYPE");
            fields.add("TOU_TERMSOFUSETEXT");
            this.dataService.queryByColumn("PURCHASE_DATA", packageData.itemId, "PURCHASE_ITEM_REFERENCE_ID", fields, new PurchaseDataCallback(this, dataMap, packageData));
        }
    }
    
    /**
     * Sets the screen up for one title: it records the title as contentType, stores the list,
     * inflates only the detail layouts that title uses, and binds a new adapter to the gallery.
     * Calling it again with another title overwrites the fields that several branches assign, such
     * as webView and webViewProgress.
     */
    public final void showContent(PackageData packagedata, String title)
    {
        // Defaults for every title: the genre picker and the subscribed filter are hidden and the
        // plain heading is shown. Only the packages branch reverses these.
        this.genreSelectionInner.setVisibility(View.GONE);
        this.vodHeadingSelection.setVisibility(View.VISIBLE);
        this.contentType = title;
        this.packageData = packagedata;
        subscribedChannelsCheckBox.setVisibility(View.INVISIBLE);
        subscribedChannelsText.setVisibility(View.INVISIBLE);
        if(title.equalsIgnoreCase(Common.SETTINGS))
        {
            // Languages are read by an all-rows query on SERVICES, and CheckBoxListCallback puts
            // them into languageLayout.
            this.languageSettingLayout = (RelativeLayout)this.inflater.inflate(R.layout.languagesetting, null);
            LinearLayout languageLayout = (LinearLayout)this.languageSettingLayout.findViewById(R.id.languageslayout);
            this.languageScroll = (ScrollView)this.languageSettingLayout.findViewById(R.id.langlistscrollview);
            List fields = new ArrayList();
            fields.add("LANGAUGE");
            this.dataService.queryAll("SERVICES", fields, new CheckBoxListCallback(this, languageLayout));
            this.videoQualityLayout = (RelativeLayout)this.inflater.inflate(R.layout.videoqualitysetting, null);
            RadioGroup qualityRadioGroup = (RadioGroup)this.videoQualityLayout.findViewById(R.id.qualityradiogroup);
            applyStyle(qualityRadioGroup);
            RadioButton qualityLow = (RadioButton)this.videoQualityLayout.findViewById(R.id.lowquality);
            RadioButton qualityMedium = (RadioButton)this.videoQualityLayout.findViewById(R.id.mediumquality);
            RadioButton qualityHigh = (RadioButton)this.videoQualityLayout.findViewById(R.id.highquality);
            RadioButton qualityAuto = (RadioButton)this.videoQualityLayout.findViewById(R.id.alwaysselect);
            RadioButton qualityAsk = (RadioButton)this.videoQualityLayout.findViewById(R.id.alwaysask);
            // The stored choice, any of the five, starts checked. With none stored no button does.
            if (Common.isVideoQualitySelected("Always ask"))
            {
                qualityAsk.setChecked(true);
            } else
            if (Common.isVideoQualitySelected("Always select automatically"))
            {
                qualityAuto.setChecked(true);
            } else
            {
                for (RadioButton quality : new RadioButton[] {qualityLow, qualityMedium, qualityHigh})
                {
                    // The stored value is compared with each button's visible label, so changing a
                    // label in the layout changes which stored value checks that button.
                    quality.setChecked(Common.isVideoQualitySelected(quality.getText().toString()));
                }
            }
            // Attached after the initial checks, because a RadioGroup listener fires when a child
            // is checked, so setting the stored choice above would otherwise trigger it.
            qualityRadioGroup.setOnCheckedChangeListener(new VideoQualityCheckedListener(this));
            this.videoQualityScroll = (ScrollView)this.videoQualityLayout.findViewById(R.id.videoqualityscrollview);
            this.notificationLayout = (RelativeLayout)this.inflater.inflate(R.layout.notificationsetting, null);
            // Preferences file named after the app package and opened in private mode. The
            // notification and profile branches both read from it.
            SharedPreferences sharedPref = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
            String storedPreference = sharedPref.getString(this.activity.getString(R.string.SettingScreenNotificationSelection), null);
            boolean notificationSelected = false;
            // The box is checked only when the stored text matches the string below, ignoring
            // case. A missing value leaves it unchecked.
            if((storedPreference != null) && (storedPreference.equalsIgnoreCase("Registraion is Successful")))
            {
                notificationSelected = true;
            }
            CheckBox notificationCheckBox = (CheckBox)this.notificationLayout.findViewById(R.id.notificationBox);
            if(notificationSelected)
            {
                notificationCheckBox.setChecked(true);
            } else
            {
                notificationCheckBox.setChecked(false);
            }
            // A click listener rather than a checked-change listener, so the setChecked calls
            // above do not trigger it.
            notificationCheckBox.setOnClickListener(new NotificationBoxClickListener(this, notificationCheckBox));
        } else
        if(title.equalsIgnoreCase(Common.PACKAGES))
        {
            // Packages is the only title that shows the genre picker and the subscribed filter and
            // hides the plain heading.
            this.genreSelectionInner.setVisibility(View.VISIBLE);
            subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
            subscribedChannelsText.setVisibility(View.VISIBLE);
            this.vodHeadingSelection.setVisibility(View.GONE);
            // Both pack layouts and their child views are inflated again on each packages call.
            // selectItem and refreshSelection reach them through these fields.
            this.packagesLayout = (RelativeLayout)this.inflater.inflate(R.layout.overflowmenu_packages, null);
            this.promoCodeLayout = (RelativeLayout)this.inflater.inflate(R.layout.promocodesettings, null);
            this.packageImage = (ImageView)this.packagesLayout.findViewById(R.id.pack_image);
            this.packageName = (TextView)this.packagesLayout.findViewById(R.id.pack_name);
            this.packageDescription = (TextView)this.packagesLayout.findViewById(R.id.pack_dec);
            this.packageMoreImage = (ImageView)this.packagesLayout.findViewById(R.id.pack_more_image);
            this.packageDetailsLayout = (LinearLayout)this.packagesLayout.findViewById(R.id.pack_dat_details);
            this.packageDetailsScroll = (ScrollView)this.packagesLayout.findViewById(R.id.pack_dat_details_scroll);
            this.packageMoreImage.setOnClickListener(new PackDetailsClickListener(this));
            // One listener for all purchase rows. showPurchaseOptions attaches it to each row or
            // button, and each of those carries a PackageData tag.
            this.itemClickListener = new PackSubscribeClickListener(this);
            this.promoCodeButton = (Button)this.promoCodeLayout.findViewById(R.id.promocodeactivate);
            this.promoCodeInput = (EditText)this.promoCodeLayout.findViewById(R.id.promocode);
            this.promoCodeButton.setOnClickListener(new CodeSubmitClickListener(this));
        } else
        if(title.equalsIgnoreCase(Common.HELP))
        {
            // Help and information build the same help layout with JavaScript enabled, and
            // selectItem decides which page loads into it.
            this.helpLayout = (RelativeLayout)this.inflater.inflate(R.layout.help, null);
            this.webView = (WebView)this.helpLayout.findViewById(R.id.webView);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webViewProgress = (ProgressBar)this.helpLayout.findViewById(R.id.webViewProgressBar);
            this.webView.setWebViewClient(this.webViewClient);
        } else
        if(title.equalsIgnoreCase(Common.CONTACT))
        {
            this.contactDetailsLayout = (RelativeLayout)this.inflater.inflate(R.layout.contactdetails, null);
            RadioGroup contactRadioGroup = (RadioGroup)this.contactDetailsLayout.findViewById(R.id.contactdetailsgroup);
            applyStyle(contactRadioGroup);
            contactRadioGroup.setOnCheckedChangeListener(new ContactDetailsCheckedListener(this));
            this.contactDetailsScroll = (ScrollView)this.contactDetailsLayout.findViewById(R.id.contactdetailsscroll);
            // The contact form gets its own copy of the help layout, and webView now points into
            // it, so the form URL loads there rather than in helpLayout.
            this.contactFormLayout = (RelativeLayout)this.inflater.inflate(R.layout.help, null);
            this.webView = (WebView)this.contactFormLayout.findViewById(R.id.webView);
            this.webViewProgress = (ProgressBar)this.contactFormLayout.findViewById(R.id.webViewProgressBar);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebViewClient(this.webViewClient);
        } else
        if(title.equalsIgnoreCase(Common.INFORMATION))
        {
            this.helpLayout = (RelativeLayout)this.inflater.inflate(R.layout.help, null);
            this.webView = (WebView)this.helpLayout.findViewById(R.id.webView);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webViewProgress = (ProgressBar)this.helpLayout.findViewById(R.id.webViewProgressBar);
            this.webView.setWebViewClient(this.webViewClient);
        } else
        if(title.equalsIgnoreCase(Common.PROFILE))
        {
            this.profileLayout = (RelativeLayout)this.inflater.inflate(R.layout.profilesetting, null);
            SharedPreferences sharedPref = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
            String clearChannelPref = sharedPref.getString(this.activity.getString(R.string.SettingScreenClearMsisdnSelection), null);
            boolean clearMSISDNSelected = false;
            // Only a stored "1" checks the clear-number box. Any other value, or none, leaves it
            // unchecked.
            if((clearChannelPref != null) && (clearChannelPref.equalsIgnoreCase("1")))
            {
                clearMSISDNSelected = true;
            }
            TextView mobileNumberView = (TextView)this.profileLayout.findViewById(R.id.profilemobilenumber);
            mobileNumberView.setText(EngineState.getInstance().msisdn);
            TextView disclaimer = (TextView)this.profileLayout.findViewById(R.id.disclaimer);
            this.profileWebView = (WebView)this.profileLayout.findViewById(R.id.webView1);
            disclaimer.setOnClickListener(new DisclaimerClickListener(this));
            CheckBox clearMSISDNCheckBox = (CheckBox)this.profileLayout.findViewById(R.id.profileBox);
            if(clearMSISDNSelected)
            {
                clearMSISDNCheckBox.setChecked(true);
            } else
            {
                clearMSISDNCheckBox.setChecked(false);
            }
            // As with notifications, a click listener is used, so setting the initial state above
            // does not fire it.
            clearMSISDNCheckBox.setOnClickListener(new ClearSelectionClickListener(this, clearMSISDNCheckBox));
        }
        this.vodHeading.setText(title);
        this.packageData.inflater = this.inflater;
        // A new adapter, with no callback, is built and bound on every call, which drops the
        // previous adapter and its data.
        this.packageAdapter = new PackageAdapter(this.activity);
        this.packageAdapter.setCallback(null);
        this.packageAdapter.setData(this.packageData);
        this.packageAdapter.setImageLoader(this.imageLoader);
        this.channelGallery.setAdapter(this.packageAdapter);
        // Always ends with the gallery visible, even when the list is empty.
        setContentVisible(false);
    }
    
    /**
     * Appends one row per purchase option map to packageDetailsLayout without clearing it first,
     * so callers clear it. An option whose id equals the pack's subscribed purchase id, while
     * subscribed is "true", gets an unsubscribe row with days left. Every other option gets a
     * clickable subscribe row.
     */
    public final void showPurchaseOptions(final PackageData pack, List purchaseDataList)
    {
    	hasSubscription = false;
    	selectedPurchaseDataId = null;
        for(int i = 0; i < purchaseDataList.size(); i++)
        {
            // These writes go onto the caller's pack object, so after the loop it holds the last
            // option's id, type and terms.
            pack.purchaseDataId = (String)((HashMap)purchaseDataList.get(i)).get("PURCHASEDATA_ID_NAME");
            pack.subscriptionType = (String)((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_TYPE");
            pack.termsOfUse = (String)((HashMap)purchaseDataList.get(i)).get("TOU_TERMSOFUSETEXT");
            String title = "";
            // SUBSCRIPTION_PERIOD holds an ISO 8601 duration: P1M gives "(Monthly)", P7D gives
            // "(Weekly)" and P1D gives "(Daily)". Any other or missing value leaves the suffix
            // empty, so the row name ends in a space.
            if((((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P1M")))
            {
                title = "(Monthly)";
            } else
            if((((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P7D")))
            {
                title = "(Weekly)";
            } else
            if((((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P1D")))
            {
                title = "(Daily)";
            }
            if((pack.subscribed != null) && (pack.subscribed.equalsIgnoreCase("true")) && (pack.subscribedPurchaseId != null) && (pack.subscribedPurchaseId.equalsIgnoreCase(pack.purchaseDataId)))
            {
                String subMessage = "";
                long endTime = -1L;
                long currentTime = EngineUtils.currentTimeSeconds();
                List fields = new ArrayList();
                fields.add("END_TIME");
                try
                {
                    // Uses the first SUBSCRIPTION_DETAILS row for this pack. Its END_TIME,
                    // compared with the current time in seconds, gives the days left.
                    List subDetailsList = dataService.querySync("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", pack.itemId, fields);
                    if((subDetailsList != null) && (subDetailsList.size() > 0))
                    {
                        SubscriptionDetail subDetails = (SubscriptionDetail)subDetailsList.get(0);
                        if(subDetails != null)
                        {
                            endTime = subDetails.endTime;
                        }
                    }
                    int daysLeft = -1;
                    if(endTime != -1L)
                    {
                        // Integer division by 86400 seconds truncates: 3 days and 5 hours left is
                        // 277200 seconds, which shows 3.
                        daysLeft = (int)((endTime - currentTime) / 86400L);
                    }
                    // When the remaining time rounds down to 0 days, or no end time is found,
                    // subMessage stays empty and the days-left line is blank.
                    if(daysLeft > 0)
                    {
                        subMessage = this.activity.getString(R.string.UnsubscribeRemaningDaysMsg1) + daysLeft + this.activity.getString(R.string.UnsubscribeRemaningDaysMsg2) + this.activity.getString(R.string.UnsubscribeRemaningDaysMsg3);
                    }
                }
                catch(Exception exception)
                {
                    // Any failure in the lookup only loses the days-left text, and the row is
                    // still drawn.
                    exception.printStackTrace();
                }
                RelativeLayout unsubscribeLayout = (RelativeLayout)this.inflater.inflate(R.layout.overflowmenu_packages_unsubscribe, null);
                this.unsubscribeName = (TextView)unsubscribeLayout.findViewById(R.id.pdata_name);
                this.unsubscribeDescription = (TextView)unsubscribeLayout.findViewById(R.id.pdata_dec);
                this.daysLeftText = (TextView)unsubscribeLayout.findViewById(R.id.pdata_daysleft);
                daysLeftText.setText(subMessage);
                this.unsubscribeButton = (Button)unsubscribeLayout.findViewById(R.id.unsubscribe);
                this.unsubscribeName.setText(pack.name + " " + title);
                this.unsubscribeDescription.setText((CharSequence)((HashMap)purchaseDataList.get(i)).get("DESCRIPTION"));
                // The click tag is a new object holding this row's ids, so the handler sees this
                // option even after later rows overwrite pack.
                PackageData packData = new PackageData();
                packData.name = pack.name;
                packData.subscribed = pack.subscribed;
                packData.purchaseDataId = (String)((HashMap)purchaseDataList.get(i)).get("PURCHASEDATA_ID_NAME");
                packData.itemId = pack.itemId;
                unsubscribeLayout.setTag(packData);
                this.unsubscribeButton.setTag(packData);
                // On an unsubscribe row only the button responds to clicks, whereas a subscribe
                // row responds as a whole.
                this.unsubscribeButton.setOnClickListener(this.itemClickListener);
                this.packageDetailsLayout.addView(unsubscribeLayout);
                applyStyle(unsubscribeLayout);
                hasSubscription = true;
                // Recorded for the option found subscribed. When no option matches, both keep the
                // reset values set at the top of the method.
                selectedPurchaseDataId = pack.purchaseDataId;
            } else
            {
                LinearLayout subscribeLayout = (LinearLayout)this.inflater.inflate(R.layout.overflowmenu_packages_subscribe, null);
                this.subscribeName = (TextView)subscribeLayout.findViewById(R.id.pdata_name);
                this.subscribeDescription = (TextView)subscribeLayout.findViewById(R.id.pdata_dec);
                this.subscribeName.setText(pack.name + " " + title);
                this.subscribeDescription.setText((CharSequence)((HashMap)purchaseDataList.get(i)).get("DESCRIPTION"));
                // Unlike the unsubscribe tag, this one also carries the subscription type and the
                // terms of use text of this option.
                PackageData packData = new PackageData();
                packData.name = pack.name;
                packData.subscribed = pack.subscribed;
                packData.purchaseDataId = (String)((HashMap)purchaseDataList.get(i)).get("PURCHASEDATA_ID_NAME");
                packData.itemId = pack.itemId;
                packData.subscriptionType = (String)((HashMap)purchaseDataList.get(i)).get("SUBSCRIPTION_TYPE");
                packData.termsOfUse = (String)((HashMap)purchaseDataList.get(i)).get("TOU_TERMSOFUSETEXT");
                subscribeLayout.setTag(packData);
                subscribeLayout.setOnClickListener(this.itemClickListener);
                this.packageDetailsLayout.addView(subscribeLayout);
                applyStyle(subscribeLayout);
            }
        }
    }
    
    /**
     * Sets the msisdn tag from resources when a number is known, then asks the subscription
     * manager to unsubscribe the pack by itemId. The confirm flag and the pack are handed to
     * SubscriptionResultListener.
     */
    public final void confirmUnsubscribe(final PackageData packageData, final boolean confirm)
    {
        if(EngineState.getInstance().msisdn != null)
        {
            EngineState.getInstance().msisdnTag = activity.getString(R.string.msisdnTag);
        }  
        
        this.subscriptionManager.unsubscribe(packageData.itemId, new SubscriptionResultListener(this, confirm, packageData));
    } 
    
    /**
     * flag false shows the full list. flag true shows only packs whose subscribed flag is "true",
     * through a new PackageData wrapper, leaving packageData as it is. With no subscribed packs,
     * the no-content message replaces the gallery and the adapter keeps its previous data.
     * Afterwards the detail panel is redrawn for whatever pack the gallery has selected.
     */
    protected final void refreshSelection(boolean flag)
    {
        List packageList = new ArrayList();
        showProgress();
        if(!flag)
        {
            setContentVisible(false);
            packageAdapter.setData(packageData);
        } else
        {
            PackageData packagedata = new PackageData();
            // The wrapper shares the original pack objects and the inflater, so later flag changes
            // on those objects show in both lists.
            packagedata.inflater = packageData.inflater;
            for(int i = 0; i < packageData.packages.size(); i++)
            {
                PackageData tempPackData = (PackageData)packageData.packages.get(i);
                if((tempPackData.subscribed != null) && (tempPackData.subscribed.equalsIgnoreCase("true")))
                {
                    packageList.add(tempPackData);
                }
            }
            if(packageList.size() == 0)
            {
                setContentVisible(true);
            } else
            {
                setContentVisible(false);
                packagedata.packages = packageList;
                packageAdapter.setData(packagedata);
            }
        }
        packageAdapter.notifyDataSetChanged();
        int position = channelGallery.getSelectedItemPosition();
        PackageData packData = null;
        // Any exception from the lookup leaves packData null, and the panel is then left as it
        // was.
        try
        {
            packData = packageAdapter.getPackage(position);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        if(packData != null)
        {
            descriptionContainer.removeAllViews();
            // Same rule as selectItem: the "Subscription Code" genre gets the promo code form
            // instead of pack details.
            if((packData.genreName != null) && (packData.genreName.equalsIgnoreCase("Subscription Code")))
            {
                descriptionContainer.addView(promoCodeLayout);
                hideProgress();
            } else
            {
                descriptionContainer.addView(packagesLayout);
                if(packData.name != null)
                {
                    packageName.setText(packData.name);
                }
                if(packData.description != null)
                {
                    packageDescription.setText(packData.description);
                }
                if(packData.genreName != null)
                {
                    genreNameHeading.setText(packData.genreName);
                } else
                {
                    genreNameHeading.setText("");
                }
                if(packData.imageUrl != null)
                {
                    ImageRequest platformImageRequest = new ImageRequest();
                    platformImageRequest.defaultImageResId = R.drawable.default_vodafone;
                    EngineUtils.prepare(activity);
                    platformImageRequest.url = Common.getImageUrl(packData.imageUrl);
                    platformImageRequest.imageView = packageImage;
                    imageLoader.loadImage(platformImageRequest);
                }
                // Loads the options of the selected pack. Unlike selectItem, this path does not
                // touch row genre labels or selectedView.
                loadPackageInfo(packData);
            }
        }
    }    
    
    /**
     * Builds the purchase URL, records the pack, marks a subscription as in progress and opens
     * SubscriptionWebView with that URL. Exceptions from the launch are caught and dropped.
     */
    public final void startSubscription(final PackageData pack)
    {  
       if(EngineState.getInstance().msisdn != null)
        {
           EngineState.getInstance().msisdnTag = activity.getString(R.string.msisdnTag);
        }
        // No separator is added before purchaseItemID, so SUBSCRIPTION_URL has to end with one.
        // For item P1 and option D2, the text after it is
        // purchaseItemID=P1&purchaseDataID=D2&mode=APP_CLIENT.
        subscriptionUrl=Common.SUBSCRIPTION_URL +"purchaseItemID="+pack.itemId+"&purchaseDataID="+pack.purchaseDataId+"&mode=APP_CLIENT";

  try
            {
                hideProgress();
                purchaseItemId = pack.itemId;
            	// Set before the web flow starts. purchaseItemId, set just above, records which
            	// pack the flow was started for.
            	MainActivity.subscriptionInProgress = true;
				Intent launchIntent = new Intent(activity, SubscriptionWebView.class);
				Bundle b = new Bundle();
				b.putString("SERVICE_ID_NAME", subscriptionUrl);
				launchIntent.putExtras(b);
                // Started through the hosting activity, so that activity's onActivityResult, not
                // this view, receives the result with request code 1000.
                activity.startActivityForResult(launchIntent, 1000);
            }
            catch(Exception exception)
            {
            }
    		
    }        
    
    @Override
	public final void onClose() {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        
        setContentVisible(false);
        selectedPackages.clear();
        subscribedChannelsCheckBox.setOnCheckedChangeListener(null);
        subscribedChannelsCheckBox.setChecked(false);
        subscribedChannelsCheckBox.setOnCheckedChangeListener(subscribedCheckedListener);
        super.onClose();
	}
    
    @Override
	public final void onResume()
    {
        super.onResume();
    }
    
    @Override
	public final void initViews()
    {
        descriptionContainer = (LinearLayout)rootView.findViewById(R.id.overflow_settings_decription);
	    // The panel height is three quarters of the screen width, so a 720-pixel wide screen gives
	    // a 720 by 540 panel.
	    int height = Math.round(Common.getScreenWidth() * 3 / 4);

        descriptionContainer.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenWidth(), height));
        noContentLayout = (LinearLayout)rootView.findViewById(R.id.nocontentLayout);
        itemSelectedLayout = (LinearLayout)rootView.findViewById(R.id.itemSelectedLayout);
        gallerySelectorImage = (ImageView)rootView.findViewById(R.id.galleryselector);
        channelGallery = (Gallery)rootView.findViewById(R.id.showlist);
        // The gallery does not report item selections while flinging, only once it settles, so
        // selection handling is not run for every item that passes.
        channelGallery.setCallbackDuringFling(false);
        subscribedChannelsCheckBox = (CheckBox)rootView.findViewById(R.id.showsubscribedchannelsckb);
        // The subscribed filter starts hidden, and only the packages branch of showContent shows
        // it.
        subscribedChannelsCheckBox.setVisibility(View.GONE);
        subscribedChannelsText = (TextView)rootView.findViewById(R.id.showsubscribedchannelstv);
        subscribedChannelsText.setVisibility(View.GONE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Shift the gallery left so the first item lines up with the left spacing
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)channelGallery.getLayoutParams();
        int itemWidth = (int)activity.getResources().getDimension(R.dimen.channel_gallery_iteam_width);
        int leftSpacing = (int)activity.getResources().getDimension(R.dimen.gallery_leftspacing);
        // With a 720-pixel screen, 200-pixel items and 20-pixel left spacing, the left margin is
        // -(720 - 200 - 20) = -500 pixels.
        marginLayoutParams.setMargins(-(displaymetrics.widthPixels - itemWidth - leftSpacing), marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        genreSelectionInner = (RelativeLayout)rootView.findViewById(R.id.generselectioninner);
        vodHeadingSelection = (RelativeLayout)rootView.findViewById(R.id.vodheadingselection);
        vodHeading = (TextView)rootView.findViewById(R.id.vodheading);
        genreSelector = (LinearLayout)rootView.findViewById(R.id.genreselector);
        genreNameHeading = (TextView)rootView.findViewById(R.id.chammel_genre_name_hedding);    
        blankSpaceLayout = (LinearLayout) rootView.findViewById(R.id.blankspace);             
        // The blank space is only made visible here, following the engine flag. Otherwise it keeps
        // the visibility set by the layout.
        if(EngineState.getInstance().showBlankSpace)
        {
            blankSpaceLayout.setVisibility(View.VISIBLE);
        } 
    }
}
