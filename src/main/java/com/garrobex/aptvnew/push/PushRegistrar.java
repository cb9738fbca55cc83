package com.garrobex.aptvnew.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apalya.android.engine.callback.RequestListener;
import com.apalya.android.engine.data.session.sessionData;

import java.sql.Timestamp;

/**
 * Handles GCM setup and sends the registration id to the push server. Outcome flags are kept in
 * preferences.
 */
public final class PushRegistrar
{

    Context context;
	SharedPreferences preferences;
    private boolean registering;


	public PushRegistrar(Context c)
    {
		this.registering = false;
        context = null;
        context = c;
        // Preferences are named after the package, opened in mode 0, and read by
        // NotificationRequestThread.
        preferences = context.getSharedPreferences(context.getPackageName(),0);
    }

    /**
     * Does nothing without a context and a gcmSenderId. Every throwable, including the
     * unsupported-device errors below, is logged and swallowed.
     */
    public final void register()
    {
    	boolean flag = false;
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "registerForPush");
        if(context != null && sessionData.getInstance().gcmSenderId != null)
        {
            Context context1 = context;
            
            String s = null;
            try
            {
                // GCM needs API level 8 and the Google Services Framework
                int j = Build.VERSION.SDK_INT;
                if(j < 8)
                    throw new UnsupportedOperationException((new StringBuilder("Device must be at least API Level 8 (instead of ")).append(j).append(")").toString());
                PackageManager packagemanager = context1.getPackageManager();
                try
                {
                    packagemanager.getPackageInfo("com.google.android.gsf", 0);
                }
                catch(PackageManager.NameNotFoundException namenotfoundexception)
                {
                    throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
                }
                com.google.android.gcm.GCMRegistrar.a(context1);
                s = com.google.android.gcm.GCMRegistrar.getRegistrationId(context1);
                if(sessionData.getInstance().isDebugMode)Log.d("C2DM", (new StringBuilder("AptvC2DM.getRegistrationId() regid=")).append(s).toString());
                // An empty id means none was stored, so a is called with the sender id right away.
                if(s.equals(""))
                {
                    if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "AptvC2DM.getRegistrationId() pushnotificationId is not registered perviously, now registering");
                    com.google.android.gcm.GCMRegistrar.a(context1, sessionData.getInstance().gcmSenderId);
                } else
                {
                	// Register again unless the server flag is set and not yet expired
                	final SharedPreferences prefs = context1.getSharedPreferences("com.google.android.gcm",0);
                    boolean registeredOnServer = prefs.getBoolean("onServer", false);
                    Log.v("GCMRegistrar", (new StringBuilder("Is registered on server: ")).append(registeredOnServer).toString());
                    if(registeredOnServer)
                    {
                    	// A missing expiry reads as -1, so an onServer flag without one counts as
                    	// expired.
                    	long expirationTime = prefs.getLong("onServerExpirationTime", -1L);
                    	long now = System.currentTimeMillis();
                        if(now > expirationTime)
                        	Log.v("GCMRegistrar", (new StringBuilder("flag expired on: ")).append(new Timestamp(expirationTime)).toString());
                        else
                        	flag = registeredOnServer;
                    } else
                    {
                    	flag = registeredOnServer;
                    }
                    // flag is true only when onServer is set and now is not past its expiry.
                    // Otherwise a is called again with the sender id.
                    if(!flag)
                        com.google.android.gcm.GCMRegistrar.a(context1, sessionData.getInstance().gcmSenderId);
                }
            }
            catch(Throwable throwable)
            {
            	if(sessionData.getInstance().isDebugMode)Log.e("C2DM", (new StringBuilder("Exception in getRegistrationId ")).append(throwable.getMessage()).toString());
            	throwable.printStackTrace();
            }
        }
    }

    /**
     * requestType 1 posts to the register URL and 2 to the deregister URL. manual picks which
     * success flag is stored.
     */
    public final void sendNotification(int requestType, boolean manual, RequestListener listener)
    {
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "sendNotificationRequest");
        Context cont = context;
        String s = com.google.android.gcm.GCMRegistrar.getRegistrationId(cont);
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", (new StringBuilder("sendNotificationRequest")).append(s).toString());
        // Ids of length 0 or 1 count as absent. The failure is reported on the main thread and no
        // request thread starts.
        if(s == null || s.length() <= 1)
        {
            (new Handler(Looper.getMainLooper())).post(new RegisterWithGoogleFailure(this,listener));
            return;
        } else
        {
        	NotificationRequestThread notificationrequestthread = new NotificationRequestThread(this, requestType, listener, s, manual);
        	notificationrequestthread.start();
            return;
        }
    }
}
