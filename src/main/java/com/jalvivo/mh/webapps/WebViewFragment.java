/*
 * Builds a page view of two stacked layers, a WebView with JavaScript on and a FrameLayout for
 * native views drawn over it, then runs subclass hooks that register plugins, native classes and
 * named objects. The page calls the Bridge exposed as "WebAppBridge": postMessage goes to a plugin
 * by name, and invoke goes to a registered object or to one made on first use from a registered
 * class. Answers and native events both return through executeEvent, which runs WebApp.onEvent in
 * the page; answers use the event name "response." plus the page's callback id. Plugins get ready
 * after a loadUrl's first finished load and unload when the view is destroyed.
 */
package com.jalvivo.mh.webapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvivo.mh.webapp_extensions.WebApplication;
import com.jalvivo.mh.webapps.unity.Unity;
import com.jalvivo.mh.webapps.utils.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A Fragment that shows a web app in a WebView, with a layer for native views above the page.
 * The page reaches native code through the "WebAppBridge" object: plugins by name, and named
 * native objects (Unity) by object and method name. Native code sends the page events
 * (executeEvent), which the page's WebApp.onEvent answers.
 */
public class WebViewFragment extends Fragment {

    /** Gets the page's answer. */
    public interface JSResponseListener {

        void onResponse(String response);
    }

    /**
     * One shared Gson writes event names and data as script literals and parses the page's invoke
     * arguments.
     */
    private static final Gson GSON = new Gson();

    /**
     * Keyed by Plugin.getName, so a second plugin with the same name replaces the first.
     */
    private final Map<String, Plugin> plugins = new HashMap<>();
    /**
     * Classes the page can have made on demand through invoke; each needs a no-argument
     * constructor.
     */
    private final Map<String, Class<? extends Unity>> unityClasses = new HashMap<>();
    /**
     * invoke looks here first, so an object registered under a name wins over a class registered
     * under the same name.
     */
    private final Map<String, Object> objects = new HashMap<>();

    private FrameLayout contentView;
    private FrameLayout nativeLayer;
    private WebView webView;

