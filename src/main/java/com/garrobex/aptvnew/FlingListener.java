/*
 * On any fling it hides the screen's info panel and clears its text, printing and ignoring any
 * exception. It then returns the default handler's result, which reports the fling as unhandled.
 */
package com.garrobex.aptvnew;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

 final class FlingListener extends GestureDetector.SimpleOnGestureListener
 {
   final ContentView screen;
   @Override
   public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
   {
     try
     {
       this.screen.infoPanel.setVisibility(View.GONE);
       this.screen.infoText.setText("");
     }
     catch (Exception e)
     {
       e.printStackTrace();
     } 
     return super.onFling(e1, e2, velocityX, velocityY);
   }

FlingListener(ContentView screen)
   {
     this.screen = screen;
   }
}
