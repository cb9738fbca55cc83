/*
 * Opens the ad's click URL in an external viewer when the click-info label is tapped. Before
 * launching, it sets Common.clickInfoFlag, so AdPreparedListener treats a later prepare as a
 * resume: it seeks to the saved position and skips impressions. It also sends the "onclick"
 * tracker if the ad defines one.
 */
package com.garrobex.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.Tracker;
import com.platfrom.data.TrackerClient;
import com.platfrom.utils.Common;

final class ClickThroughListener implements View.OnClickListener
{
  
final AdPreparedListener prepared;
@Override
public final void onClick(View v)
{
  if (EngineState.getInstance().debugEnabled) {
    Log.d("vdopia", "need to open click url in native browser");
  }
  // With no click URL, the tap does nothing and the flag stays unchanged.
  if (prepared.screen.adData.clickUrl != null)
  {
    Common.clickInfoFlag = true;
    if (prepared.screen.adData.apalyaTrackers.containsKey("onclick"))
    {
      if (EngineState.getInstance().debugEnabled) {
        Log.d("vdopia", "sending tvco tracker of onclick");
      }
      TrackerClient.send(((Tracker) prepared.screen.adData.apalyaTrackers.get("onclick")).url, prepared.screen.context);
      ((Tracker) prepared.screen.adData.apalyaTrackers.get("onclick")).sent = true;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The context is cast to Activity to start the view intent, so a context that is not an
    // Activity would throw ClassCastException.
    intent.setData(Uri.parse(prepared.screen.adData.clickUrl));
    ((Activity)prepared.screen.context).startActivity(intent);
  }
}
ClickThroughListener(AdPreparedListener prepared)
{
	this.prepared = prepared;
}
}
