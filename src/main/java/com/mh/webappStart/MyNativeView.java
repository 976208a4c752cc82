/*
 * Native view plugin that exposes one method, "test", to the web page and inflates its own layout
 * when initialized. A "test" call shows a short toast and answers the callback with a map holding
 * success set to true. The destroy and sendEvent overrides only delegate to the parent.
 */
package com.mh.webappStart;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.jalvivo.mh.webapps.pugins.NativeViewPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNativeView extends NativeViewPlugin.NativeView {

    public MyNativeView(Context context) {
        super(context);

        // testHandler is already assigned here because field initializers run after super() and
        // before the rest of the constructor body.
        registerMethod("test", testHandler);
    }

    private MethodHandler testHandler = new MethodHandler() {
        @Override
        public void run(List args, MethodCallback callback) {
            Map result = new HashMap();
            result.put("success", true);
            Toast.makeText(getContext(),"1111111",Toast.LENGTH_SHORT).show();
            callback.run(result);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitialize(Object params) {
        super.onInitialize(params);
        // Inflated with attachToRoot true, so the layout's views become children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.web_sdk_wx_modal, this, true);
    }



    @Override
    public void sendEvent(Object data, WebViewFragment.JSResponseListener listener) {
        super.sendEvent(data, listener);
    }
}
