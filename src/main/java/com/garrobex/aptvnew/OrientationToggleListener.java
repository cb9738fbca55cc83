/*
 * Toggles the orientation lock from the lock button. A locked screen goes back to sensor-driven
 * rotation and shows the unlocked icon. An unlocked screen is pinned to landscape and shows the
 * locked icon.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

final class OrientationToggleListener implements View.OnClickListener {
    final  MoviesView movies;

    OrientationToggleListener(final MoviesView movies) {
        this.movies = movies;
    }

    @Override
    public final void onClick(final View view) {
        if (movies.orientationLocked) {
            ((Activity) movies.context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            movies.lockButton
                    .setImageResource(R.drawable.icon_unlocked);
        } else {
            ((Activity) movies.context)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            movies.lockButton
                    .setImageResource(R.drawable.icon_locked);
        }
        // The flag flips after the branch, so the branch always reads the state from before this
        // click.
        movies.orientationLocked = !movies.orientationLocked;
    }
}
