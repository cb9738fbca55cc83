/*
 * Moves the carousel to a position once data is ready. A position saved in the adapter's
 * CarouselData for the selected item is preferred over the one given. The click and selection
 * listeners are detached while setSelection runs, then reattached, and selectCarouselItem applies
 * the chosen position. Any exception is swallowed and only logged in debug mode.
 */
package com.garrobex.aptvnew;

import android.util.Log;

import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.CarouselData;

final class CarouselPositionRunnable implements Runnable
{
	final int position;
	final ContentView screen;
	@Override
	public final void run()
	{
	    int pos = position;
	    try
	    {
	    	// Prefer the position stored for the selected item, if there is one
	    	if (((CarouselData)screen.carouselAdapter.data).positions.get(screen.selectedItem.id) != null) {
	    		pos = ((Integer)((CarouselData)screen.carouselAdapter.data).positions.get(screen.selectedItem.id)).intValue();
	    	}
	    	if (EngineState.getInstance().debugEnabled) {
	    		Log.e("CarouselData", "dervied position for " + screen.selectedItem.name + " = " + pos);
	    	}
	    	screen.carousel.setOnItemClickListener(null);
	    	screen.carousel.setOnItemSelectedListener(null);
	    	// The true argument asks the widget to animate the move.
	    	screen.carousel.setSelection(pos, true);
	    	screen.carousel.requestFocusFromTouch();
			
	    	screen.carousel.setOnItemClickListener(screen.carouselClickListener);
	    	screen.carousel.setOnItemSelectedListener(screen.carouselSelectedListener);
	      
	    	ContentView.selectCarouselItem(screen, pos);
	    }
	    catch (Exception e)
	    {
	      if (EngineState.getInstance().debugEnabled) {
	        Log.e("ContentView", "Exception while positioning the selected item " + pos);
	      }
	    }
	}
	CarouselPositionRunnable(ContentView screen, int position) {
		this.screen = screen;
		this.position = position;
	}
}
