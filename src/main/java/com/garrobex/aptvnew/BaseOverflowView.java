/*
 * Shared base for the screens hosted in MainActivity's content frame. The constructor casts the
 * context to Activity, so a screen can only be built from an activity, and it creates the screen's
 * own image loader and engine service objects. Subclasses inflate rootView and implement
 * initViews. The popup and progress helpers keep at most one of each open, and onClose tears both
 * down when the screen is replaced.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apalya.android.engine.core.RequestHandler;
import com.apalya.android.engine.core.SubscriptionManager;
import com.apalya.android.engine.core.db.DataService;
import com.apalya.android.engine.core.net.ImageLoader;
import com.platfrom.data.StateData;

/**
 * Base of the screens MainActivity shows in its content frame. It holds the hosting activity,
 * the engine services, one popup and one progress dialog.
 */
public abstract class BaseOverflowView {
    public Context context;
    public Activity activity;
    public LayoutInflater inflater;
    public View rootView;
    ImageLoader imageLoader;
    DataService dataService;
    SubscriptionManager subscriptionManager;
    RequestHandler requestHandler;
    PopupWindow popup;
    ProgressDialog progress;

    public BaseOverflowView(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(context);
        this.dataService = new DataService(context);
        this.subscriptionManager = new SubscriptionManager(context);
        this.requestHandler = new RequestHandler(context);
    }

    /**
     * Replaces any open popup. A null anchor centres the popup on rootView, or on the window when
     * rootView is not attached.
     */
    void showPopup(View content, View anchor) {
        // Closing first keeps one popup per screen. Without it, the earlier window would stay on
        // screen with no reference left to dismiss it.
        closePopup();
        // A view can have only one parent, so content that already sits in a layout or an earlier
        // popup is detached before the new window takes it.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Focusable true lets the popup take touches and the back key.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set because PopupWindow reacts to outside touches and dismisses
        // on them only when it has one.
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popup.setOutsideTouchable(true);
        if (anchor != null) {
            popup.showAsDropDown(anchor);
        } else {
            // Showing at a view needs that view's window token. An unattached rootView has none,
            // so the decor view is used instead.
            View parent = (rootView != null && rootView.getWindowToken() != null) ? rootView : activity.getWindow().getDecorView();
            popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    void closePopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    void showProgress() {
        // Built lazily on first use and reused on later calls.
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setMessage(activity.getString(R.string.main_loading));
        }
        // Skipped when the dialog already shows or when the activity is finishing, because a
        // dialog window cannot attach then.
        if (!progress.isShowing() && !activity.isFinishing()) {
            progress.show();
        }
    }

    void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Gives every TextView in the tree (buttons, checkboxes and radio buttons included) the
     * screens' text colour.
     */
    void applyStyle(View view) {
        // TextViews are recoloured, groups are walked recursively, and any other view is left as
        // it is.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyStyle(group.getChildAt(i));
            }
        }
    }

    void styleCheckBox(CheckBox checkBox) {
        checkBox.setTextColor(Color.WHITE);
    }

    /**
     * The base failure handling only hides the progress dialog.
     */
    void onRequestFailed() {
        hideProgress();
    }

    /**
     * Screens that react to app state changes override this. The base does nothing.
     */
    void onStateChanged(StateData data) {
    }

    /**
     * Called when MainActivity puts another screen in place of this one.
     */
    void onClose() {
        // Both are dismissed so that no window outlives the replaced screen.
        closePopup();
        hideProgress();
    }

    /**
     * Called from MainActivity.onResume for the screen on show. The base does nothing.
     */
    void onResume() {
    }

    abstract void initViews();
}
