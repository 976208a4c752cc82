/*
 * Hosts a chat plugin's web page inside a relative layout, wrapping one DWebView that exposes a
 * JavaScript bridge object to the page and overlaying loading and error views that are built on
 * first use. Bridge calls from page script are checked against the app's auth list where required
 * and then forwarded to the bound WebAppCallbacks presenter. The page lifecycle runs through the
 * WebViewClient: onPageStarted arms a 20 second timeout, the error callbacks and the timeout set
 * loadFailed, and onPageFinished decides whether to swap the page for the error view.
 * setGameListener must bind a presenter before bridge calls can reach it, and scheduleDestroy
 * tears everything down after a delay.
 */
package com.dorlavo.im.chat.bottombar.plugin;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.LabelManager;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.CommandType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.game.GameJsonUtil;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.webapp.CallbackWrapper;
import com.dorlavo.im.webapp.WebAppUtils;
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

/**
 * Implements WebAppView so a presenter can drive it through loadUrl, callJsFunction and the
 * lifecycle calls, while the page drives it through the bridge object registered in createWebView.
 */
public class PluginWebView extends RelativeLayout implements WebAppView {
    private static final String TAG = PluginWebView.class.getSimpleName();
    /**
     * Any finished URL containing this string is treated as a failed load in onPageFinished;
     * nothing in this class reassigns it.
     */
    private String initialUrl = "about:blank";
    /**
     * Only read by updateLayerType; nothing in this class assigns it.
     */
    private String userAgent = "";
    /**
     * Set by onReceivedError, onReceivedSslError, the initialUrl check and the timeout handler,
     * and cleared at each onPageStarted; read by isPageLoaded and showErrorIfFailed.
     */
    private boolean loadFailed = false;
    private DWebView webView = null;
    private WebAppCallbacks presenter;
    /**
     * Created together with timer in onPageStarted, so cancelTimeout can rely on timer being
     * non-null whenever this is non-null.
     */
    private TimeoutTask timeoutTask;
    private Timer timer;
    /**
     * Built with the no-argument Handler constructor while the view is constructed, so it delivers
     * on the looper of the creating thread, and it holds the view only weakly.
     */
    private final Handler timeoutHandler = new WeakHandler(this);
    /**
     * Target of sendResult and sendResultCode; both do nothing while it is null.
     */
    private JsResultCallback<String> callback;
    private View errorView;
    private View loadingView;

    private WebPageLoadListener pageLoadListener;

    public PluginWebView(Context context) {
        this(context, null);
    }

    public PluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The web view is created right away in init, so webView is non-null as soon as
        // construction finishes.
        setBackgroundColor(0xFFFFFFFF);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(Context context) {
        addWebView(context);
    }

    private void addWebView(Context context) {
        // A new DWebView is built only when none exists; the error view's retry sets the field to
        // null first to force a fresh one.
        if (webView == null) {
            createWebView(context);
        }
        // Passing -1 for width and height means MATCH_PARENT, so the web view fills this layout;
        // being added first, it sits beneath the loading and error views added later.
        addView(webView, -1, -1);
    }

