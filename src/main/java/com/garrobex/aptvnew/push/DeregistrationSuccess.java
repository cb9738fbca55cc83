/*
 * NotificationRequestThread posts this to the main looper after an accepted deregistration reply.
 * It reports code 1 to the listener.
 */
package com.garrobex.aptvnew.push;

final class DeregistrationSuccess
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("DeRegistraion is Successful", 1);
    }

    final NotificationRequestThread thread;

    DeregistrationSuccess(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
