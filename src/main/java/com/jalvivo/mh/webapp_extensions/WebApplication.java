/*
 * A single process-wide instance holds the app context, the debug flag, the web engine and the
 * temp root. Callers chain setters on getInstance() at startup and read the values later.
 * setWebViewDebug writes to the WebView class and setImageEngine writes into SelectionSpec's
 * shared instance, so neither value is kept here.
 */
package com.jalvivo.mh.webapp_extensions;

import android.content.Context;

import com.jalvivo.mh.webapp_extensions.matisse.engine.ImageEngine;
import com.jalvivo.mh.webapp_extensions.matisse.internal.entity.SelectionSpec;
import com.jalvivo.mh.webapps.webEngine.WebEngine;
import com.jalvivo.mh.webapps.webEngine.impl.DefaultWebEngine;
import com.tencent.smtt.sdk.WebView;

/**
 * The web app framework's settings, set once by the app at startup.
 */
public final class WebApplication {

    private static final WebApplication INSTANCE = new WebApplication();

    private Context context;
    private boolean debug;
    /**
     * This stays a DefaultWebEngine until setWebEngine replaces it with whatever is passed, null
     * included.
     */
    private WebEngine webEngine = new DefaultWebEngine();
    private String tempRoot;

    private WebApplication() {
    }

    public static WebApplication getInstance() {
        return INSTANCE;
    }

    public WebApplication init(Context context) {
        // The application context is kept rather than the passed one, so the singleton does not
        // keep an activity alive. getContext returns null until init has run.
        this.context = context.getApplicationContext();
        return this;
    }

    public Context getContext() {
        return context;
    }

    public WebApplication setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public WebApplication setWebEngine(WebEngine webEngine) {
        this.webEngine = webEngine;
        return this;
    }

    public WebEngine getWebEngine() {
        return webEngine;
    }

    /** Lets the web apps' pages be inspected from a desktop browser. */
    public WebApplication setWebViewDebug(boolean webViewDebug) {
        WebView.setWebContentsDebuggingEnabled(webViewDebug);
        return this;
    }

    public WebApplication setImageEngine(ImageEngine imageEngine) {
        SelectionSpec.getInstance().imageEngine = imageEngine;
        return this;
    }

    /**
     * Unlike the other setters, this returns nothing and can't be chained. getTempRoot returns
     * null until it is called.
     */
    public void setTempRoot(String tempRoot) {
        this.tempRoot = tempRoot;
    }

    public String getTempRoot() {
        return tempRoot;
    }
}
