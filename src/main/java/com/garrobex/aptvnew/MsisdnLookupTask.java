/*
 * Looks up the device's subscriber number off the UI thread, then acts on the result on the UI
 * thread. doInBackground posts MsisdnLookupProgressRunnable to the UI thread and stores the result
 * of the activity's sendDummyRequest in activity.dummyRequestMsisdn. onPostExecute reads that
 * shared field and does one of three things: it shows a network alert, or calls noMsisdnAlert for
 * "NOMSISDN", or saves the number and calls onMsisdnSaved. The activity's progressDialog field is
 * dismissed by both steps.
 */
package com.garrobex.aptvnew;

import android.os.AsyncTask;
import android.util.Log;

import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.model.state.EngineState;

import java.util.HashMap;
import java.util.Map;

final class MsisdnLookupTask extends AsyncTask
{

    final AptvNew activity;

    MsisdnLookupTask(AptvNew activity)
    {
		super();
		 this.activity = activity;
    }

   @Override
protected final  Object doInBackground(Object... params)
    {
        return doDummyRequest();
    }

   @Override
protected final void onPostExecute(Object obj)
    {
    	if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
    	
    	// A null here means the request returned null. If it threw, the field keeps whatever value
    	// it held before.
    	if(activity.dummyRequestMsisdn==null)
    	{
    		activity.showAlert(activity.getString(R.string.NetworkError), activity.getString(R.string.couldnotconnect));
    	}else if(activity.dummyRequestMsisdn.equalsIgnoreCase("NOMSISDN"))
    	{
    		activity.noMsisdnAlert();
    	}
    	else if(activity.dummyRequestMsisdn!=null && activity.dummyRequestMsisdn.length()>0){
    		// The chained assignment gives the engine state and the session the same number.
    		EngineState.getInstance().msisdn = sessionData.getInstance().msisdn = activity.dummyRequestMsisdn;
    		final Map valuesMap = new HashMap();
    		valuesMap.put("IMSI", activity.telephonyManager.getSubscriberId());
    		valuesMap.put("MSISDN", sessionData.getInstance().msisdn);

    		activity.dbOperator.updateTable("APPLICATIONCONFIGTABLE",valuesMap);
    		if(sessionData.getInstance().isDebugMode)Log.i("AptvNew", "Saving msisdn "+sessionData.getInstance().msisdn);
    		if(sessionData.getInstance().isDebugMode)Log.i("AptvNew", "Saving IMSI "+activity.telephonyManager.getSubscriberId());
    		activity.onMsisdnSaved();
    	}
    }

    private Void doDummyRequest()
    {
        try
        {
            activity.runOnUiThread(new MsisdnLookupProgressRunnable(this));
            // Exceptions are caught below, so failures reach onPostExecute only through the value
            // of this field.
            activity.dummyRequestMsisdn = activity.sendDummyRequest();
            if (sessionData.getInstance().isDebugMode)
            Log.i("AptvNew","msisdnfromdummyReruest is   :" + activity.dummyRequestMsisdn);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(activity.progressDialog!=null)
        activity.progressDialog.dismiss();
       
        // This always returns null, so the outcome travels through activity fields and not through
        // the task result.
        return null;
    }
}
