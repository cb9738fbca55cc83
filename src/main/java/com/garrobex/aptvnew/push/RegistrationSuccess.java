/*
 * NotificationRequestThread posts this to the main looper after an accepted registration reply. It
 * reports code 1.
 */
package com.garrobex.aptvnew.push;

final class RegistrationSuccess
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("Registraion is Successful", 1);
    }

    final NotificationRequestThread thread;

    RegistrationSuccess(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
