/*
 * Receives the engine's content list and turns it into the carousel on screen. The held items are
 * merged into the screen's channel and category lists. A list built from the source items then has
 * its unsubscribed entries removed and is wrapped in CarouselData with the screen's data handler.
 * The loading view is hidden before showCarousel runs with the stored properties and access info.
 */
package com.garrobex.aptvnew;

import com.apalya.android.engine.callback.ContentListListener;
import com.apalya.android.engine.model.state.EngineState;
import com.platfrom.data.AccessInfoData;
import com.platfrom.data.CarouselData;
import com.platfrom.data.ScreenProperties;
import com.platfrom.utils.Common;

import java.util.List;

        final class ContentListCallback implements ContentListListener
        {
          final ScreenProperties properties;
		final List contentItems;
		final List filterItems;
		final List sourceItems;
		final AccessInfoData accessInfo;
		final ContentView screen;
          ContentListCallback(ContentView screen, List contentItems, List filterItems, List sourceItems, ScreenProperties properties, AccessInfoData accessInfo)
          {
        	  this.screen = screen;
        	  this.contentItems = contentItems;
        	  this.filterItems = filterItems;
        	  this.sourceItems = sourceItems;
        	  this.properties = properties;
        	  this.accessInfo = accessInfo;
          }
		@Override
		public final void onContentList(List aPlaylist, boolean aIsMultiPlaylist, int aStatus)
			{
			// The incoming playlist is only stored in the engine cache; the list shown comes from
			// the items given to the constructor.
			EngineState.getInstance().cache.put("onecontentlist", aPlaylist);
			Common.mergeContent(contentItems, screen.channelList, screen.categoryList, filterItems);
			List itemList = Common.buildContentList(sourceItems);
			ContentView.removeUnsubscribed(itemList, false);
			
			// The screen's contentList and carouselData are set before showCarousel is called.
			screen.contentList = itemList;
		
			CarouselData onecontentdata = new CarouselData(itemList);
            onecontentdata.handler = screen.dataHandler;
            screen.loadingView.hide();
            
            screen.carouselData = onecontentdata;
			ContentView.showCarousel(screen, onecontentdata, properties, accessInfo);
		}
	}
