/*
 * Lists what a web app handler needs from the screen hosting it: starting activities and
 * broadcasts, finishing with a result, scheduling or cancelling the loading layout, orientation
 * checks, share storage, per-app authorization lookups and ending itself.
 */
package com.dorlavo.im.widget.game.listener;

import android.app.Activity;
import android.content.Intent;

public interface WebAppHost {
   Activity getActivity();

   void startActivity(Intent intent);

   void sendNotifyBroadcast(Intent intent);

   void setResultDataAndFinish(boolean result);

   void postHideLoadingLayout(long delay);

   void cancelHideLoading();

   void checkOrientation(boolean force);

   void storeShareInfo(String shareInfo);

   boolean isAppidAuth(String appId);

   void callWebApp(String method, Object params);

   void endBySelf();

   void notShowFloatingView(boolean hide);

   void shareApp(String shareInfo);
}
