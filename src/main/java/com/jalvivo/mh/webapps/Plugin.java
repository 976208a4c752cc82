package com.jalvivo.mh.webapps;

import com.eclipsesource.v8.V8;

import java.io.File;

/**
 * A native service that the web app's pages call by name: WebViewFragment hands each message for
 * the plugin to process, with a callback that answers the page.
 */
public abstract class Plugin {

    /** Answers the page that sent the message. */
    public interface ResponseCallback {

        void response(Object data);
    }

    /** Told around each script that a V8 runtime runs, and when the runtime is ready. */
    public interface ScriptLifecycleListener {

        void beforeExecute(File file);

        void afterExecute(File file);

        void onReady(V8 runtime);
    }

    private final String name;
    protected WebViewFragment webViewFragment;

    public Plugin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void attach(WebViewFragment fragment) {
        this.webViewFragment = fragment;
    }

    public abstract void process(String message, ResponseCallback responder);

    /** Called once the page is loaded and can be answered. */
    public void ready() {
    }

    /** Called when the page goes away; the plugin is not called again. */
    public void unload() {
    }
}