    private String defaultsPath;
    private String defaultsKey;
    private String workPath;
    private String workKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new FrameLayout(getContext());
        webView = WebApplication.getInstance().getWebEngine().createWebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "WebAppBridge");
        contentView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nativeLayer = new FrameLayout(getContext());
        // Added after the WebView, so the FrameLayout draws this layer above the page.
        contentView.addView(nativeLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The hooks run after webView and nativeLayer exist, so a subclass can use getWebView and
        // getNativeLayer inside them.
        initializerPlugins();
        initializerUnityClasses();
        initializerUnitObject();
        initializerExtras();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Plugins are unloaded while the WebView still exists, before it is destroyed.
        for (Plugin plugin : plugins.values()) {
            plugin.unload();
        }
        webView.destroy();
        super.onDestroyView();
    }

    /** Registers the plugins; a subclass adds its own after calling super. */
    protected void initializerPlugins() {
    }

    /** Registers the native classes the page may make objects of. */
    protected void initializerUnityClasses() {
    }

    /** Registers the native objects the page uses by name. */
    protected void initializerUnitObject() {
    }

    /** Anything else a subclass sets up with the page's view. */
    protected void initializerExtras() {
    }

    protected void registerPlugin(Plugin plugin) {
        plugin.attach(this);
        plugins.put(plugin.getName(), plugin);
    }

    protected void registerUnity(Class<? extends Unity> unityClass, String name) {
        unityClasses.put(name, unityClass);
    }

    protected void registerObject(Object object, String name) {
        objects.put(name, object);
        // Only Unity objects get an event sender; an event goes out as name plus "." plus event,
        // so object "player" sending "ended" fires "player.ended". callback::run turns the
        // MethodCallback into a JSResponseListener, so the callback gets the page's answer as the
        // string evaluateJavascript returns.
        if (object instanceof Unity) {
            ((Unity) object).setEventSender(new Unity.EventSender() {
                @Override
                public void send(Unity unity, String event, Unity.MethodCallback callback, Object... args) {
                    executeEvent(name + "." + event, args, callback == null ? null : callback::run);
                }
            });
        }
    }

    /** Loads the page and tells the plugins once it is there. */
    public void loadUrl(String url) {
        // Each call installs a new client; its notified flag fires plugin.ready at most once per
        // loadUrl, even if onPageFinished runs again.
        webView.setWebViewClient(new WebViewClient() {
            private boolean notified;

            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                if (notified) {
                    return;
                }
                notified = true;
                for (Plugin plugin : plugins.values()) {
                    plugin.ready();
                }
            }
        });
        webView.loadUrl(url);
    }

    /** Sends the event with its data to the page; the page's answer goes to the listener, if any. */
    public void executeEvent(String event, Object data, JSResponseListener listener) {
        // Gson.toJson turns both values into valid JavaScript literals with quotes escaped; event
        // "response.7" with data 5 gives window.WebApp && WebApp.onEvent("response.7",5). The
        // window.WebApp guard makes the script yield undefined instead of throwing when the page
        // has no WebApp.
        final String script = "window.WebApp && WebApp.onEvent(" + GSON.toJson(event) + "," + GSON.toJson(data) + ")";
        // post runs the evaluation on the WebView's thread, so executeEvent can be called from
        // other threads.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The listener is optional; with null the page's answer is dropped.
                        if (listener != null) {
                            listener.onResponse(value);
                        }
                    }
                });
            }
        });
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public FrameLayout getNativeLayer() {
        return nativeLayer;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Where the framework keeps temporary files of the web app. */
    public File getTempDir() {
        // Made on each call; the result of mkdirs is ignored, so the File comes back whether or
        // not the directory could be made.
        File dir = new File(getContext().getCacheDir(), "webapp_temp");
        dir.mkdirs();
        return dir;
    }

    public String getDefaultsPath() {
        return defaultsPath;
    }

    public void setDefaultsPath(String defaultsPath) {
        this.defaultsPath = defaultsPath;
    }

    public String getDefaultsKey() {
        return defaultsKey;
    }

    public void setDefaultsKey(String defaultsKey) {
        this.defaultsKey = defaultsKey;
    }

    public String getWorkPath() {
        return workPath;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    public String getWorkKey() {
        return workKey;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public void showErrorMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Closes the web app. */
    public void close() {
        // getActivity is null once the fragment is detached, and then close does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void answer(final String callbackId, Object data) {
        // Answers are ordinary events: callbackId "12" fires "response.12" with the data, and no
        // answer back from the page is awaited.
        executeEvent("response." + callbackId, data, null);
    }

    /** What the page calls. */
    private final class Bridge {

        @JavascriptInterface
        public void postMessage(String pluginName, String message, final String callbackId) {
            Plugin plugin = plugins.get(pluginName);
            // An unknown plugin name is logged and the message dropped, so the page's callback
            // never fires.
            if (plugin == null) {
                Logger.e("postMessage", "no plugin " + pluginName);
                return;
            }
            // Each response call sends one more event under the same callback id.
            plugin.process(message, new Plugin.ResponseCallback() {
                @Override
                public void response(Object data) {
                    answer(callbackId, data);
                }
            });
        }

        @JavascriptInterface
        public void invoke(String objectName, String method, String argsJson, final String callbackId) {
            Object object = objects.get(objectName);
            // The first invoke under a registered class name makes an instance and registers it,
            // so later calls reuse that object and its events reach the page; if construction
            // fails, the call is logged and dropped.
            if (object == null && unityClasses.containsKey(objectName)) {
                try {
                    object = unityClasses.get(objectName).getDeclaredConstructor().newInstance();
                    registerObject(object, objectName);
                } catch (ReflectiveOperationException e) {
                    Logger.e("invoke", e);
                    return;
                }
            }
            // Also turns away registered objects that are not Unity objects.
            if (!(object instanceof Unity)) {
                Logger.e("invoke", "no object " + objectName);
                return;
            }
            // Null argsJson means no arguments; Gson parses numbers as Double, so "[1,\"a\"]"
            // becomes {1.0, "a"}. An unknown method name makes Unity.invoke return false, which is
            // not checked, and the page gets no answer.
            Object[] args = argsJson == null ? new Object[0] : GSON.fromJson(argsJson, Object[].class);
            ((Unity) object).invoke(method, new Unity.MethodCallback() {
                @Override
                public void run(Object response) {
                    answer(callbackId, response);
                }
            }, args);
        }
    }
}
