package com.jalvivo.mh.webapps.pugins;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalvivo.mh.webapps.WebViewFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native views that a page places over itself and calls by method name.
 */
public final class NativeViewPlugin {

    private NativeViewPlugin() {
    }

    /** A view of the page: made with the page's parameters, called by method name, sends events. */
    public abstract static class NativeView extends FrameLayout {

        /** Gets the result of a method. */
        public interface MethodCallback {

            void run(Object result);
        }

        /** A method of the view. */
        public interface MethodHandler {

            void run(List args, MethodCallback callback);
        }

        private final Map<String, MethodHandler> methods = new HashMap<>();
        private WebViewFragment fragment;
        private String viewId;

        public NativeView(Context context) {
            super(context);
        }

        protected void registerMethod(String name, MethodHandler handler) {
            methods.put(name, handler);
        }

        /** Attaches the view to the page that placed it, under the page's id for it. */
        public void attach(WebViewFragment fragment, String viewId) {
            this.fragment = fragment;
            this.viewId = viewId;
        }

        /** Calls the method of that name; false when the view has none. */
        public boolean call(String name, List args, MethodCallback callback) {
            MethodHandler handler = methods.get(name);
            if (handler == null) {
                return false;
            }
            handler.run(args, callback);
            return true;
        }

        public void onInitialize(Object params) {
        }

        public void onDestroy() {
            methods.clear();
        }

        /** Sends the data to the page as an event of this view; the page's answer goes to the listener. */
        public void sendEvent(Object data, WebViewFragment.JSResponseListener listener) {
            if (fragment != null) {
                fragment.executeEvent("nativeView." + viewId, data, listener);
            }
        }
    }
}
