package com.dorlavo.im.widget.game.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * A web app (game or chat plugin) page as its handler drives it: loading, the JS bridge calls and
 * results, the auth state, pausing and resuming, and its release.
 * <p>
 * The game view and the plugin view name the same steps differently (setGameListener and
 * attachPresenter, pauseGame and onPause, ...): each pair stands for one step, and the default of
 * either name runs the other, so an implementation overrides one name of each pair.
 */
public interface WebAppView {

    void setOnPageLoadListener(WebPageLoadListener listener);

    void loadUrl(String url);

    /** Sends a JSON result back to the page. */
    default void sendResult(String result) {
        onAuthSuccess(result);
    }

    default void onAuthSuccess(String result) {
        sendResult(result);
    }

    void setAuthed(boolean authed);

    boolean isPageLoaded();

    boolean isAuthed();

    default void removeFromParent() {
        if (this instanceof View && ((View) this).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) this).getParent()).removeView((View) this);
        }
    }

    default void setGameListener(WebAppCallbacks listener) {
        attachPresenter(listener);
    }

    default void attachPresenter(WebAppCallbacks presenter) {
        setCallbacks(presenter);
    }

    default void setCallbacks(WebAppCallbacks callbacks) {
        setGameListener(callbacks);
    }

    default void bind(WebAppCallbacks presenter) {
        attachPresenter(presenter);
    }

    default void clearGameListener() {
        detachPresenter();
    }

    default void detachPresenter() {
        clearCallbacks();
    }

    default void clearCallbacks() {
        clearGameListener();
    }

    default void unbind() {
        detachPresenter();
    }

    /** Calls the page's JS function with the values as arguments. */
    default void callJsFunction(String methodName, Object[] values) {
        callJs(methodName, values);
    }

    default void callJs(String handlerName, Object[] args) {
        callJsFunction(handlerName, args);
    }

    /** Sends an error or status code back to the page. */
    default void sendResultCode(int code) {
        sendErrorCode(code);
    }

    default void sendErrorCode(int errorCode) {
        onAuthFailed(errorCode);
    }

    default void onAuthFailed(int errorCode) {
        sendResultCode(errorCode);
    }

    default void pauseGame() {
        onPause();
    }

    default void onPause() {
        pauseGame();
    }

    default void pause() {
        onPause();
    }

    default void resumeGame() {
        onResume();
    }

    default void onResume() {
        resumeGame();
    }

    default void resume() {
        onResume();
    }

    default void scheduleDestroy() {
        destroy();
    }

    default void destroy() {
        scheduleDestroy();
    }

    default void destroyWebView() {
        destroy();
    }

    default void onDestroy() {
        destroy();
    }

    default void releaseResources() {
        release();
    }

    default void release() {
        releaseResources();
    }

    default void stop() {
        release();
    }

    default void onStop() {
        stop();
    }

    /** The page's host id (cp id), for views that keep one. */
    default void setCpId(String cpId) {
    }

    default void reload() {
    }

    /** Whether the view handled the back key itself. */
    default boolean onBackPressed() {
        return false;
    }

    default void pay(String payInfo, Object[] args) {
    }

    default void loadPage(String url) {
        loadUrl(url);
    }

    default boolean isShowing() {
        return this instanceof View && ((View) this).isShown();
    }

    default boolean supportsZoom() {
        return false;
    }

    default boolean supportsRefresh() {
        return false;
    }

    /** Told when the page starts loading. */
    default void onLoadStart() {
    }
}
