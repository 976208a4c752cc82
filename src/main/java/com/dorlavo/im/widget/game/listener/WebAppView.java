package com.dorlavo.im.widget.game.listener;

/**
 * A web app (game) page as its handler drives it: loading, the JS bridge calls and results, the
 * auth state, pausing and resuming, and its release.
 */
public interface WebAppView {

    void setGameListener(WebAppCallbacks listener);

    void clearGameListener();

    void setOnPageLoadListener(WebPageLoadListener listener);

    void loadUrl(String url);

    boolean isPageLoaded();

    /** Calls the page's JS function with the values as arguments. */
    void callJsFunction(String methodName, Object[] values);

    /** Sends a JSON result back to the page. */
    void sendResult(String result);

    /** Sends an error or status code back to the page. */
    void sendResultCode(int code);

    boolean isAuthed();

    void setAuthed(boolean authed);

    void pauseGame();

    void resumeGame();

    void removeFromParent();

    void scheduleDestroy();

    void releaseResources();
}
