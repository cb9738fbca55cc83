/*
 * Connects the app to GCM in two steps. register() checks that the device can use GCM and asks
 * GCMRegistrar for a registration when no id is stored, or when the stored id's server flag is
 * missing or expired. sendNotification() later reads the stored id and starts a
 * NotificationRequestThread to register or deregister it with the app's server. The context and
 * preferences fields are package-visible so that thread can use them.
 */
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
import com.google.android.gcm.GCMRegistrar;

import java.sql.Timestamp;

public final class PushRegistrar
{

    Context context;
	SharedPreferences preferences;
    private boolean registering;


	public PushRegistrar(Context c)
    {
		this.registering = false;
        context = c;
        // Preferences are named after the package, opened privately, and read by
        // NotificationRequestThread.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Registration results arrive through GCM, so this method returns nothing and reports no error
     * to its caller.
     */
    public final void register()
    {
    	boolean registeredAndValid = false;
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "registerForPush");
        // With no context or no sender id, the method does nothing and logs nothing.
        if(context != null && sessionData.getInstance().gcmSenderId != null)
        {
            String registrationId = null;
            try
            {
                // GCM needs API level 8 and the Google Services Framework
                int sdkVersion = Build.VERSION.SDK_INT;
                // This and the checks below throw into the Throwable handler at the end, so an
                // unsupported device is only logged.
                if(sdkVersion < 8)
                    throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + sdkVersion + ")");
                PackageManager packagemanager = context.getPackageManager();
                try
                {
                    packagemanager.getPackageInfo("com.google.android.gsf", 0);
                }
                catch(PackageManager.NameNotFoundException namenotfoundexception)
                {
                    throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
                }
                GCMRegistrar.checkDevice(context);
                registrationId = GCMRegistrar.getRegistrationId(context);
                if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "AptvC2DM.getRegistrationId() regid=" + registrationId);
                // An empty id means none was stored, so it registers with the sender id right away.
                if(registrationId.equals(""))
                {
                    if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "AptvC2DM.getRegistrationId() pushnotificationId is not registered perviously, now registering");
                    GCMRegistrar.register(context, sessionData.getInstance().gcmSenderId);
                } else
                {
                	// Register again unless the server flag is set and not yet expired
                	final SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
                    // These values come from the GCM library's own preference file, under the keys
                    // onServer and onServerExpirationTime.
                    boolean registeredOnServer = prefs.getBoolean("onServer", false);
                    Log.v("GCMRegistrar", "Is registered on server: " + registeredOnServer);
                    if(registeredOnServer)
                    {
                    	// A missing expiry defaults to -1, so now is later than it and the flag
                    	// counts as expired.
                    	long expirationTime = prefs.getLong("onServerExpirationTime", -1L);
                    	long now = System.currentTimeMillis();
                        if(now > expirationTime)
                        	Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(expirationTime));
                        else
                        	registeredAndValid = registeredOnServer;
                    } else
                    {
                    	registeredAndValid = registeredOnServer;
                    }
                    // registeredAndValid is true only when onServer is set and now is not past its
                    // expiry. Otherwise it registers again with the sender id.
                    if(!registeredAndValid)
                        GCMRegistrar.register(context, sessionData.getInstance().gcmSenderId);
                }
            }
            catch(Throwable throwable)
            {
            	// Every failure ends here, and it is logged to Log.e only in debug mode.
            	if(sessionData.getInstance().isDebugMode)Log.e("C2DM", "Exception in getRegistrationId " + throwable.getMessage());
            	throwable.printStackTrace();
            }
        }
    }

    /**
     * requestType 1 registers and 2 deregisters. The listener is always answered on the main
     * thread, except when the thread exits early.
     */
    public final void sendNotification(int requestType, boolean manual, RequestListener listener)
    {
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "sendNotificationRequest");
        String registrationId = GCMRegistrar.getRegistrationId(context);
        if(sessionData.getInstance().isDebugMode)Log.d("C2DM", "sendNotificationRequest" + registrationId);
        // Ids of one character or fewer are treated as missing. For example, "" goes straight to
        // the failure callback.
        if(registrationId == null || registrationId.length() <= 1)
        {
            new Handler(Looper.getMainLooper()).post(new RegisterWithGoogleFailure(this,listener));
        } else
        {
        	// The method returns at once, and the network work runs on the new thread.
        	new NotificationRequestThread(this, requestType, listener, registrationId, manual).start();
        }
    }
}
