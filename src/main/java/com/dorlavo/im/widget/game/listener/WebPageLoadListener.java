/*
 * Receives page lifecycle events from the game's WebView: creation, the start and finish of each
 * load, and reset.
 */
package com.dorlavo.im.widget.game.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebPageLoadListener {
   void onPageStarted(WebView view, String url, Bitmap favicon);

   void onPageFinished(WebView view, String url);

   void onPageCreated(WebView view);

   void onPageReset();
}
