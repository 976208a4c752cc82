/*
 * Turns a page's preview request into a native picture preview. process parses the message with
 * PluginMessage and converts its data into a PreviewImageParamsBean. It then hands the bean, on
 * the main thread, to one of two show methods chosen by the method name.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin;

import com.jalvivo.mh.webapps.Plugin;
import com.mh.webappStart.android_plugin_impl.beans.PreviewImageParamsBean;
import com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.PreviewImageOnWebViewFragmentImpl;
import com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.PreviewImageOnWindowImpl;
import com.mh.webappStart.utils.MainThreadHandler;

/**
 * Pictures for the page: "previewImage" shows them over the web app, "previewImageOnWindow" in a
 * window of their own; data is {"urls": [...], "current": url}.
 */
public class DMImagePlugin extends Plugin {

    public DMImagePlugin() {
        super("DMImagePlugin");
    }

    @Override
    public void process(String message, ResponseCallback responder) {
        final PluginMessage m = PluginMessage.parse(message);
        // Serialising the raw map back to JSON and reading it as the bean lets Gson do the
        // mapping. Keys that are missing leave urls or current null.
        final PreviewImageParamsBean params = PluginMessage.GSON.fromJson(PluginMessage.GSON.toJson(m.data), PreviewImageParamsBean.class);
        // Both show methods add views, so the work is posted to the main thread.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The responder is never called, and a method name other than these two does
                // nothing.
                if ("previewImage".equals(m.methodName)) {
                    PreviewImageOnWebViewFragmentImpl.show(webViewFragment, params);
                } else if ("previewImageOnWindow".equals(m.methodName)) {
                    PreviewImageOnWindowImpl.show(webViewFragment, params);
                }
            }
        });
    }
}
