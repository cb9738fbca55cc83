/*
 * NotificationRequestThread posts this to the main looper when the POST returned no stream. It
 * reports -1.
 */
package com.garrobex.aptvnew.push;

final class NoResponse
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("No Response from Server", -1);
    }

    final NotificationRequestThread thread;

    NoResponse(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
