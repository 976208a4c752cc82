/*
 * Receives JSON messages from the web page in process and routes each one by its methodName field
 * (most names have two aliases) to a private handler that forwards it to the WebAppCallbacks
 * bridge set by setGameListener and removed by clearGameListener. The app id passed to the bridge
 * is taken from the bridge itself, not from the message. Answers reach the page in one of three
 * ways: directly on the Plugin.ResponseCallback, through a CallbackWrapper handed to the bridge,
 * or, for auth, through a wrapper kept in a field and fired later by sendResult or sendResultCode.
 * A loadCompleted message sets the flag that isPageLoaded reports.
 */
package com.dorlavo.im.webapp;

import com.jalvivo.mh.webapps.Plugin;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.game.GameJsonUtil;
import com.dorlavo.im.widget.cpjson.CpResponseJson;
import com.dorlavo.im.widget.game.listener.WebAppCallbacks;
import com.dorlavo.im.widget.game.listener.WebAppView;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;

/**
 * Bridges calls from the web page to the host through a WebAppCallbacks bridge. Most handlers do
 * nothing while no bridge is set.
 */
public class WebAppPlugin extends Plugin implements WebAppView {

    private static final String TAG = WebAppPlugin.class.getSimpleName();
    private WebAppCallbacks bridge;
    /**
     * Holds the wrapper made by the latest auth call, and each new auth call replaces it;
     * sendResult and sendResultCode answer through it and do nothing until the first auth has run
     * with a bridge set.
     */
    private CallbackWrapper responder;
    /**
     * Set only by loadCompleted and never reset in this class.
     */
    private boolean loaded = false;

    public WebAppPlugin() {
        super("WebAppsPlugin");
    }

    @Override
    public void process(String message, Plugin.ResponseCallback responder) {
        // Every message goes through dispatch, whatever the caller; the responder may be null.
        dispatch(message, responder);
    }

    @Override
    public void ready() {
        super.ready();
    }

    @Override
    public void unload() {
        super.unload();
    }

    // routes a call from the web page by its methodName field
    private void dispatch(String data, Plugin.ResponseCallback responder) {
        final String methodName = GameJsonUtil.getJsonField(data, "methodName");
        // A message with no methodName, or an empty one, is dropped and gets no response; unknown
        // names also match no case and are ignored.
        if (StringUtils.isEmpty(methodName)) return;
        // This is read before the switch and is null for a message that arrives before
        // setGameListener, or after clearGameListener; the handlers check the bridge themselves.
        String gameId = bridge != null ? bridge.getAppId() : null;
        switch (methodName) {
            case "gameAuth":
            case "auth":
                auth(gameId, responder);
                break;
            case "gameRecharge":
            case "recharge": {
                // payInfo and tunnel are merged with the app id into one JSON string for the
                // bridge; recharge never answers through the responder.
                String payInfo = GameJsonUtil.getJsonField(data, "payInfo");
                String tunnel = GameJsonUtil.getJsonField(data, "tunnel");
                String payInfoJson = GameJsonUtil.buildPayJsonWithTunnel(gameId, payInfo, tunnel);
                recharge(payInfoJson);
            }
            break;
            case "gameWithDraw":
            case "withdraw": {
                // Withdraw is skipped entirely without a responder, because its result comes back
                // through a CallbackWrapper built around that responder.
                if (responder != null) {
                    String payInfo = GameJsonUtil.getJsonField(data, "payInfo");
                    withdraw(GameJsonUtil.buildPayJson(gameId, payInfo), responder);
                }
            }
            break;
            case "getCurrentLoginUserInfo":
            case "getUserInfo":
                getUserInfo(gameId, responder);
                break;
            case "storeShareInfo":
                storeShareInfo(data);
                break;
            case "hideLoadingLayout":
                hideLoadingLayout();
                break;
            case "loadCompleted":
                loadCompleted(gameId);
                break;
            case "closeGame":
            case "close":
                closeGame();
                break;
            case "getSharedInfo":
                getSharedInfo(gameId, responder);
                break;
            case "isMuteVoiceEffectWhenInit":
                isMuteVoiceEffectWhenInit(responder);
                break;
            case "share":
                share(data);
                break;
        }
    }

    @Override
    public void setGameListener(WebAppCallbacks bridge) {
        // Replaces any earlier bridge; later messages take their app id from the new one.
        this.bridge = bridge;
    }

