/*
 * Tells the app's server, on a separate thread, to register (type 1) or deregister (type 2) a GCM
 * registration id, and reports the outcome on the main thread. run builds POST parameters and
 * headers from the session singleton, posts to the URL for the type, reads the whole reply into a
 * string and compares it with fixed server texts. On an accepted reply it sets a flag in the
 * registrar's preferences. In every reported case it posts one of the small Runnable classes
 * through a main-looper Handler, and that class calls listener.onResult with a message and 1 or
 * -1.
 */
package com.garrobex.aptvnew.push;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apalya.android.engine.callback.RequestListener;
import com.apalya.android.engine.data.session.sessionData;
import com.apalya.android.engine.net.HttpConnector;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

final class NotificationRequestThread extends Thread
{

	/**
	 * The value 1 selects registerPushUrl and 2 selects deregisterPushUrl.
	 */
	final int requestType;
    final String registrationId;
    final RequestListener listener;
    /**
     * Chooses which preference flag a successful registration sets.
     */
    final boolean manual;
    final PushRegistrar registrar;
    
    NotificationRequestThread(PushRegistrar registrar, int type, RequestListener requestListener, String regId, boolean isManual)
    {
    	super();
        this.registrar = registrar;
        requestType = type;
        listener = requestListener;
        registrationId = regId;
        manual = isManual;
    }

    @Override
    public final void run()
    {
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "notificationRequest started with requestType=" + requestType);
        // In this case the thread ends without any callback, so the listener never hears back.
        if(registrar.context == null || listener == null)
        {
            if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "notificationRequest ended context or listener are not valid");
            return;
        }
        InputStream inputstream = null;
        // A null or empty id also ends the thread with no callback.
        if(registrationId != null && registrationId.length() > 0)
        {
            HttpConnector request = new HttpConnector(registrar.context);
            HashMap params = new HashMap();
            params.put("resgistrationID", registrationId);
            params.put("deviceID", sessionData.getInstance().deviceId);
            params.put("deviceType", "ANDROID_GCM");
            params.put("reqType", String.valueOf(requestType));
            // The number is sent both as a parameter and as a header, but only when the header key
            // is longer than one character.
            if(sessionData.getInstance().msisdnHeaderKey != null && sessionData.getInstance().msisdnHeaderKey.length() > 1)
                params.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
            request.setParams(params);
            HashMap headers = new HashMap();
            if(sessionData.getInstance().msisdnHeaderKey != null && sessionData.getInstance().msisdnHeaderKey.length() > 1)
                headers.put(sessionData.getInstance().msisdnHeaderKey, sessionData.getInstance().msisdn);
            request.setHeaders(headers);
            if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "notificationRequest initiated http post");
            // For any other type nothing is posted, so inputstream stays null and NoResponse is
            // reported.
            if(requestType == 1)
                inputstream = request.post(sessionData.getInstance().registerPushUrl);
            else
            if(requestType == 2)
                inputstream = request.post(sessionData.getInstance().deregisterPushUrl);
            if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "notificationRequest ended");
            if(inputstream != null)
            {
            	try{
            		int count;
                    BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream);
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(256);
                    // Each read takes up to 64000 bytes. The output buffer starts at 256 and grows
                    // as needed.
                    byte buffer[] = new byte[64000];
                    while((count = bufferedinputstream.read(buffer)) != -1)
                    {
                        bytearrayoutputstream.write(buffer, 0, count);
                    }
                    // The bytes are decoded with the platform default charset. Matching below
                    // ignores case but not whitespace, so a trailing newline counts as failure.
                    String response = new String(bytearrayoutputstream.toByteArray());
                    if(requestType == 1)
                    {
                        // Any of these three texts counts as success.
                        if((response.equalsIgnoreCase("REGISTRATION IS SUCCESSFULL")||(response.equalsIgnoreCase("USER ALREADY REGISTERED")||response.equalsIgnoreCase("REGISTRATION IS SUCCESSFUL"))))
                        {
                        	if(registrar.preferences != null)
                            {
                                SharedPreferences.Editor editor1 = registrar.preferences.edit();
                                // Automated and manual registrations record success under separate
                                // keys.
                                if(!manual)
                                    editor1.putBoolean("AutomatedRegSuccessfull", true);
                                else
                                    editor1.putBoolean("ManualRegSuccessfull", true);
                                editor1.commit();
                            }
                        	(new Handler(Looper.getMainLooper())).post(new RegistrationSuccess(this));
                        } else
                        	(new Handler(Looper.getMainLooper())).post(new RegistrationFailure(this));
                    } else
                    if(requestType == 2)
                    {
                        if(response.equalsIgnoreCase("UNREGISTRATION SUCCESSFUL") || response.equalsIgnoreCase("USER ALREADY DERIGISTERED"))
                        {
                        	// Success is recorded in preferences before the listener is notified.
                        	registrar.preferences.edit().putBoolean("DeRegSuccessfull", true).commit();
                            (new Handler(Looper.getMainLooper())).post(new DeregistrationSuccess(this));
                        } else
                        	(new Handler(Looper.getMainLooper())).post(new DeregistrationFailure(this));
                    } else
                    {
                    	(new Handler(Looper.getMainLooper())).post(new InvalidRequestType(this));
                    }
                    return;
            	}
            	catch(IOException ioexception)
                {
                    // Only IOException is turned into a callback. Other exceptions end the thread
                    // without notifying the listener.
                    ioexception.printStackTrace();
                    (new Handler(Looper.getMainLooper())).post(new ExceptionOccurred(this)); 
                }
            } else
            {
                (new Handler(Looper.getMainLooper())).post(new NoResponse(this));
            }
        }
    }
}
