/*
 * Hosts a game page in a DWebView inside a RelativeLayout and bridges it to a WebAppCallbacks
 * listener. Script calls arrive through the JsAPI object registered in createWebView, either
 * directly or through commonFunction, which routes a JSON message by its methodName; most calls
 * reach the listener only when one is set. Replies go back through JsResultCallback objects, and
 * the auth callback is kept so sendResult or sendResultCode can answer later. Each page start arms
 * a 20-second timer whose task, via MessageHandler, stops a slow load and marks it failed;
 * onPageFinished then swaps in a tap-to-reload error view, and release or scheduleDestroy tears
 * the WebView down.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.game.GameJsonUtil;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.widget.cpjson.CpResponseJson;
import com.dorlavo.im.widget.game.listener.WebAppCallbacks;
import com.dorlavo.im.widget.game.listener.WebAppView;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;
import com.dorlavo.im.widget.jsbridge.DWebView;
import com.dorlavo.im.widget.jsbridge.JsAPI;
import com.dorlavo.im.widget.jsbridge.JsResultCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GameWebView extends RelativeLayout implements WebAppView {

    /**
     * Receiver of every bridged script call; while it is null, most bridge methods do nothing and
     * some callbacks are never answered.
     */
    private WebAppCallbacks gameListener;
    private DWebView webView;
    private static final String logTag = GameWebView.class.getSimpleName();

    /**
     * Set by openAuth and read by sendResult and sendResultCode, so an auth request from the page
     * must come before either of those is called.
     */
    private JsResultCallback<String> authCallback;

    /**
     * Cleared on each page start and set by a main-frame error or by the load timeout;
     * showErrorViewIfNeeded reads it when the page finishes.
     */
    private boolean loadFailed = false;

    private View errorView;

    /**
     * Receives message 1 from PageTimeoutTask.
     */
    private final Handler handler = new MessageHandler(this);

    /**
     * Timer and task are replaced on every page start and both are dropped together by
     * cancelTimeoutTask.
     */
    private Timer timeoutTimer;

    private PageTimeoutTask timeoutTask;

    private WebPageLoadListener pageLoadListener;

    private boolean authed;

    private String userAgent = "";

    /**
     * Set only when the page reports loadCompleted, directly or through commonFunction.
     */
    private boolean pageLoaded = false;

    public GameWebView(Context context, AttributeSet set) {
        super(context, set);
        setBackgroundColor(Color.WHITE);
        // The WebView is built here, so every method that uses webView relies on construction
        // having finished.
        initWebView(context);
    }

    public GameWebView(Context context) {
        this(context, null);
        authed = false;
    }

    @Override
    public void setGameListener(WebAppCallbacks l) {
        this.gameListener = l;
        if (webView != null) {
            // Tells the page it is active again as soon as a listener is attached.
            webView.fireEvent("onResume");
        }
    }

    @Override
    public void clearGameListener() {
        this.gameListener = null;
    }

    @Override
    public void sendResultCode(int code) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wraps the code as {"code": n}, for example 0 becomes {"code":0}, and answers the
        // callback saved by openAuth.
        authCallback.onResult(obj.toString());
    }

    @Override
    public void removeFromParent() {
        if (getParent() != null) {
            ViewGroup g = (ViewGroup) getParent();
            if (g != null) {
                g.removeView(this);
            }
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void callJsFunction(String methodName, Object[] values) {
        webView.fireEvent(methodName, values);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView(Context context) {
        addWebView(context);
    }

    private void addWebView(Context context) {
        if (webView == null) {
            createWebView(context);
        }
        // Fills the whole layout; when called from the error view's click handler, webView was
        // nulled first, so a fresh instance is created and stacked above the error view.
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("JavascriptInterface")
    private void createWebView(Context context) {
        webView = new DWebView(context);

        // 完成js交互
        webView.addJsApi(new JsAPI() {
            @Override
            @Keep
            @JavascriptInterface
            public void storeShareInfo(Object info) {
                if (gameListener != null && info instanceof String) {
                    gameListener.storeShare((String) info);
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void getCurrentUserInfo(Object params, JsResultCallback<String> callback) {
                Logger.log2(logTag + " getCurrentUserInfo ");
                if (gameListener != null) {
                    gameListener.getCurrentUserInfo((String) params, new CallbackWrapper(callback));
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void commonFunction(Object info, JsResultCallback<String> callback) {
                String info2 = (String) info;
                String methodName = GameJsonUtil.getJsonField(info2, "methodName");
                String value = GameJsonUtil.getJsonField(info2, "data");
                if (!StringUtils.isEmpty(methodName)) {
                    String appId = GameJsonUtil.getJsonField(value, "appId");
                    switch (methodName) {
                        case "gameAuth":
                        case "auth":
                            openAuth(appId, callback);
                            break;
                        case "gameRecharge":
                        case "recharge": {
                            // For the recharge example above, payInfo "p" and tunnel "t" are
                            // merged with appId "a" into one payment JSON before gameRecharge
                            // forwards it.
                            String pay1 = GameJsonUtil.getJsonField(value, "payInfo");
                            String tunnel = GameJsonUtil.getJsonField(value, "tunnel");
                            String pay = GameJsonUtil.buildPayJsonWithTunnel(appId, pay1, tunnel);
                            gameRecharge(pay);
                            break;
                        }
                        case "gameWithDraw":
                        case "withdraw": {
                            // A withdraw is skipped when the page gave no callback, since the
                            // result has nowhere to go.
                            if (callback != null) {
                                String pay1 = GameJsonUtil.getJsonField(value, "payInfo");
                                String pay = GameJsonUtil.buildPayJson(appId, pay1);
                                gameWithDraw(pay, callback);
                            }
                            break;
                        }
                        case "getCurrentLoginUserInfo":
                        case "getUserInfo":
                            getCurrentUserInfo(appId, callback);
                            break;
                        case "storeShareInfo":
                            // Passes the whole data string, not just appId, as the share info.
                            storeShareInfo(value);
                            break;
                        case "hideLoadingLayout":
                            hideLoadingLayout();
                            break;
                        case "loadCompleted":
                            loadCompleted(appId);
                            break;
                        case "closeGame":
                        case "close":
                            closeGame(appId);
                            break;
                        case "getSharedInfo":
                            getSharedInfo(appId, callback);
                            break;
                        case "isMuteVoiceEffectWhenInit":
                            isMuteVoiceEffectWhenInit(appId, callback);
                            break;
                        // Unknown method names are ignored without answering the callback.
                        default:
                            break;
                    }
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void getSharedInfo(Object params, JsResultCallback<String> callback) {
                String shareInfo = "";
                if (gameListener != null) {
                    shareInfo = gameListener.getShareInfo();
                    // The callback is answered only when a listener exists; otherwise the page
                    // gets no reply and only the log records an empty string.
                    callback.onResult(shareInfo);
                }
                Logger.log2(logTag + "getSharedInfo " + shareInfo);
            }

            @Override
            @Keep
            @JavascriptInterface
            public void hideLoadingLayout() {
                if (gameListener != null) {
                    // Asks the listener to hide its loading layer after a delay of 1000
                    // milliseconds.
                    gameListener.hideLoading(1000L);
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void gameWithDraw(Object data, JsResultCallback<String> callback) {
                if (data instanceof String && gameListener != null) {
                    gameListener.payWithParams((String) data, new CallbackWrapper(callback));
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void gameRecharge(Object data) {
                if (gameListener != null && data instanceof String) {
                    gameListener.startPayment((String) data);
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void loadCompleted(Object data) {
                // Marks the page loaded before checking the listener, so isPageLoaded turns true
                // even with no listener.
                pageLoaded = true;
                if (gameListener != null && data instanceof String) {
                    gameListener.onResumeView((String) data);
                }

            }

            @Override
            @Keep
            @JavascriptInterface
            public void isMuteVoiceEffectWhenInit(Object data, JsResultCallback<String> callback) {
                if (gameListener != null) {
                    boolean result = gameListener.isMuteMusic();
                    // Always answers: {"code":1} when the listener reports music muted, {"code":0}
                    // when it does not or when no listener is set.
                    callback.onResult(CpResponseJson.buildCodeResponse(result ? 1 : 0));
                } else {
                    callback.onResult(CpResponseJson.buildCodeResponse(0));
                }
            }

            @Override
            @Keep
            @JavascriptInterface
            public void openAuth(Object params, JsResultCallback<String> callback) {
                Logger.log2(logTag + " openAuth ");
                if (params instanceof String && gameListener != null) {
                    // The listener is given no callback; its result returns later through
                    // sendResult or sendResultCode, which use the callback stored on the next
                    // line.
                    gameListener.requestAuth((String) params, null);
                    authCallback = callback;
                }

            }

            @Override
            @Keep
            @JavascriptInterface
            public void closeGame(Object data) {
                if (gameListener != null) {
                    gameListener.endSelf();
                }
            }

        }, "");

        // 设置背景颜色
        webView.setBackgroundColor(getResources().getColor(R.color.common_transparent_color));
        setWebClients();
    }

    @Override
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    /**
     * 更新LayerType，内核版本不是43.0.2357.121时使用硬件加速。
     */
    private void updateLayerType() {
        // An empty userAgent passes the check, so the hardware layer is applied unless the stored
        // agent contains that kernel version string.
        if (webView != null && (StringUtils.isEmpty(userAgent) || !userAgent.contains("43.0.2357.121"))) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebClients() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load starts clean: the failure flag resets, the WebView shows and any
                // error view hides.
                loadFailed = false;
                webView.setVisibility(View.VISIBLE);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(view, url, favicon);
                }

                if (timeoutTimer != null) {
                    timeoutTimer = null;
                }
                // A new Timer is made per page start; the task fires once after 20 * 1000 = 20000
                // milliseconds unless cancelTimeoutTask runs first.
                timeoutTimer = new Timer();
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                timeoutTask = new PageTimeoutTask(GameWebView.this);
                timeoutTimer.schedule(timeoutTask, 20 * 1000);

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setBackgroundColor(getResources().getColor(R.color.common_transparent_color));
                updateLayerType();
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
                // Runs before the timer is cancelled, so a failure flagged by the timeout or by
                // onReceivedError is acted on here.
                showErrorViewIfNeeded();
                cancelTimeoutTask();
                System.out.println("webview onPageFinished " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a
                // main-frame failure marks the page as failed.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageCreated(view);
                }
                loadFailed = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so this method decides every navigation: http, https and
                // file URLs load in the same view, and any other scheme, for example "tel:123", is
                // handed to the listener as an ACTION_VIEW intent.
                if (!StringUtils.isEmpty(url)) {
                    if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")
                            || url.toLowerCase().startsWith("file")) {

                        view.loadUrl(url);
                    } else {

                        try {
                            if (gameListener != null) {
                                final Uri u = Uri.parse(url);
                                Intent i = new Intent(Intent.ACTION_VIEW, u);
                                gameListener.launchIntent(i);
                            }
                        } catch (Exception e) {
                            // A malformed URI or a failing launch is logged instead of thrown.
                            Logger.log2("Webview Error:" + e.getMessage());
                        }
                    }
                }
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgentHeader, String contentDisposition,
                                        String mimeType, long contentLength) {
                // Downloads are not started; the user sees only a toast.
                ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                        ShanliaoApplication.getSharedContext().getString(R.string.webview_download_tips));
            }

        });
    }

    public void cancelTimeoutTask() {
        // The task check guards both objects, because they are created and cleared together.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }
    }

    @Override
    public void release() {
        cancelTimeoutTask();
        releaseWebView();
    }

    /**
     * Stops and clears the page but keeps the WebView object; scheduleDestroy calls destroy on it
     * afterwards.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.resumeTimers();
            webView.stopLoading();
            webView.clearView();
            webView.clearDisappearingChildren();
            webView.freeMemory();
        }
    }

    /**
     * Builds the error panel 100 dp below the top, centred, with an image over a grey 16 dp label;
     * a tap on any part of it starts the reload path.
     */
    private View getErrorView() {
        LinearLayout errorTipView = new LinearLayout(getContext());
        errorTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        errorTipView.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ViewMediaUtils.dpToPx(100.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorTipView.setLayoutParams(layoutParams);

        ImageView tipImage = new ImageView(getContext());
        tipImage.setImageResource(R.drawable.ml_url_load_error);
        tipImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        TextView tipTitle = new TextView(getContext());
        tipTitle.setText(R.string.reload_url);
        tipTitle.setTextColor(Color.parseColor("#a3a3a3"));
        tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        errorTipView.addView(tipImage);
        errorTipView.addView(tipTitle);
        errorTipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                // The old WebView is discarded rather than reloaded, so a new one gets the bridge
                // and clients again through createWebView.
                removeView(webView);

                webView = null;
                addWebView(getContext());

                // The listener is told to reset after 1500 milliseconds, giving the new WebView
                // time to be attached before a page is loaded into it.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageLoadListener != null) {
                            pageLoadListener.onPageReset();
                        }
                    }
                }, 1500);
            }
        });

        return errorTipView;
    }

    private void showErrorViewIfNeeded() {
        // The error view appears only when the load failed and the content is no taller than the
        // screen, so a long page that partly rendered stays visible.
        if (loadFailed && webView.getContentHeight() <= SystemUtils.getScreenHeight()) {
            webView.setVisibility(View.GONE);
            // The error view is created once and then reused by toggling its visibility.
            if (errorView == null) {
                errorView = getErrorView();
                addView(errorView);
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scheduleDestroy() {
        if (webView != null) {
            // Teardown is delayed by the system zoom-controls timeout, and the built-in zoom flag
            // is set just before destroy.
            long t = ViewConfiguration.getZoomControlsTimeout();
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.setVisibility(View.GONE);
                    release();
                    webView.destroy();
                    // Clearing the listener last stops any late script call from reaching it.
                    gameListener = null;
                }
            }, t);
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }


    @Override
    public void onPause() {
        if (webView != null) {
            // Fires the page's onPause event first, then pauses the WebView itself.
            webView.fireEvent("onPause", (Object[]) null);
            Logger.log2("GameMuteMusic " + logTag + " onPause ");

            webView.onPause();
        }
    }

    @Override
    public void sendResult(String result) {
        // Passes the result unchanged to the callback stored by openAuth.
        authCallback.onResult(result);
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    /**
     * Holds the view through a WeakReference so a queued message does not keep the view reachable;
     * it does nothing once the view or its WebView is gone.
     */
    private static class MessageHandler
            extends Handler {

        private WeakReference<GameWebView> viewRef;

        public MessageHandler(GameWebView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameWebView view = viewRef.get();
            if (msg == null || view == null || view.webView == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 comes from PageTimeoutTask: the load is stopped and flagged as failed
                // so that onPageFinished can show the error view.
                case 1: {
                    view.webView.stopLoading();
                    view.loadFailed = true;
                    break;
                }
            }
        }
    }

    /**
     * Runs on the Timer thread and reposts its check through ThreadUtils with no delay, so the
     * WebView is read from there rather than from the Timer thread.
     */
    private static class PageTimeoutTask
            extends TimerTask {

        private WeakReference<GameWebView> viewRef;

        public PageTimeoutTask(GameWebView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final GameWebView view = viewRef.get();

                    if (view == null || view.webView == null) {
                        return;
                    }
                    // A page below 60 percent progress at the 20-second mark counts as timed out;
                    // at 60 or above the load is left to finish, for example 45 triggers the stop
                    // and 75 does not.
                    if (view.webView.getProgress() < 60) {
                        Message msg = new Message();
                        msg.what = 1;
                        view.handler.sendMessage(msg);
                        // Cancelling and purging the Timer ends its thread, and the view's fields
                        // still point to the cancelled objects until cancelTimeoutTask or the next
                        // page start replaces them.
                        view.timeoutTimer.cancel();
                        view.timeoutTimer.purge();
                    }
                }
            }, 0);
        }
    }

    @Override
    public boolean isAuthed() {
        return authed;
    }

    @Override
    public void setAuthed(boolean authed) {
        // Only stores the flag; nothing in this view reads it except isAuthed.
        this.authed = authed;

    }

    @Override
    public void setOnPageLoadListener(WebPageLoadListener listener) {
        this.pageLoadListener = listener;
    }
}
