/*
 * Only the first stream is decoded. The bitmap is kept in a field between the background step and
 * the main-thread step.
 */
package com.garrobex.aptvnew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.apalya.android.engine.helper.aptvlazyloadingimpl.ImageCache;

import java.io.InputStream;

/**
 * Decodes one image stream off the main thread. It then passes the bitmap to showThumbnail and
 * caches it for vod items.
 */
public final class LazyBitmapLoadTask extends AsyncTask<InputStream, Void, Void>
{
  private Bitmap bitmap = null;
  final ContentView screen;
  
  public LazyBitmapLoadTask(ContentView s) {
	  screen = s;
  }
  
  @Override
  protected final Void doInBackground(InputStream... inputStreams)
  {
    this.bitmap = null;
    this.bitmap = BitmapFactory.decodeStream(inputStreams[0]);
    
    return null;
  }
  
  @Override
  protected final void onPostExecute(Void result)
  {
    ContentView.showThumbnail(this.screen, this.bitmap);
    // selectedItem is read when the task finishes, so the vod test follows whichever item is
    // selected at that moment, not the item that was selected when the task started.
    if (this.screen.selectedItem.type.equalsIgnoreCase("vod"))
    {
      // The cache key is the absolute value of imageKey's hash code: for example, a hash of -42 is
      // stored under 42.
      int vodid = this.screen.imageKey.hashCode();
      if (vodid < 0) {
        vodid *= -1;
      }
      ImageCache.getInstance().put(vodid, this.bitmap);
    }
    super.onPostExecute(result);
  }

}
