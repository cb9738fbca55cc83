/*
 * PushRegistrar.sendNotification posts this to the main looper when no usable registration id is
 * stored. It reports "RegisterwithGoogle" with code -1 to the listener passed in.
 */
package com.garrobex.aptvnew.push;

import com.apalya.android.engine.callback.RequestListener;

final class RegisterWithGoogleFailure
        implements Runnable
{

    @Override
    public final void run()
    {
        listener.onResult("RegisterwithGoogle", -1);
    }

    final RequestListener listener;
	final PushRegistrar registrar;
    RegisterWithGoogleFailure(PushRegistrar registrar, RequestListener listener)
    {
    	this.registrar = registrar;
        this.listener = listener;
    }
}
