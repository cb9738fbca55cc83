/*
 * Runs one tick of the ad skip countdown on the main thread. Each call adds one to
 * Common.adSkipCounted until it equals Common.adSkipTime. At that point it shows the adSkip image
 * and cancels adSkipTimer, so no further ticks run.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.apalya.android.engine.data.config.EngineConfig;
import com.platfrom.utils.Common;

final class AdSkipTimerRunnable implements Runnable {
    final AdSkipTimerTask task;

    AdSkipTimerRunnable(final AdSkipTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (EngineConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "skip time:" + Common.adSkipTime + "  skip time counted:" + Common.adSkipCounted);
        }
        // With adSkipTime 3 and the count reset to 0, ticks one to three raise the count to 3, and
        // the fourth tick shows the button.
        if (Common.adSkipCounted != Common.adSkipTime) {
            Common.adSkipCounted++;
        } else {
            this.task.preparer.movies.adSkipButton = (ImageView) this.task.preparer.movies.adLayout.findViewById(R.id.adSkip);
            this.task.preparer.movies.adSkipButton.setVisibility(View.VISIBLE);
            this.task.preparer.movies.adSkipTimer.cancel();
        }
    }
}
