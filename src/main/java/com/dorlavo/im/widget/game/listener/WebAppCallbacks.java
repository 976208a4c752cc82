/*
 * Declares the bridge between a hosted web app and its handler: page and JavaScript calls,
 * authorization, payment, sharing, view lifecycle, and the app, room and chat-type context. The
 * three default methods only forward to abstract chat and view callbacks, so implementers supply
 * just the abstract ones.
 */
package com.dorlavo.im.widget.game.listener;

import android.content.Intent;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.widget.jsbridge.JsResultCallback;

public interface WebAppCallbacks {
   /**
    * Overloaded by the default handleMessageAdded(ChatMessage), so a bare null argument would not
    * compile because both overloads fit.
    */
   void handleMessageAdded(WebAppView view);

   void onChatMessageAdded(ChatMessage message);

   void onChatMessageRemoved(ChatMessage message);

   /** The page view this handler drives; the same step as handleMessageAdded(WebAppView). */
   default void attachWebView(WebAppView view) {
      handleMessageAdded(view);
   }

   default void handleMessageAdded(ChatMessage message) {
      onChatMessageAdded(message);
   }

   /**
    * Like handleMessageAdded(ChatMessage), it only forwards, so overriding onChatMessageRemoved is
    * enough to change removal handling.
    */
   default void handleMessageRemoved(ChatMessage message) {
      onChatMessageRemoved(message);
   }

   void onWebCall(String webCall, CallbackWrapper wrapper);

   void requestAuth(String appId, CallbackWrapper wrapper);

   void onResumeView(String shareInfo);

   void onJsResult(String methodName, JsResultCallback<String> resultCallback);

   void launchIntent(Intent intent);

   void startPayment(String payInfo);

   void showView();

   void storeShare(String json);

   void getCurrentUserInfo(String appId, CallbackWrapper wrapper);

   void hideLoading(long delay);

   void pauseView();

   void onResume();

   void destroyView();

   void loadUrl(String url);

   void endSelf();

   void onOpenWindow(String url, CallbackWrapper wrapper);

   void onCloseWindow(String opt, CallbackWrapper wrapper);

   void setAppId(String appId);

   String getAppId();

   boolean isMuteMusic();

   void setRoomId(long roomId);

   long getRoomId();

   void setChatType(ChatType chatType);

   ChatType getChatType();

   void payWithParams(String payInfo, CallbackWrapper wrapper);

   void setShareText(String shareText);

   String getShareInfo();

   void shareApp(String json);

   void onDestroyed();

   void onSetTitle(String title, CallbackWrapper wrapper);

   void openPage(String notify, CallbackWrapper wrapper);
}
