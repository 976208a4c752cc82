/*
 * Drives one game WebView for a host screen: it creates or reuses the view, sends lifecycle and
 * mute state to the page as JavaScript calls, runs login-based authorization and payment through
 * GameManager, and answers page requests for user info and sharing. The view lives in a static
 * field, so handler instances share one page and each ensureView call rebinds it to the newest
 * handler. After detach drops the host, host-guarded calls do nothing.
 */
package com.dorlavo.im.widget.webapp.game;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.model.profile.AccountCredentials;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.launch3.LaunchResult;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.ProgressCallback;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.widget.GameWebView;
import com.dorlavo.im.widget.cpjson.CpResponseJson;
import com.dorlavo.im.widget.game.listener.BaseWebAppHandler;
import com.dorlavo.im.widget.game.listener.WebAppHost;
import com.dorlavo.im.widget.game.listener.WebAppView;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebAppHandler extends BaseWebAppHandler {
   private static final String TAG = GameWebAppHandler.class.getSimpleName();
   private static String KEY_CODE = "code";
   private static String KEY_ACCESS_TOKEN_CODE = "accessTokenCode";
   private static String KEY_STATE = "state";
   private static String KEY_USER_ID = "userId";
   private static String KEY_UUID = "uuid";
   private static String KEY_IP = "ip";
   private WebAppHost host;
   private String shareClickInfo;
   /**
    * When true, postMuteMusicState sends the page onPause instead of onResume, and onResume skips
    * its JavaScript resume call.
    */
   private boolean muteMusic = false;
   // shared across handler instances so the game view survives activity recreation
   private static WebAppView gameWebView;
   /**
    * Set only by a successful openAuth and never cleared, so getCurrentUserInfo returns the user
    * id for the rest of this handler's life.
    */
   private boolean authorized = false;
   private String appId;

   public GameWebAppHandler(WebAppHost host) {
      this.host = host;
   }

   @Override
   public boolean ensureView() {
      // The cast to Activity means the shared view can be created only by an Activity host; when a
      // view already exists the cast is skipped. Returns true only when this call created the
      // view, and false when a view from an earlier handler was reused.
      boolean create = false;
      if (gameWebView == null) {
         create = true;
         gameWebView = new GameWebView((Activity)this.host);
      }

      // Runs on both paths so the shared view reports to this handler rather than to one from an
      // earlier screen.
      gameWebView.setGameListener(this);
      return create;
   }

   @Override
   public void destroyView() {
      if (gameWebView != null) {
         // The page is told onDestroy before destruction is scheduled, and clearing the shared
         // reference makes the next ensureView build a fresh view.
         this.notifyActivityDestroy(true);
         gameWebView.scheduleDestroy();
         gameWebView = null;
      }

   }

   @Override
   public void pauseView() {
      if (gameWebView != null) {
         gameWebView.onPause();
      }

   }

   @Override
   public void onResume() {
      if (gameWebView != null) {
         // A muted game is not told onResume, so its audio stays paused, while the native view
         // still resumes below.
         if (!this.muteMusic) {
            gameWebView.callJsFunction("onResume", null);
         }

         Logger.log2("GameMuteMusic" + TAG + " onResume ");
         gameWebView.onResume();
         if (gameWebView.isAuthed() && this.host != null) {
            this.host.checkOrientation(false);
         }
      }

   }

   @Override
   public void detach() {
      // After this, calls that check host do nothing, while storeShare, launchIntent, startPayment
      // and endSelf call host without a check and expect one to be attached.
      this.host = null;
   }

   @Override
   public void stopView() {
      // Unlike destroyView, this keeps the static reference, so a later ensureView reuses this
      // released view and rebinds its listener.
      if (gameWebView != null) {
         gameWebView.clearGameListener();
         gameWebView.release();
      }

   }

   @Override
   public void setPageLoadListener(WebPageLoadListener listener) {
      // Expects ensureView to have run, since the shared view is used without a null check.
      gameWebView.setOnPageLoadListener(listener);
   }

   @Override
   public void setShareClickInfo(String info) {
      this.shareClickInfo = info;
   }

   @Override
   public void setMuteWhenLoaded(boolean mute) {
      this.muteMusic = mute;
      Logger.log2("GameMuteMusic GameWebActivity  setNeedMuteMusicWhenLoadCompleted  isMuteMusic = " + this.muteMusic);
   }

   @Override
   public boolean isViewShown() {
      return gameWebView != null && gameWebView.isPageLoaded();
   }

   @Override
   public void notifyActivityDestroy(boolean isKillProcess) {
      if (gameWebView != null) {
         if (isKillProcess) {
            gameWebView.callJsFunction("onDestroy", null);
            Logger.log2(TAG + " notifyActivityDestroy isKillProcess ");
         } else {
            gameWebView.callJsFunction("onPause", null);
            Logger.log2(TAG + " notifyActivityDestroy ");
         }
      }

   }

   @Override
   public void attachTo(ViewGroup container) {
      if (gameWebView != null) {
         // An Android view can have only one parent, so it is removed from any earlier container
         // before being added.
         gameWebView.removeFromParent();
         container.addView((View) gameWebView);
      }

   }

   @Override
   public void handleMessageAdded(WebAppView view) {
   }

   @Override
   public void showView() {
      // Only detaches the view from its current parent and adds it nowhere.
      if (gameWebView != null) {
         gameWebView.removeFromParent();
      }

   }

   /**
    * Reports an authorization outcome to the page. Code 0 sends the full JSON result and marks
    * both the handler and the view authorized; -99 sends only the code and asks the host to finish
    * with result true; any other code sends only the code. The game-click record at the end is
    * made for every outcome.
    */
   public void openAuth(String message, int code, String simpleName) {
      JSONObject object = new JSONObject();

      try {
         object.put(KEY_CODE, code);
         object.put(KEY_ACCESS_TOKEN_CODE, message);
         object.put(KEY_STATE, simpleName);
         // The user id is the current user's numeric id as a string, passed through
         // PasswordEncryptor before it goes into the result.
         object.put(KEY_USER_ID, PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getCurrentUserId())));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if (code == 0) {
         gameWebView.sendResult(object.toString());
         this.authorized = true;
         if (this.host != null) {
            this.host.sendNotifyBroadcast(new Intent("APP_GRANT_AUTHORIZATION_CHANGE"));
            this.host.checkOrientation(false);
         }
         this.hideLoading(1000L);
         gameWebView.setAuthed(true);
      } else if (code == -99) {
         gameWebView.sendResultCode(-99);
         if (this.host != null) {
            this.host.setResultDataAndFinish(true);
         }
         gameWebView.setAuthed(false);
      } else {
         gameWebView.sendResultCode(code);
         gameWebView.setAuthed(false);
      }

      Logger.log2(TAG + " openAuth return code =  " + code);
      // Uses the stored appId field, not the id passed to requestAuth, so setAppId must have run
      // for the click to name the game.
      AppletFacade.getInstance().addGameClick(NoOpListener.getInstance(), 5, DevicePlatform.ANDROID, this.appId);
   }

   @Override
   public void requestAuth(String appId, CallbackWrapper wrapper) {
      if (this.host != null) {
         // With no host nothing happens and the page gets no answer; otherwise any pending hide of
         // the loading layout is cancelled while login runs.
         this.host.cancelHideLoading();
         ProgressCallback callback = new ProgressCallback<AccountCredentials>() {
            @Override
            public void onResult(int stringId, AccountCredentials result) {
               // The credentials' result code picks the openAuth branch, the LaunchResult message
               // becomes the access-token code, and getPassword fills the state field.
               LaunchResult auth = new LaunchResult(result.getResult(), result.getAccountName(), result.getPassword());
               GameWebAppHandler.this.openAuth(auth.getMessage(), result.getResult(), result.getPassword());
            }

            @Override
            public void onText(int stringId, String accessToken) {
               // Text results carry only a code: -99 also finishes the host with result true, and
               // any other code is passed to the page unchanged.
               if (stringId == -99) {
                  gameWebView.sendResultCode(-99);
                  if (GameWebAppHandler.this.host != null) {
                     GameWebAppHandler.this.host.setResultDataAndFinish(true);
                  }
               } else {
                  gameWebView.sendResultCode(stringId);
               }

            }
         };
         // A host that is neither an Activity nor a Fragment starts no login, so the callback is
         // never called.
         if (this.host instanceof Activity) {
            GameManager.getInstance().loginAndLaunch((Activity)this.host, appId, callback);
         } else if (this.host instanceof Fragment) {
            GameManager.getInstance().loginAndLaunch(((Fragment)this.host).getActivity(), appId, callback);
         }

      }
   }

   @Override
   public void storeShare(String json) {
      this.host.storeShareInfo(json);
   }

   @Override
   public void getCurrentUserInfo(String appId, CallbackWrapper wrapper) {
      if (this.host != null) {
         // Either this handler's own flag or the host's per-app record is enough; only when both
         // say no does the page get an empty id with code -1.
         if (!this.authorized && !this.host.isAppidAuth(appId)) {
            this.host.cancelHideLoading();
            String userId = "";
            wrapper.call(this.buildUserInfoJson(userId, -1));
            Logger.log2("getCurrentUserInfo userId is empty");
         } else {
            String usersha1 = PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getCurrentUserId()));
            wrapper.call(this.buildUserInfoJson(usersha1, 0));
            this.host.checkOrientation(false);
            gameWebView.setAuthed(true);
            Logger.log2("getCurrentUserInfo userId had been Auth sha1 = " + usersha1);
         }

      }
   }

   @Override
   public void onWebCall(String webCall, CallbackWrapper wrapper) {
   }

   /**
    * Example: userId "" with code -1 gives code, an empty userId and the session ip, while code 0
    * also adds uuid holding the TokenHolder token. A JSON error is only printed, and the fields
    * put so far are returned.
    */
   String buildUserInfoJson(String userId, int code) {
      JSONObject object = new JSONObject();

      try {
         object.put(KEY_CODE, code);
         object.put(KEY_USER_ID, userId);
         if (code == 0) {
            object.put(KEY_UUID, TokenHolder.getInstance().getToken());
         }
         object.put(KEY_IP, SessionState.getInstance().getIp());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return object.toString();
   }

   @Override
   public void onResumeView(String shareInfo) {
      // Ignores its argument and sends the pending share info first, then the mute state.
      this.postShareInfo();
      this.postMuteMusicState();
   }

   @Override
   public void postMuteMusicState() {
      if (gameWebView != null) {
         if (this.muteMusic) {
            gameWebView.callJsFunction("onPause", null);
            Logger.log2("GameMuteMusic GameWebActivity call js function postMuteBackGroundMusic onPause");
         } else {
            gameWebView.callJsFunction("onResume", null);
            Logger.log2("GameMuteMusic GameWebActivity call js function postMuteBackGroundMusic onResume");
         }
      }

   }

   /**
    * Static teardown that needs no instance: it detaches the view, tells the page onDestroy,
    * unbinds the listener, schedules destruction and clears the shared reference.
    */
   public static void releaseGameView() {
      if (gameWebView != null) {
         gameWebView.removeFromParent();
         gameWebView.callJsFunction("onDestroy", null);
         gameWebView.clearGameListener();
         gameWebView.scheduleDestroy();
         gameWebView = null;
      }

   }

   @Override
   public void launchIntent(Intent launchIntent) {
      this.host.startActivity(launchIntent);
   }

   @Override
   public void postShareInfo() {
      if (null != gameWebView) {
         String[] args = new String[]{this.shareClickInfo};
         Logger.log2(TAG + " postShareInfo shareClickInfo =  " + this.shareClickInfo);
         gameWebView.callJsFunction("postShareInfo", args);
         // Cleared after sending so the same share info is not posted again on the next resume.
         this.shareClickInfo = "";
      }

   }

   @Override
   public void endSelf() {
      this.host.endBySelf();
   }

   @Override
   public boolean isMuteMusic() {
      return this.muteMusic;
   }

   @Override
   public void onChatMessageAdded(ChatMessage message) {
   }

   @Override
   public void startPayment(String payInfo) {
      try {
         // appId and payInfo are required, and tunnel is optional with an empty default. A missing
         // required key or bad JSON throws before the floating view is hidden, so no trade starts.
         JSONObject intPayInfo = new JSONObject(payInfo);
         String appId = intPayInfo.getString("appId");
         String paymentInfo = intPayInfo.getString("payInfo");
         String tunnel = "";
         if (intPayInfo.has("tunnel")) {
            tunnel = intPayInfo.getString("tunnel");
         }

         this.host.notShowFloatingView(true);
         if (this.host instanceof Activity) {
            GameManager.getInstance().startSharingTrade((Activity)this.host, appId, paymentInfo, tunnel);
         } else if (this.host instanceof Fragment) {
            GameManager.getInstance().startSharingTrade(((Fragment)this.host).getActivity(), appId, paymentInfo, tunnel);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void payWithParams(String payInfo, final CallbackWrapper wrapper) {
      try {
         JSONObject intPayInfo = new JSONObject(payInfo);
         String appId = intPayInfo.getString("appId");
         String paymentInfo = intPayInfo.getString("payInfo");
         // The wrapper gets the success data unchanged, or a code response from onText; if the
         // parsing above fails, the wrapper is never called.
         GameManager.getInstance().requestSharedLogin(appId, paymentInfo, new ProgressCallback() {
            @Override
            public void onResult(int stringId, Object data) {
               this.handlePayResult(stringId, (String) data);
            }

            public void handlePayResult(int stringId, String accessTokenCode) {
               wrapper.call(accessTokenCode);
            }

            @Override
            public void onText(int stringId, String message) {
               wrapper.call(CpResponseJson.buildCodeResponse(stringId));
            }
         });
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void hideLoading(long delay) {
      if (this.host != null) {
         // the requested delay is ignored; a fixed one is used
         this.host.postHideLoadingLayout(1000L);
         this.host.checkOrientation(false);
         Logger.log2(TAG + "hideLoadingLayout ");
      }

   }

   @Override
   public String getShareInfo() {
      return this.shareClickInfo == null ? "" : this.shareClickInfo;
   }

   @Override
   public void loadUrl(String url) {
      if (gameWebView != null) {
         gameWebView.loadUrl(url);
      }

   }

   @Override
   public void onOpenWindow(String url, CallbackWrapper wrapper) {
   }

   @Override
   public void onCloseWindow(String opt, CallbackWrapper wrapper) {
   }

   @Override
   public void onChatMessageRemoved(ChatMessage message) {
   }

   @Override
   public void setAppId(String appId) {
      this.appId = appId;
   }

   @Override
   public String getAppId() {
      return this.appId == null ? "" : this.appId;
   }
}
