/*
 * Runs once per second on the main thread and counts seconds toward Common.adSkipTime. When the
 * count reaches that value, the skip image is shown and the skip timer is cancelled; otherwise the
 * count goes up by one. Example: with adSkipTime 3, the counts go 1, 2 and 3, and the button
 * appears on the fourth tick.
 */
package com.garrobex.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.utils.Common;

final class SkipTickRunnable implements Runnable
{
  final SkipTimerTask timerTask;
@Override
  public final void run()
  {
	if (EngineState.getInstance().debugEnabled) {
		Log.d("vdopia", "skip time:" + Common.adSkipTime + "  skip time counted:" + Common.adSkipCounted);
	}
	// Show the skip button once the counted seconds reach the skip time
	if (Common.adSkipCounted == Common.adSkipTime)
	{
		timerTask.owner.screen.adSkipImage = ((ImageView)timerTask.owner.screen.rootView.findViewById(R.id.adSkip));
		timerTask.owner.screen.adSkipImage.setVisibility(View.VISIBLE);
		timerTask.owner.screen.adSkipTimer.cancel();
	}
	else
	{
		Common.adSkipCounted += 1;
	}
  }
SkipTickRunnable(SkipTimerTask timerTask)
{
	this.timerTask = timerTask;
}
}
