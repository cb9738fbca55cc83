/*
 * Starts a prepared ad and wires up its on-screen controls. When the ad player is ready, it stops
 * the ad timeout timer, starts a one-second skip countdown if the ad has a skip offset, hides the
 * loading views, and attaches the skip and click-through listeners. Those listeners share this
 * object to reach the screen and the access info. Impressions and trackers keyed "0" go out only
 * on a first start, not when Common.clickInfoFlag marks a resume after a click-through.
 */
package com.garrobex.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;
import com.platfrom.utils.Common;

import java.util.Timer;

final class AdPreparedListener implements MediaPlayer.OnPreparedListener
{
  /**
   * Passed to playContent when the ad is skipped, and to endAd when the ad reports no duration.
   */
  final AccessInfoData accessInfo;
  AdPreparedListener(ContentView screen, AccessInfoData accessInfo)
  {
	  this.screen = screen;
	  this.accessInfo = accessInfo;
  }
  final ContentView screen;
  @Override
  public final void onPrepared(MediaPlayer mp)
  {
	  if (EngineState.getInstance().debugEnabled)
	  {
	    Log.d("vdopia", "startPlayer onPrepared");
	  }
	  // The ad is ready, so the pending timeout is stopped before playback begins.
	  if (screen.adTimeoutTimer != null) {
	    screen.adTimeoutTimer.cancel();
	  }
	  if (screen.adData.skipOffset != null)
	  {
	    try
	    {
	      // Example: with a skip offset of "5" and 2 seconds already counted, adSkipTime becomes
	      // 3, the offset is rewritten to "3", and the count is reset to 0 so SkipTickRunnable
	      // counts from zero again. A non-numeric offset throws before any assignment, which
	      // leaves both values unchanged.
	      Common.adSkipTime = (Integer.parseInt(screen.adData.skipOffset) - Common.adSkipCounted);
	      screen.adData.skipOffset = ("" + Common.adSkipTime);
	      Common.adSkipCounted = 0;
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    // The timer is created even when parsing failed. Its task first fires one second after
	    // scheduling and then every second, and SkipTickRunnable cancels it through
	    // screen.adSkipTimer.
	    screen.adSkipTimer = new Timer();
	    try
	    {
	      if (EngineState.getInstance().debugEnabled) {
	        Log.d("vdopia", "started the ad skip timer value " + Common.adSkipTime);
	      }
	      screen.adSkipTimer.schedule(new SkipTimerTask(this),1000L, 1000L);
	    }
	    catch (Exception e)
	    {
	      if (EngineState.getInstance().debugEnabled) {
	        Log.e("vdopia", "exception while creating ad skip timer");
	      }
	      e.printStackTrace();
	    }
	  }
	  screen.progressBar.setVisibility(View.GONE);
	  screen.progressLabel.setVisibility(View.GONE);
	  screen.rootView.findViewById(R.id.textView1).setVisibility(View.GONE);
	  screen.fingerprintView = ((TextView)screen.rootView.findViewById(R.id.fingerprint1));
	  screen.adSkipLayout.setOnClickListener(new AdCloseClickListener(this));
	  screen.clickInfoView = ((TextView)screen.rootView.findViewById(R.id.clickinfo));
	  screen.clickInfoView.setOnClickListener(new ClickThroughListener(this));
	  if (EngineState.getInstance().debugEnabled) {
	    Log.d("vdopia", "clickinfo_flag:" + Common.clickInfoFlag + " clickinfo_currentposition:" + Common.clickInfoPosition);
	  }
	  // A resume after ClickThroughListener set clickInfoFlag does not resend the impression.
	  if (!Common.clickInfoFlag)
	  {
	    if (EngineState.getInstance().debugEnabled) {
	      Log.d("vdopia", "sending impressesions");
	    }
	    TrackerClient.send(screen.adData.impressionUrl, screen.context);
	  }
	  // Resume the ad where it stopped after the click-through was opened
	  if (Common.clickInfoFlag) {
	    screen.adPlayer.seekTo(Common.clickInfoPosition);
	  }
	  screen.adPlayer.start();
	  int adDuration = screen.adPlayer.getDuration();
	  if (EngineState.getInstance().debugEnabled) {
	    Log.d("vdopia", "adDuration:" + String.valueOf(adDuration));
	  }
	  // A duration of -1 skips tracking and overlays and calls endAd with the access info.
	  if (adDuration != -1)
	  {
	    if (!Common.clickInfoFlag) {
	      // Setting the sent flag on each Tracker keeps tracker "0" from being sent a second time
	      // if onPrepared runs again.
	      if ((screen.adData.trackers.containsKey("0")) && (!((Tracker) screen.adData.trackers.get("0")).sent))
	      {
	        if (EngineState.getInstance().debugEnabled) {
	          Log.d("vdopia", "sending tracker of:0");
	        }
	        TrackerClient.send(((Tracker) screen.adData.trackers.get("0")).url, screen.context);
	        ((Tracker) screen.adData.trackers.get("0")).sent = true;
	      }
	    }
	    if ((!Common.clickInfoFlag) && (screen.adData.apalyaTrackers
	      .containsKey("0")) && (!((Tracker) screen.adData.apalyaTrackers
	      .get("0")).sent))
	    {
	      if (EngineState.getInstance().debugEnabled) {
	        Log.d("vdopia", "sending tvco tracker of:0");
	      }
	      TrackerClient.send(((Tracker) screen.adData.apalyaTrackers.get("0")).url, screen.context);
	      ((Tracker) screen.adData.apalyaTrackers.get("0")).sent = true;
	    }
	    // The remaining trackers are timed from the ad duration by Common.scheduleTrackers, and
	    // the screen keeps the returned timer.
	    screen.adTrackerTimer = Common.scheduleTrackers(adDuration, screen.adData, screen.context);
	    if (screen.fingerprintView != null)
	    {
	      screen.fingerprintView.setVisibility(View.VISIBLE);
	      screen.fingerprintView.setText(screen.adData.fingerprint);
	    }
	    if (screen.clickInfoView != null)
	    {
	      screen.clickInfoView.setVisibility(View.VISIBLE);
	      screen.clickInfoView.setText(screen.adData.clickInfo);
	    }
	  }
	  else
	  {
	    ContentView.endAd(screen, accessInfo);
	  }
  }
}
