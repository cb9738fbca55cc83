/*
 * This reports -1 to the thread's listener on the main looper when the request type is neither
 * registration nor deregistration.
 */
package com.garrobex.aptvnew.push;

final class InvalidRequestType
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("Invalid RequestType", -1);
    }

    final NotificationRequestThread thread;

    InvalidRequestType(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
