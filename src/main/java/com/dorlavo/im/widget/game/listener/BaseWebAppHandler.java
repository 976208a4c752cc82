/*
 * Supplies do-nothing defaults for every WebAppCallbacks method plus extra view-lifecycle, sharing
 * and mute hooks, so a concrete handler overrides only what it uses and callers can hold any
 * handler through this one type. Queries return neutral values: false, null share info, an empty
 * app id, room id -1 and ChatType.UNKNOWN.
 */
package com.dorlavo.im.widget.game.listener;

import android.content.Intent;
import android.view.ViewGroup;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.widget.jsbridge.JsResultCallback;

public abstract class BaseWebAppHandler implements WebAppCallbacks {
   /**
    * Returns false here; GameWebAppHandler returns true only when the call had to create its view.
    */
   public boolean ensureView() {
      return false;
   }

   @Override
   public void onResume() {
   }

   @Override
   public void pauseView() {
   }

   public void stopView() {
   }

   public void attachTo(ViewGroup container) {
   }

   public void detach() {
   }

   @Override
   public void onResumeView(String url) {
   }

   @Override
   public void handleMessageAdded(WebAppView view) {
   }

   @Override
   public void destroyView() {
   }

   @Override
   public void showView() {
   }

   @Override
   public void launchIntent(Intent intent) {
   }

   public void setPageLoadListener(WebPageLoadListener listener) {
   }

   public void setShareClickInfo(String info) {
   }

   @Override
   public void startPayment(String shareId) {
   }

   public void setMuteWhenLoaded(boolean mute) {
   }

   @Override
   public void loadUrl(String url) {
   }

   @Override
   public void hideLoading(long delay) {
   }

   @Override
   public void storeShare(String json) {
   }

   public void postMuteMusicState() {
   }

   public boolean isViewShown() {
      return false;
   }

   public void postShareInfo() {
   }

   public void notifyActivityDestroy(boolean isKillProcess) {
   }

   @Override
   public void requestAuth(String appId, CallbackWrapper wrapper) {
   }

   @Override
   public void endSelf() {
   }

   @Override
   public boolean isMuteMusic() {
      return false;
   }

   @Override
   public void getCurrentUserInfo(String appId, CallbackWrapper wrapper) {
   }

   @Override
   public void onWebCall(String callbackName, CallbackWrapper wrapper) {
   }

   @Override
   public void onChatMessageAdded(ChatMessage message) {
   }

   @Override
   public void onJsResult(String methodName, JsResultCallback<String> resultCallback) {
   }

   @Override
   public void payWithParams(String payInfo, CallbackWrapper wrapper) {
   }

   @Override
   public String getShareInfo() {
      // Null rather than empty, so callers that use the string directly must check for null;
      // GameWebAppHandler substitutes an empty string.
      return null;
   }

   @Override
   public void onChatMessageRemoved(ChatMessage message) {
   }

   @Override
   public void onOpenWindow(String url, CallbackWrapper wrapper) {
   }

   @Override
   public void onCloseWindow(String opt, CallbackWrapper wrapper) {
   }

   @Override
   public void setAppId(String appId) {
   }

   @Override
   public String getAppId() {
      return "";
   }

   @Override
   public void setRoomId(long roomId) {
   }

   @Override
   public long getRoomId() {
      // -1 is the no-room value here, and since setRoomId stores nothing it stays -1.
      return -1L;
   }

   @Override
   public void setChatType(ChatType chatType) {
   }

   @Override
   public ChatType getChatType() {
      return ChatType.UNKNOWN;
   }

   @Override
   public void setShareText(String shareText) {
   }

   /**
    * Not part of WebAppCallbacks, and setShareText here keeps nothing, so this yields an empty
    * string unless a subclass overrides both.
    */
   public String getShareText() {
      return "";
   }

   @Override
   public void shareApp(String json) {
   }

   @Override
   public void onDestroyed() {
   }

   @Override
   public void onSetTitle(String title, CallbackWrapper wrapper) {
   }

   @Override
   public void openPage(String notify, CallbackWrapper wrapper) {
   }
}
