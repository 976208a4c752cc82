/*
 * Declares the operations that a web page's script can invoke on the native side; each is
 * annotated with @JavascriptInterface, so an implementing object added to a WebView makes them
 * callable from JavaScript. All but hideLoadingLayout take an untyped Object argument, and those
 * that produce data pass a String to a JsResultCallback instead of returning it. Only
 * commonFunction and isMuteVoiceEffectWhenInit are not deprecated.
 */
package com.dorlavo.im.widget.jsbridge;

import android.webkit.JavascriptInterface;

/**
 * WebView invokes these methods on its own bridge thread rather than the main thread, so
 * implementations that touch views must switch threads first.
 */
public interface JsAPI {
    /**
     * 通用调用入口，结果通过回调返回
     */
    @JavascriptInterface
    void commonFunction(Object param, JsResultCallback<String> callback);

    /**
     * 跳转到登录页面，进行授权
     */
    @Deprecated
    @JavascriptInterface
    void openAuth(Object param, JsResultCallback<String> callback);

    /**
     * 获取当前用户信息
     */
    @Deprecated
    @JavascriptInterface
    void getCurrentUserInfo(Object param, JsResultCallback<String> callback);


    /**
     * 加载完毕游戏
     */
    @Deprecated
    @JavascriptInterface
    void loadCompleted(Object param);


    /**
     * 隐藏加载游戏的进度条
     */
    @Deprecated
    @JavascriptInterface
    void hideLoadingLayout();

    /**
     * 游戏充值（跳转去支付页面）
     */
    @Deprecated
    @JavascriptInterface
    void gameRecharge(Object param);

    /**
     * 游戏提现
     */
    @Deprecated
    @JavascriptInterface
    void gameWithDraw(Object param, JsResultCallback<String> callback);


    /**
     * 关闭游戏
     */
    @Deprecated
    @JavascriptInterface
    void closeGame(Object param);

    /**
     * 获取分享内容
     */
    @JavascriptInterface
    @Deprecated
    void getSharedInfo(Object param, JsResultCallback<String> callback);


    /**
     * 存储分享信息
     */
    @Deprecated
    @JavascriptInterface
    void storeShareInfo(Object param);

    /**
     * 初始化时是否静音音效，结果通过回调返回
     */
    @JavascriptInterface
    void isMuteVoiceEffectWhenInit(Object param, JsResultCallback<String> callback);

}
