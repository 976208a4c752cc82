/*
 * Bridges a plugin web app to the chat screen it runs in. Page requests arrive as the overridden
 * handler methods below and are answered as JSON through a CallbackWrapper, using the chat context
 * (appId, roomId, chatType, shareText) that the host sets. In the other direction, received
 * messages and lifecycle changes are pushed to the page with callJsFunction. attachWebView binds
 * the page view and registers this object as its listener, and destroyView tears it down; methods
 * that check for a bound view skip their view work when there is none.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.app.Activity;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.model.profile.AccountCredentials;
import com.lanvevo.feature.online.api.business.bean.response.stats.Bounds;
import com.alsara.corefeatures.model.chat.cp.CpChatMessage;
import com.alsara.corefeatures.model.chat.cp.CpRedPacketInfo;
import com.alsara.corefeatures.model.chat.cp.CpRoomInfo;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.CommandType;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.network.LocationInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.launch3.LaunchResult;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.game.GameJsonUtil;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.ProgressCallback;
import com.dorlavo.im.redpacket.manager.RedPacketManager;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.webapp.WebAppUtils;
import com.dorlavo.im.widget.cpjson.CpResponseJson;
import com.dorlavo.im.widget.game.listener.BaseWebAppHandler;
import com.dorlavo.im.widget.game.listener.WebAppHost;
import com.dorlavo.im.widget.game.listener.WebAppView;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPluginPresenter extends BaseWebAppHandler {
    private static final String TAG = WebPluginPresenter.class.getSimpleName();

    /**
     * JSON keys of the auth reply built in respondAuthResult.
     */
    private static String codeKey = "code";
    private static String accessTokenCodeKey = "accessTokenCode";
    private static String stateKey = "state";
    private static String userIdKey = "userId";

    /**
     * The current page view; null until attachWebView and after destroyView.
     */
    private WebAppView webView;
    /**
     * The screen hosting the plugin; set to null by detach, and several callers check it first.
     */
    private WebAppHost host;

    private String appId;
    /**
     * The chat the plugin is opened in: the contact id for private chats and the group id for
     * group chats, as the lookups below use it.
     */
    private long roomId;
    private ChatType chatType;
    private String shareText;

    public WebPluginPresenter(WebAppHost webAppHost) {
        host = webAppHost;
    }

    @Override
    public boolean ensureView() {
        return true;
    }

    @Override
    public void destroyView() {
        if (webView != null) {
            // The page receives onDestroy before the view is scheduled for destruction, while it
            // can still run script.
            notifyActivityDestroy(true);
            webView.scheduleDestroy();
            webView = null;
        }
    }

    @Override
    public void pauseView() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void detach() {
        host = null;
    }

    @Override
    public void stopView() {
        if (webView != null) {
            // Unregisters this object as the listener before releasing the view, so no further
            // page calls reach it.
            webView.clearGameListener();
            webView.release();
        }
    }

    @Override
    public void setPageLoadListener(WebPageLoadListener cxPageLoadListener) {
        if (webView != null) {
            webView.setOnPageLoadListener(cxPageLoadListener);
        } else {
            Logger.log2(TAG + " setOnPageLoadListener failed because iWebView is null");
        }
    }

    @Override
    public boolean isViewShown() {
        return webView != null && webView.isShowing();
    }

    @Override
    public void notifyActivityDestroy(boolean isKillProcess) {
        if (webView != null) {
            // A process kill maps to the page's onDestroy hook; anything else maps to onPause.
            if (isKillProcess) {
                webView.callJsFunction("onDestroy", null);
                Logger.log2(TAG + " notifyActivityDestroy isKillProcess ");
            } else {
                webView.callJsFunction("onPause", null);
                Logger.log2(TAG + " notifyActivityDestroy ");
            }
        }
    }

    @Override
    public void attachWebView(WebAppView jsWebView) {
        // Detaches the previous view's listener so that only the new view calls back into this
        // object.
        if (webView != null) {
            webView.clearGameListener();
        }
        Logger.log2("WebPluginPresenter reBindWebView 绑定webView ");
        webView = jsWebView;
        webView.setGameListener(this);
    }

    @Override
    public void showView() {
        webView = null;
    }

    @Override
    public void requestAuth(final String appId, final CallbackWrapper callback) {
        if (host != null) {
            ProgressCallback<AccountCredentials> progressCallback = new ProgressCallback<AccountCredentials>() {
                @Override
                public void onResult(int errorCode, AccountCredentials account) {
                    // The login result is passed on with the account's result code as code, the
                    // launch message as accessTokenCode and the account password as state.
                    LaunchResult result = new LaunchResult(account.getResult(), account.getAccountName(), account.getPassword());
                    respondAuthResult(result.getMessage(), account.getResult(), account.getPassword(), callback);
                }

                @Override
                public void onText(int errorCode, String errorMsg) {
                    //桥接返回错误信息
                    callback.call(CpResponseJson.failedResponse());
                }
            };

            // Without a host or an activity, no login starts and the callback is not called.
            if (host.getActivity() != null) {
                GameManager.getInstance().loginAndLaunch(host.getActivity(), appId, progressCallback, true);
            }
        }
    }

    public void respondAuthResult(String accessTokenCode, int code, String state, CallbackWrapper callback) {
        // Builds the reply {code, accessTokenCode, state, userId}, where userId is the current
        // user id passed through PasswordEncryptor; a JSON error sends the failure response
        // instead.
        JSONObject authObject = new JSONObject();
        try {
            authObject.put(WebPluginPresenter.codeKey, code);
            authObject.put(WebPluginPresenter.accessTokenCodeKey, accessTokenCode);
            authObject.put(WebPluginPresenter.stateKey, state);
            authObject.put(WebPluginPresenter.userIdKey, PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getUserId())));
            callback.call(authObject.toString());
        } catch (JSONException e) {
            callback.call(CpResponseJson.failedResponse());
            e.printStackTrace();
        }
    }

    @Override
    public void getCurrentUserInfo(String jsonInfo, CallbackWrapper callback) {
        try {
            // Only private chats get an answer; for other chat types the callback is not called.
            // The room type is fixed at 1.
            if (ChatType.PRIVATE_CHAT == getChatType()) {
                long mContactId = getRoomId();
                CpRoomInfo roomInfo = new CpRoomInfo();
                roomInfo.setRoomType(1);
                // A chat with oneself is described from the signed-in user's own profile rather
                // than from the contact lookup.
                if (ChatHistoryStore.getInstance().getUserId() == mContactId) {
                    roomInfo.setRoomId(ChatHistoryStore.getInstance().getUserId());
                    roomInfo.setRoomName(ChatHistoryStore.getInstance().getUserName());
                    roomInfo.setRoomAvatar(ChatHistoryStore.getInstance().getPortraitUrl());
                } else {
                    Optional<ChatProfile> friends = RequestDispatcher.getInstance().findChatInfo(mContactId);
                    // An absent profile and a profile with id -1 are both treated as an unknown
                    // contact.
                    if (!friends.isPresent() || friends.get().getId() == -1) {
                        callback.call(CpResponseJson.failedResponse());
                        return;
                    }
                    ChatProfile chatFriend = friends.get();
                    roomInfo.setRoomId(chatFriend.getId());
                    roomInfo.setRoomName(chatFriend.getName());
                    roomInfo.setRoomAvatar(chatFriend.getAvatarUrl().orNull());
                }
                callback.call(CpResponseJson.successResponse(roomInfo));
            }
        } catch (Exception e) {
            callback.call(CpResponseJson.failedResponse());
            e.printStackTrace();
        }
    }

    @Override
    public void onWebCall(String jsonInfo, CallbackWrapper callback) {
        try {
            // Answers with group details only for group chats, converting the group through
            // CpRoomInfo.fromCxGroup.
            if (ChatType.GROUP_CHAT == getChatType()) {
                //确认和自己是有关联的群才会可以获取信息
                long groupId = getRoomId();
                GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                // A group id of -1 marks a group the user is not part of, and it is answered with
                // a failure message.
                if (group.getGroupId() != -1) {
                    callback.call(CpResponseJson.successResponse(CpRoomInfo.fromCxGroup(group)));
                } else {
                    callback.call(CpResponseJson.failedResponseWithMessage("不能获取跟自己无关联的群组信息"));
                }
            }
        } catch (Exception e) {
            callback.call(CpResponseJson.failedResponse());
            e.printStackTrace();
        }
    }

    @Override
    public void onResumeView(String result) {
        // Both base-class posts run each time the page resumes.
        postShareInfo();
        postMuteMusicState();
    }

    @Override
    public void launchIntent(Intent intent) {
        host.startActivity(intent);
    }

    @Override
    public void endSelf() {
        host.endBySelf();
    }

    @Override
    public void startPayment(String paramJson) {
        try {
            // appId and payInfo are required, and tunnel defaults to empty; a missing required
            // field or malformed JSON is only logged, and no trade starts.
            JSONObject jsonObject = new JSONObject(paramJson);
            String appId = jsonObject.getString("appId");
            String payInfo = jsonObject.getString("payInfo");
            String tunnel = "";
            if (jsonObject.has("tunnel")) {
                tunnel = jsonObject.getString("tunnel");
            }

            // The floating view is suppressed before the trade screen opens.
            host.notShowFloatingView(true);
            Activity activity = host.getActivity();
            if (activity != null && activity instanceof Activity) {
                GameManager.getInstance().startSharingTrade(activity, appId, payInfo, tunnel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payWithParams(String paramJson, CallbackWrapper callback) {
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            String id = jsonObject.getString("appId");
            String transAction = jsonObject.getString("payInfo");

            // The native result is forwarded to the page unchanged as a string, and errors become
            // a response built from the error code. Malformed parameters are only logged and leave
            // the callback unanswered.
            GameManager.getInstance().requestSharedLogin(id, transAction, new ProgressCallback() {
                @Override
                public void onResult(int errorCode, Object result) {
                    handlePayResult(errorCode, (String) result);
                }

                public void handlePayResult(int errorCode, String result) {
                    callback.call(result);
                }

                @Override
                public void onText(int errorCode, String errorMsg) {
                    callback.call(CpResponseJson.buildCodeResponse(errorCode));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(String url) {
      if(webView != null){
          webView.loadPage(url);
      }
    }

    @Override
    public void handleMessageAdded(ChatMessage msg) {
        // recId stays 0 for a message that is neither a PrivateChatMessage nor a GroupChatSession,
        // so such a message reaches the page only when roomId is also 0.
        long recId = 0;
        // Requires the RECEIVE_MESSAGE permission for the current appId.
        if (host != null && checkPermission(CommandType.RECEIVE_MESSAGE, null)) {
            if (msg instanceof PrivateChatMessage) {
                recId = ((PrivateChatMessage) msg).getChatId();
            } else if (msg instanceof GroupChatSession) {
                recId = ((GroupChatSession) msg).getChatId();
            }

            // Only messages for the chat the plugin is opened in are pushed, serialized with Gson
            // as the single argument to onReceiveMsg.
            if (getRoomId() == recId && webView != null) {
                Gson gson = new Gson();
                String msgJsonInfo = gson.toJson(CpChatMessage.fromMessage(msg));
                //TODO 如何确保msg 非空
                Logger.log2("onReceiveMsg msgJsonInfo " + msgJsonInfo);
                Object[] args = {msgJsonInfo};
                webView.callJsFunction("onReceiveMsg", args);
            }
        }
    }

    @Override
    public void handleMessageRemoved(ChatMessage msg) {
        long recId = 0;
        // Removed messages are gated on RECEIVE_RED_PACKET and delivered to the page's
        // onReceiveRedPacketMsg, with the same room matching as handleMessageAdded.
        if (host != null && checkPermission(CommandType.RECEIVE_RED_PACKET, null)) {
            if (msg instanceof PrivateChatMessage) {
                recId = ((PrivateChatMessage) msg).getChatId();
            } else if (msg instanceof GroupChatSession) {
                recId = ((GroupChatSession) msg).getChatId();
            }

            if (getRoomId() == recId && webView != null) {
                Gson gson = new Gson();
                String msgJsonInfo = gson.toJson(CpChatMessage.fromMessage(msg));
                //TODO 如何确保msg 非空
                Logger.log2("onReceiveRedPacketMsg msgJsonInfo " + msgJsonInfo);
                Object[] args = {msgJsonInfo};
                webView.callJsFunction("onReceiveRedPacketMsg", args);
            }
        }
    }

    @Override
    public void onJsResult(String msg, com.dorlavo.im.widget.jsbridge.JsResultCallback<String> callback) {
        ChatType type = getChatType();
        // Sends the request's content field as a text message, but only in group or private chats
        // whose host activity is a ChatActivity. The success reply is sent only when a callback
        // was given; other cases get no reply.
        if (ChatType.GROUP_CHAT == type || ChatType.PRIVATE_CHAT == type) {
            String content = GameJsonUtil.getJsonField(msg, "content");
            if (host.getActivity() instanceof ChatActivity) {
                ((ChatActivity) host.getActivity()).sendTextMessage(content);
                if (callback != null) {
                    new CallbackWrapper<>(callback).call(CpResponseJson.successEmptyResponse());
                }
            }
        }
    }

    @Override
    public void openPage(String msg, CallbackWrapper callback) {
        ChatType type = getChatType();
        // Same gating as onJsResult, but the content is sent as a media order message.
        if (ChatType.GROUP_CHAT == type || ChatType.PRIVATE_CHAT == type) {
            String content = GameJsonUtil.getJsonField(msg, "content");
            if (host.getActivity() instanceof ChatActivity) {
                ((ChatActivity) host.getActivity()).sendMediaOrderMessage(content);
                if (callback != null) {
                    callback.call(CpResponseJson.successEmptyResponse());
                }
            }
        }
    }

    @Override
    public void onOpenWindow(String msg, CallbackWrapper callback) {
        try {
            // A missing or non-numeric type, count or amount throws and is answered with the
            // failure response.
            int moneyType = Integer.parseInt(GameJsonUtil.getJsonField(msg, "type"));
            int count = Integer.parseInt(GameJsonUtil.getJsonField(msg, "count"));
            long amount = Long.parseLong(GameJsonUtil.getJsonField(msg, "amount"));
            if (host.getActivity() instanceof ChatActivity) {
                // The red packet takes the current chat type, room id and share text. The callback
                // is also handed to RedPacketManager before verification, and the verify outcome
                // is mapped to a success or failure reply.
                CpRedPacketInfo redPacketInfo = new CpRedPacketInfo(getChatType(), getRoomId(), getShareText(), moneyType, amount, count);
                RedPacketManager.getInstance().setRedPacketInfo(redPacketInfo);
                RedPacketManager.getInstance().setCallback(callback);
                RedPacketManager.getInstance().verifyAndSend((ChatActivity) host.getActivity(), redPacketInfo, new com.dorlavo.im.chat.bottombar.plugin.ResultCallback2<Bounds>() {
                    @Override
                    public void onSuccess(int code, Bounds value) {
                        callback.call(CpResponseJson.successEmptyResponse());
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        callback.call(CpResponseJson.failedResponse());
                    }
                });
            }
        } catch (Exception e) {
            callback.call(CpResponseJson.failedResponse());
        }
    }

    @Override
    public void onCloseWindow(String msg, CallbackWrapper callback) {
        ChatType type = getChatType();
        long mContactId = 0;
        if (ChatType.GROUP_CHAT == type) { //当是群聊的时候才传群id
            mContactId = getRoomId();
        }
        // The page's redPacketId and createTime fields are passed to openRedPacket as the packet
        // id and the third argument; its outcome maps to a success or failure reply.
        String packetId = GameJsonUtil.getJsonField(msg, "redPacketId");
        String groupId = GameJsonUtil.getJsonField(msg, "createTime");
        RedPacketManager.getInstance().openRedPacket(mContactId, packetId, groupId, new com.dorlavo.im.chat.bottombar.plugin.ResultCallback2<BaseMessage>() {
            @Override
            public void onSuccess(int resultCode, BaseMessage value) {
                callback.call(CpResponseJson.successEmptyResponse());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.call(CpResponseJson.failedResponse());
            }
        });
    }

    @Override
    public String getAppId() {
        // Never returns null: an unset appId reads as an empty string.
        return appId == null ? "" : appId;
    }

    @Override
    public void setAppId(String value) {
        appId = value;
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    public void setRoomId(long value) {
        roomId = value;
    }

    @Override
    public ChatType getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(ChatType value) {
        chatType = value;
    }

    @Override
    public String getShareText() {
        return shareText;
    }

    @Override
    public void setShareText(String value) {
        shareText = value;
    }

    /**
     * An empty appId is denied silently. A non-empty appId whose auth list lacks commandType also
     * sends a permission-denied reply when a callback is given; both callers in this class pass
     * null, so nothing is sent for them.
     */
    private boolean checkPermission(CommandType commandType, com.dorlavo.im.widget.jsbridge.JsResultCallback<String> callback) {
        boolean result = false;
        if (!StringUtils.isEmpty((CharSequence) appId)) {
            if (WebAppUtils.isInAuthList(LabelManager.getInstance().getItem(appId), commandType)) {
                result = true;
            } else {
                notifyPermissionDenied(callback);
            }
        }
        return result;
    }

    private void notifyPermissionDenied(com.dorlavo.im.widget.jsbridge.JsResultCallback callback) {
        if (callback != null) {
            new CallbackWrapper<String>(callback).call(CpResponseJson.permissionDeniedResponse());
        }
    }

    @Override
    public void shareApp(String json) {
        if (host != null) {
            host.shareApp(json);
        }
    }

    @Override
    public void onDestroyed() {
        // Posted through ThreadUtils so the scan check starts outside this callback; host is
        // checked when the task runs, not when it is posted.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    ScanLauncher.startScanChecked(host.getActivity());
                }
            }
        });
    }

    @Override
    public void onSetTitle(String msg, CallbackWrapper callback) {
        // The location is read once, at call time. The reply is posted, and it is a failure when
        // no location is stored.
        final LocationInfo location = ServiceLookup.getLocalSettings().getLocationInfo();
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (location == null) {
                    callback.call(CpResponseJson.failedResponse());
                } else {
                    callback.call(CpResponseJson.successResponse(location));
                }
            }
        });
    }
}