    @Override
    public void clearGameListener() {
        this.bridge = null;
    }

    @Override
    public void onResume() {
    }

    private void storeShareInfo(final Object data) {
        if (bridge != null && data instanceof String) {
            bridge.storeShare((String) data);
        }
    }

    private void share(final Object data) {
        if (bridge != null && data instanceof String) {
            bridge.shareApp((String) data);
        }
    }

    private void getUserInfo(final Object gameId, final Plugin.ResponseCallback responder) {
        Logger.log2(TAG + " getCurrentUserInfo ");
        if (bridge != null) {
            // The bridge answers later through the wrapper rather than by a return value.
            bridge.getCurrentUserInfo((String) gameId, new CallbackWrapper(responder));
        }
    }

    private void getSharedInfo(final Object gameId, final Plugin.ResponseCallback responder) {
        String shareInfo = "";
        if (bridge != null) {
            shareInfo = bridge.getShareInfo();
            // The share string is sent back in the same call; without a bridge nothing is sent and
            // the log shows an empty string.
            responder.response(shareInfo);
        }
        Logger.log2(TAG + "getSharedInfo " + shareInfo);
    }

    private void hideLoadingLayout() {
        if (bridge != null) {
            bridge.hideLoading(1000L);
        }
    }

    private void withdraw(final Object data, final Plugin.ResponseCallback responder) {
        if (data instanceof String && bridge != null) {
            bridge.payWithParams((String) data, new CallbackWrapper(responder));
        }
    }

    private void recharge(final Object data) {
        if (bridge != null && data instanceof String) {
            bridge.startPayment((String) data);
        }
    }

    private void loadCompleted(final Object gameId) {
        // The flag is set before the bridge check, so isPageLoaded turns true even when no bridge
        // is set.
        loaded = true;
        if (bridge != null && gameId instanceof String) {
            bridge.onResumeView((String) gameId);
        }
    }

    private void isMuteVoiceEffectWhenInit(final Plugin.ResponseCallback responder) {
        if (bridge != null) {
            // For example, a muted bridge gives code 1 and an unmuted one gives code 0; with no
            // bridge the answer is code 0.
            responder.response(CpResponseJson.buildCodeResponse(bridge.isMuteMusic() ? 1 : 0));
        } else {
            responder.response(CpResponseJson.buildCodeResponse(0));
        }
    }

    private void auth(final Object gameId, final Plugin.ResponseCallback responder) {
        Logger.log2(TAG + " openAuth ");
        // gameId is null whenever no bridge was set at dispatch time, so this check also fails in
        // that case.
        if (gameId instanceof String) {
            if (bridge != null) {
                // No callback goes to openAuth. The result comes back later through sendResult
                // or sendResultCode, which use the wrapper stored below.
                bridge.requestAuth((String) gameId, (CallbackWrapper) null);

                this.responder = new CallbackWrapper<>(responder);
            }
        }
    }

    private void closeGame() {
        if (bridge != null) {
            bridge.endSelf();
        }
    }

    @Override
    public void release() {}

    @Override
    public void onPause() {
    }

    @Override
    public void scheduleDestroy() {
    }

    @Override
    public void setCpId(String cpId) {
    }

    @Override
    public void setOnPageLoadListener(WebPageLoadListener listener) {
    }

    @Override
    public void sendResult(String result) {
        if (responder != null) {
            responder.call(result);
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public void pay(String payInfo, Object[] args) {
    }

    @Override
    public void sendResultCode(int errorCode) {
        if (responder != null) {
            // The error code goes to the page as a JSON object under the key "code".
            responder.call(WebAppUtils.buildJsonObject("code", errorCode));
        }
    }

    @Override
    public void setAuthed(boolean isAuthed) {
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here, and isAuthed below always reports false because
        // setAuthed stores nothing.
        return false;
    }

    @Override
    public boolean isAuthed() {
        return false;
    }

    @Override
    public boolean isPageLoaded() {
        return loaded;
    }

    @Override
    public void loadUrl(String url) {
        // webViewFragment is inherited; URLs and JS events are silently dropped while it is null.
        if (webViewFragment != null) {
            webViewFragment.loadUrl(url);
        }
    }

    @Override
    public void callJsFunction(String methodName, Object[] values) {
        if (webViewFragment != null) {
            webViewFragment.executeEvent(methodName, values, null);
        }
    }

}
