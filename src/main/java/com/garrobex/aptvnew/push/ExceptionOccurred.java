/*
 * NotificationRequestThread posts this to the main looper when reading the server reply throws
 * IOException. It reports -1.
 */
package com.garrobex.aptvnew.push;

final class ExceptionOccurred
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("Exception Occured", -1);
    }

    final NotificationRequestThread thread;

    ExceptionOccurred(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
