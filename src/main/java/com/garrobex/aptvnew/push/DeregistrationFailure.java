/*
 * NotificationRequestThread posts this to the main looper when a deregistration reply isn't
 * accepted. It reports code -1.
 */
package com.garrobex.aptvnew.push;

final class DeregistrationFailure
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("DeRegistraion is unSuccessful", -1);
    }

    final NotificationRequestThread thread;

    DeregistrationFailure(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