    private void createWebView(Context context) {
        webView = new DWebView(context);
        webView.getSettings().setUseWideViewPort(false);
        // Page script calls this anonymous JsAPI object. The overridden interface methods have
        // empty bodies, while the added methods log their payload, run a permission check where
        // needed and hand the payload to the presenter, usually wrapping the JS callback in
        // CallbackWrapper.
        webView.addJavascriptObject(new JsAPI() {

            @Override
            @JavascriptInterface
            @Keep
            public void commonFunction(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void storeShareInfo(Object jsonData) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void getCurrentUserInfo(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void getSharedInfo(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void hideLoadingLayout() {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void gameWithDraw(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void gameRecharge(Object jsonData) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void loadCompleted(Object jsonData) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void isMuteVoiceEffectWhenInit(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void openAuth(Object jsonData, JsResultCallback<String> callback) {
            }

            @Override
            @JavascriptInterface
            @Keep
            public void closeGame(Object jsonData) {
            }

            @JavascriptInterface
            @Keep
            public void auth(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " auth jsonData " + jsonData);
                if (presenter != null) {
                    // Authorization of the current app id is requested from the presenter; the
                    // answer goes back to the page through the wrapped callback, not as a return
                    // value.
                    presenter.requestAuth(getAppId(), new CallbackWrapper<String>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void getUserInfo(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " getUserInfo jsonData " + jsonData);
                // On refusal checkPermission has already answered the callback, so returning here
                // is all that is needed.
                if (!checkPermission(CommandType.GET_USER_INFO, callback)) {
                    return;
                }
                if (presenter != null) {
                    // Only the userId field of the JSON payload is passed on, not the whole
                    // payload.
                    String userId = GameJsonUtil.getJsonField((String) jsonData, "userId");
                    presenter.getCurrentUserInfo(userId, new CallbackWrapper<>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void getGroupInfo(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " getGroupInfo jsonData " + jsonData);
                if (!checkPermission(CommandType.GET_GROUP_INFO, callback)) {
                    return;
                }
                if (presenter != null) {
                    String groupId = GameJsonUtil.getJsonField((String) jsonData, "groupId");
                    presenter.onWebCall(groupId, new CallbackWrapper<String>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void getRoomInfo(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " getRoomInfo jsonData " + jsonData);
                // Chooses the handler by the presenter's chat type and reuses that method's
                // permission check; any other type, including UNKNOWN when no presenter is bound,
                // gets no reply at all.
                ChatType chatType = getRoomType();
                if (ChatType.PRIVATE_CHAT == chatType) {
                    getUserInfo(jsonData, callback);
                } else if (ChatType.GROUP_CHAT == chatType) {
                    getGroupInfo(jsonData, callback);
                }
            }

            // Looks the app up in LabelManager by app id, passing null when the id is empty, and
            // asks WebAppUtils whether the command is in its auth list. On refusal it sends the
            // no-granted response and returns false so the caller stops; for example, sendMsg
            // without SEND_MESSAGE granted returns before presenter.onJsResult runs.
            private boolean checkPermission(CommandType commandType, JsResultCallback<String> callback) {
                String appId = getAppId();
                if (!WebAppUtils.isInAuthList(!StringUtils.isEmpty(appId) ? LabelManager.getInstance().getItem(appId) : null, commandType)) {
                    sendCallbackResult(callback);
                    return false;
                }
                return true;
            }

            @JavascriptInterface
            @Keep
            public void sendMsg(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " sendMsg jsonData " + jsonData);
                if (!checkPermission(CommandType.SEND_MESSAGE, callback)) {
                    return;
                }
                if (presenter != null) {
                    // Unlike the other bridge methods, the whole payload and the raw, unwrapped
                    // callback are passed on here.
                    presenter.onJsResult((String) jsonData, callback);
                }
            }

            @JavascriptInterface
            @Keep
            public void sendRedPacket(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " sendRedPacket jsonData " + jsonData);
                if (!checkPermission(CommandType.SEND_RED_PACKET, callback)) {
                    return;
                }
                if (presenter != null) {
                    // Only the msgInfo field of the payload reaches the presenter.
                    String msgInfo = GameJsonUtil.getJsonField((String) jsonData, "msgInfo");
                    presenter.onOpenWindow(msgInfo, new CallbackWrapper<String>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void receiveRedPacket(Object jsonData, JsResultCallback<String> callback) {
                Logger.log2(TAG + " receiveRedPacket jsonData " + jsonData);
                if (!checkPermission(CommandType.RECEIVE_RED_PACKET, callback)) {
                    return;
                }
                if (presenter != null) {
                    String msgInfo = GameJsonUtil.getJsonField((String) jsonData, "msgInfo");
                    presenter.onCloseWindow(msgInfo, new CallbackWrapper<>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void recharge(Object jsonData) {

                // Non-string payloads are ignored. The appId, payInfo and tunnel fields are read
                // from the same JSON and combined by GameJsonUtil into the payment JSON; there is
                // no callback, so the page gets no answer from this call.
                if (presenter != null && jsonData instanceof String) {
                    String payInfo = GameJsonUtil.getJsonField((String) jsonData, "payInfo");
                    String tunnel = GameJsonUtil.getJsonField((String) jsonData, "tunnel");
                    String payParamsJSON = GameJsonUtil.buildPayJsonWithTunnel(GameJsonUtil.getJsonField((String) jsonData, "appId"), payInfo, tunnel);
                    presenter.startPayment(payParamsJSON);
                }
            }

            @JavascriptInterface
            @Keep
            public void scan(Object jsonData, JsResultCallback<String> callback) {
                if (presenter != null && jsonData instanceof String) {
                    Logger.log2("scan jsonData " + jsonData);
                    presenter.onDestroyed();
                }
            }

            @JavascriptInterface
            @Keep
            public void getLocation(Object jsonData, JsResultCallback<String> callback) {
                if (presenter != null && jsonData instanceof String) {
                    Logger.log2("getLocation jsonData " + jsonData);
                    presenter.onSetTitle((String) jsonData, new CallbackWrapper<String>(callback));
                }
            }

            @JavascriptInterface
            @Keep
            public void sendMediaOrderMsg(Object jsonData, JsResultCallback<String> callback) {
                if (presenter != null && jsonData instanceof String) {
                    Logger.log2("sendMediaOrderMsg jsonData " + jsonData);
                    presenter.openPage((String) jsonData, new CallbackWrapper<String>(callback));
                }
            }

        }, "");

        // Sets a transparent background on the web view so this layout's white background shows
        // through.
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        setupWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewClient() {
        // Every page load passes through this client, which keeps loadFailed, the timeout and the
        // error view in step with the load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap facIcon) {
                // Each new load starts out as a success: the failure flag is cleared and any error
                // view left from an earlier load is hidden before the listener is told.
                loadFailed = false;
                PluginWebView.this.webView.setVisibility(View.VISIBLE);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(webView, url, facIcon);
                }
                if (timer != null) {
                    timer = null;
                }
                // Each load gets its own Timer, and the previous task is cancelled so a stale
                // timeout cannot act on the new page.
                timer = new Timer();
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                timeoutTask = new TimeoutTask(PluginWebView.this);
                // Fires after 20 000 ms, but TimeoutTask marks a failure only if progress is still
                // below 60 at that moment.
                timer.schedule(timeoutTask, 20 * 1000);//小程序超过20秒加载不出来 则不显示
            }

            @Override
            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url) {
                PluginWebView.this.webView.setBackgroundColor(getResources().getColor(R.color.transparent));
                // The page is notified through its onLoadFinish JS handler before the failure
                // checks below.
                PluginWebView.this.webView.callHandler("onLoadFinish", null);
                updateLayerType();
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }

                // With the default initialUrl, a load that finishes on about:blank counts as
                // failed.
                if (url.contains(initialUrl)) {
                    loadFailed = true;
                }
                // This must run before cancelTimeout; it acts only when loadFailed was set by an
                // error callback, the timeout or the check above.
                showErrorIfFailed();
                // A finished page ends the 20 second watch, so the timeout can no longer mark this
                // page failed.
                cancelTimeout();
                System.out.println("webview onPageFinished " + url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageCreated(webView);
                }
                // The failure is only recorded here; the error view appears when onPageFinished
                // calls showErrorIfFailed.
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    // URLs that do not start with http or file, ignoring case, are handed to the
                    // presenter as ACTION_VIEW intents; parse and launch exceptions are only
                    // logged.
                    if (!url.toLowerCase().startsWith("http") && !url.toLowerCase().startsWith("https") && !url.toLowerCase().startsWith("file")) {
                        try {
                            if (presenter != null) {
                                Uri u = Uri.parse(url);
                                Intent i = new Intent(Intent.ACTION_VIEW, u);
                                presenter.launchIntent(i);
                            }
                        } catch (Exception e) {
                            Logger.log2("Webview Error:" + e.getMessage());
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
                // Returning true in every case means the WebView never navigates by itself: web
                // and file URLs are loaded explicitly above, and an empty URL goes nowhere.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // As with onReceivedError, only the flag changes here; the error view waits for
                // onPageFinished.
                loadFailed = true;
                if (pageLoadListener != null) {
                    pageLoadListener.onPageCreated(webView);
                }
            }

        });

        // No download is started; the user only gets a toast.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String mimetype, long l) {
                ToastUtil.showToast(ShanliaoApplication.getSharedContext(),
                        ShanliaoApplication.getSharedContext().getString(R.string.webview_download_tips));
            }
        });
    }

    private void updateLayerType() {
        // The hardware layer is applied after each finished page unless userAgent is non-empty and
        // contains the listed version string, so with an empty userAgent it is always applied.
        if (null != webView && !((StringUtils.isEmpty(userAgent) ? false : userAgent.contains("43.0.2357.121")))) {
            webView.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Cancels both the pending task and its Timer thread and drops them, so a second call does
     * nothing.
     */
    public void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timer.cancel();
            timer = null;
            timeoutTask = null;
        }
    }

    /**
     * Forwards the host lifecycle both to the page, through a JS handler of the same name, and to
     * the WebView; nothing happens once webView is null.
     */
    @Override
    public void onPause() {
        if (null != webView) {
            webView.callHandler("onPause", null);
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (null != webView) {
            webView.callHandler("onResume", null);
            webView.onResume();
        }
    }

    /**
     * Stops the timeout and clears the WebView's content but does not destroy it; scheduleDestroy
     * calls destroy after this.
     */
    @Override
    public void release() {
        cancelTimeout();
        releaseWebView();
    }

    @Override
    public void scheduleDestroy() {
        if (null != webView) {
            webView.callHandler("onDestroy", null);
            long time = ViewConfiguration.getZoomControlsTimeout();
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.setVisibility(View.GONE);
                    release();
                    webView.destroy();
                    presenter = null;
                }
            }, time);
        }
    }

    @Override
    public boolean supportsZoom() {
        return false;
    }

    @Override
    public boolean supportsRefresh() {
        return false;
    }

    @Override
    public void setAuthed(boolean authed) {
    }

    /** No auth step for a chat plugin page. */
    @Override
    public boolean isAuthed() {
        return false;
    }

    @Override
    public boolean isPageLoaded() {
        // Example: progress 100 after an SSL error still returns false because loadFailed is set,
        // and progress 95 returns false whatever the flag says.
        return webView != null && webView.getProgress() >= 100 && !loadFailed;
    }

    @Override
    public void removeFromParent() {
        // Detaches this view only when its parent is a ViewGroup; otherwise nothing happens.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setGameListener(WebAppCallbacks presenter) {
        // Bridge methods read presenter at call time, so binding after the page has loaded still
        // lets later calls through.
        Logger.log2("WebPluginPresenter  attach 绑定presenter");
        this.presenter = presenter;
    }

    @Override
    public void clearGameListener() {
        // Must only be called while a presenter is bound, since showView is invoked on it before
        // the field is cleared.
        Logger.log2("WebPluginPresenter  unAttach 取消绑定presenter");
        presenter.showView();
        presenter = null;
    }

    @Override
    public void sendResult(String json) {
        if (callback != null) {
            callback.onResult(json);
        }
    }

    @Override
    public void sendResultCode(int errorCode) {
        if (callback != null) {
            // The error code is sent as a JSON object with the single key code.
            callback.onResult(WebAppUtils.buildJsonObject("code", errorCode));
        }
    }


    @Override
    public void onLoadStart() {

    }

    @Override
    public void callJsFunction(String handlerName, Object[] args) {
        // Calls the named page handler with the given arguments; does nothing once webView is
        // null.
        if (webView != null) {
            webView.callHandler(handlerName, args);
        }
    }

    @Override
    public void setOnPageLoadListener(WebPageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * Answers a refused bridge call with CpResponseJson's no-granted response; with a null
     * callback the page gets no reply.
     */
    private void sendCallbackResult(JsResultCallback callback) {
        if (null != callback) {
            new CallbackWrapper<>(callback)
                    .call(CpResponseJson.noGrantedResponse());
        }
    }

    private void releaseWebView() {
        if (null != webView) {
            // Timers are resumed first; the rest stops the current load and clears the view and
            // its memory without destroying it.
            webView.resumeTimers();
            webView.stopLoading();
            webView.clearView();
            webView.clearDisappearingChildren();
            webView.freeMemory();
        }
    }

    /**
     * Runs on the Timer's own thread and therefore only posts its work through ThreadUtils.post;
     * the weak reference lets the view be collected while the task waits.
     */
    private static class TimeoutTask extends TimerTask {
        private WeakReference<PluginWebView> viewRef;

        public TimeoutTask(PluginWebView pluginWebView) {
            viewRef = new WeakReference<>(pluginWebView);
        }

        @Override
        public void run() {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    PluginWebView pluginWebView = viewRef.get();
                    if (pluginWebView != null && pluginWebView.webView != null) {
                        // Example: at 20 s a page at 45 percent progress is stopped and marked
                        // failed through timeoutHandler, while one at 80 percent is left to
                        // finish. After a timeout the Timer is cancelled and purged so it runs no
                        // further tasks.
                        if (pluginWebView.webView.getProgress() < 60) {
                            Message message = new Message();
                            // The value 1 is the only one WeakHandler acts on.
                            message.what = 1;
                            pluginWebView.timeoutHandler.sendMessage(message);
                            pluginWebView.timer.cancel();
                            pluginWebView.timer.purge();
                        }
                    }

                }
            });
        }
    }

    /**
     * Receives the timeout message on the looper of the thread that built the view and touches the
     * view only if it has not been collected.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<PluginWebView> viewRef;

        public WeakHandler(PluginWebView pluginWebView) {
            this.viewRef = new WeakReference<PluginWebView>(pluginWebView);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            PluginWebView pluginWebView = viewRef.get();
            if (message != null && pluginWebView != null && pluginWebView.webView != null) {
                switch (message.what) {
                    case 1:
                        // Loading stops and the load counts as failed; this case does not show the
                        // error view itself.
                        pluginWebView.webView.stopLoading();
                        pluginWebView.loadFailed = true;
                        break;

                    default:
                        break;
                }

            }
        }
    }

    public void showLoading() {
        // Built and added on first use only, after the web view, so it covers the page; later
        // calls just make it visible again.
        if (loadingView == null) {
            loadingView = getLoadingView();
            addView(loadingView);
        }
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            // Hiding never removes the view, so the next showLoading reuses it.
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * failed to load
     */
    private void showErrorIfFailed() {
        // The content-height test keeps a failed page that still rendered taller than the screen
        // on display. Example: loadFailed with content height 800 against a 1920 screen hides the
        // web view and shows the error view, while height 2500 leaves the page as it is.
        if (loadFailed && webView.getContentHeight() <= SystemUtils.getScreenHeight()) {
            webView.setVisibility(View.GONE);
            if (errorView == null) {
                errorView = getErrorView();
                addView(errorView);
            }
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private View getErrorView() {
        // Builds a full-size, centered column holding the error image and the reload text; the
        // whole column is the retry target.
        LinearLayout errorView = new LinearLayout(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        errorView.setLayoutParams(params);

        ImageView errorPng = new ImageView(getContext());
        errorPng.setImageResource(R.drawable.ml_url_load_error);
        errorPng.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView errorText = new TextView(getContext());
        errorText.setText(R.string.reload_url);
        errorText.setTextColor(Color.parseColor("#a3a3a3"));
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        errorText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        errorView.addView(errorPng);
        errorView.addView(errorText);

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PluginWebView.this.errorView != null) {
                    PluginWebView.this.errorView.setVisibility(View.GONE);
                }
                // Retry replaces the whole WebView: the old one is removed and a new one is built
                // with a fresh bridge object and client. No URL is loaded here.
                removeView(webView);
                webView = null;
                addWebView(getContext());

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

        return errorView;
    }

    private View getLoadingView() {
        // A full-size grey layer holding the inflated loading layout, used by showLoading.
        LinearLayout loadingView = new LinearLayout(getContext());
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.setBackgroundColor(getContext().getResources().getColor(R.color.color_f2f2f2));
        loadingView.setLayoutParams(params);

        View loadingParent = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_view_loading, null, false);
        loadingView.addView(loadingParent);
        return loadingView;
    }

    private String getAppId() {
        // An empty app id without a presenter makes checkPermission pass null to the auth-list
        // lookup.
        return presenter == null ? "" : presenter.getAppId();
    }

    private ChatType getRoomType() {
        // UNKNOWN without a presenter, which makes getRoomInfo send no reply.
        return presenter == null ? ChatType.UNKNOWN : presenter.getChatType();
    }

    private long getRoomId() {
        return presenter == null ? -1L : presenter.getRoomId();
    }
}
