package com.dorlavo.im.widget.game.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * A web app (game or chat plugin) page as its handler drives it: loading, the JS bridge calls and
 * results, the auth state, pausing and resuming, and its release.
 */
public interface WebAppView {

    void setOnPageLoadListener(WebPageLoadListener listener);

    void loadUrl(String url);

    /** Sends a JSON result back to the page. */
    void sendResult(String result);

    void setAuthed(boolean authed);

    boolean isPageLoaded();

    boolean isAuthed();

    default void removeFromParent() {
        if (this instanceof View && ((View) this).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) this).getParent()).removeView((View) this);
        }
    }

    void setGameListener(WebAppCallbacks listener);

    void clearGameListener();

    /** Calls the page's JS function with the values as arguments. */
    void callJsFunction(String methodName, Object[] values);

    /** Sends an error or status code back to the page. */
    void sendResultCode(int code);

    void onPause();

    void onResume();

    void scheduleDestroy();

    void release();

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
