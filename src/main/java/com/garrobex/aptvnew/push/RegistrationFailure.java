/*
 * NotificationRequestThread posts this to the main looper when a registration reply isn't
 * accepted. It reports -1.
 */
package com.garrobex.aptvnew.push;

final class RegistrationFailure
        implements Runnable
{

    @Override
    public final void run()
    {
        thread.listener.onResult("Registraion is unSuccessful", -1);
    }

    final NotificationRequestThread thread;

    RegistrationFailure(NotificationRequestThread thread)
    {
    	this.thread = thread;
    }
}
