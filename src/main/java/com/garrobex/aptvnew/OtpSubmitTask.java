/*
 * Sends the entered number and one-time code to the server off the UI thread, then interprets the
 * ';'-separated reply on the UI thread. sendRequest shows a progress dialog through
 * ProgressDialogRunnable and stores the reply in activity.otpResponse. onPostExecute branches on
 * the reply's prefix. For SUCCESS it saves the verified number to the engine, session and config
 * table, closes otpDialog and calls onMsisdnSaved. For EXPIRED, FAILED and INVALID it toasts a
 * message taken from the reply or a default. Any other reply gets a generic toast.
 */
package com.garrobex.aptvnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.model.state.EngineState;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

final class OtpSubmitTask extends AsyncTask
{

    final AptvNew activity;

    OtpSubmitTask(AptvNew activity)
    {
		super();
		 this.activity = activity;
    }

   @Override
protected final  Object doInBackground(Object... params)
    {
        return sendRequest();
    }

   @Override
protected final void onPostExecute(Object obj)
    {
    	if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
    	
    	// A null reply after a request that threw keeps the previous field value, so this branch
    	// shows only when submitOtp returned null.
    	if(activity.otpResponse==null)
    	{
    		activity.showAlert(activity.getString(R.string.NetworkError), activity.getString(R.string.RequestResponseMsg2));
    	}else if(activity.otpResponse!=null && activity.otpResponse.length()>0){
    		
    		// Only SUCCESS and EXPIRED drop the saved APTV_OTP_USER_MSISDN preference. FAILED and
    		// INVALID keep it. commit writes the change before the branches below run.
    		if(activity.otpResponse.startsWith("SUCCESS") || activity.otpResponse.startsWith("EXPIRED"))
    		{
    			 if(sessionData.getInstance().isDebugMode)Log.i("AptvNew","APTV_OTP_USER_MSISDN1:"+activity.preferences.getString("APTV_OTP_USER_MSISDN", null)+"*");
    			 SharedPreferences.Editor editor = activity.preferences.edit();
    	            editor.remove("APTV_OTP_USER_MSISDN");
    	            editor.commit();
    	            if(sessionData.getInstance().isDebugMode)Log.i("AptvNew", "continue btn msisdnfromuser:"+activity.msisdnInput.getText().toString()+"*");
    	            if(sessionData.getInstance().isDebugMode)Log.i("AptvNew","APTV_OTP_USER_MSISDN2:"+activity.preferences.getString("APTV_OTP_USER_MSISDN", null)+"*");
    		}
    		
    		
    		if(activity.otpResponse.startsWith("SUCCESS"))
    		{
    			// The response is a ';'-separated list; the msisdn follows each key
    			StringTokenizer st = new StringTokenizer(activity.otpResponse, ";");
    			
    			// Tokens are read in pairs, so verifiedMsisdn ends as the second token of the last
    			// pair. For example, "SUCCESS;A" gives "A". A token with no pair after it is skipped.
    			while(st.hasMoreElements())
        		{
        			
        			st.nextElement();
        				
        			if(st.hasMoreElements())
        			activity.verifiedMsisdn = st.nextElement().toString();
        		}
    			// verifiedMsisdn is only assigned when a pair is found, so a bare "SUCCESS" leaves
    			// any earlier value in place.
    			if(activity.verifiedMsisdn!=null)
    			{
    				EngineState.getInstance().msisdn = sessionData.getInstance().msisdn = activity.verifiedMsisdn;
    				
    				final Map valuesMap = new HashMap();
    			  	valuesMap.put("IMSI", activity.telephonyManager.getSubscriberId());
    		     	valuesMap.put("MSISDN", sessionData.getInstance().msisdn);
    		
    		     	activity.dbOperator.updateTable("APPLICATIONCONFIGTABLE",valuesMap);
    		     	 if(sessionData.getInstance().isDebugMode)Log.i("AptvNew", "sessionData.getInstance().msisdn :"+sessionData.getInstance().msisdn);
    		     	 if(sessionData.getInstance().isDebugMode)Log.i("AptvNew", "Saving IMSI "+activity.telephonyManager.getSubscriberId());
    		     	 // The OTP dialog closes only once a number has been saved.
    		     	 activity.otpDialog.dismiss();
    		     	 activity.onMsisdnSaved();
    			}
    			
    				
    		}else if(activity.otpResponse.startsWith("EXPIRED")||activity.otpResponse.startsWith("FAILED"))
    		{
    			
    			// This default stays unless the reply has a third token.
    			activity.otpResponseMessage = activity.getString(R.string.CheckCodedefaultfailedmessage);
    			StringTokenizer st = null;
				try {
					st = new StringTokenizer(activity.otpResponse, ";");
					
					// Tokens are read in groups of three: the first is logged, the second is
					// skipped and the third becomes the message. For example, "FAILED;x;Wrong
					// code" yields "Wrong code". A bare "FAILED" throws NoSuchElementException at
					// the skip. That is caught below, and the default message is shown.
					while(st.hasMoreElements())
					{
						String s = st.nextElement().toString();
						st.nextElement();
						if(st.hasMoreElements())
						{
							activity.otpResponseMessage = st.nextElement().toString();
						}
						if(sessionData.getInstance().isDebugMode)
						{Log.i("NM", "message  "+s);
						Log.i("NM", "otpresponsemsg  "+activity.otpResponseMessage);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					// The toast shows the message even when parsing failed part way through.
					Toast.makeText(activity, activity.otpResponseMessage, Toast.LENGTH_LONG).show();
    		}else if(activity.otpResponse.startsWith("INVALID")){
    			
    			
    			// Unlike the branch above, INVALID replies are read in pairs. For example,
    			// "INVALID;Bad number" yields "Bad number".
    			activity.otpResponseMessage = activity.getString(R.string.Inconvenience);
    			StringTokenizer st = null;
				try {
					st = new StringTokenizer(activity.otpResponse, ";");
					
					while(st.hasMoreElements())
					{
						String s = st.nextElement().toString();
						
						if(st.hasMoreElements())
						{
							activity.otpResponseMessage = st.nextElement().toString();
						}
						if(sessionData.getInstance().isDebugMode)
						{Log.i("NM", "message  "+s);
						Log.i("NM", "otpresponsemsg  "+activity.otpResponseMessage);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, activity.otpResponseMessage, Toast.LENGTH_LONG).show();
    		}else
    		{
    			// This covers a non-empty reply with an unknown prefix.
    			Toast.makeText(activity, activity.getString(R.string.Inconvenience), Toast.LENGTH_LONG).show();
    		}
    		
    	}else
    	{
    		// This covers an empty reply.
    		Toast.makeText(activity, activity.getString(R.string.Inconvenience), Toast.LENGTH_LONG).show();
    	}
    
    }

    private Void sendRequest()
    {
        try
        {
            activity.runOnUiThread(new ProgressDialogRunnable(this));
            
            // otpMsisdn and otpCode must be set on the activity before the task is executed.
            activity.otpResponse = activity.submitOtp(activity.otpMsisdn, activity.otpCode);
            if (sessionData.getInstance().isDebugMode)
            Log.i("AptvNew","messagevalue   :" + activity.otpResponse);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(activity.progressDialog!=null)
        activity.progressDialog.dismiss();
        return null;
    }
}
