/*
 * Timer callback that runs on the timer's background thread. It posts a SkipTickRunnable to the
 * main looper so that the skip views are changed on the UI thread.
 */
package com.garrobex.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class SkipTimerTask extends TimerTask
{
  final AdPreparedListener owner;
@Override
  public final void run()
  {
    new Handler(Looper.getMainLooper()).post(new SkipTickRunnable(this));
  }
SkipTimerTask(AdPreparedListener owner)
{
	this.owner = owner;
}
}
