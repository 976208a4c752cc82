/*
 * Handles page calls to system features in two paths. getSystemInfo is answered at once on the
 * calling thread through the responder. The three other methods need the web view fragment to be a
 * WebAppFragment and are posted to the main thread, where they change that fragment; they send no
 * response.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin;

import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalvivo.mh.webapp_extensions.fragments.WebAppFragment;
import com.jalvivo.mh.webapps.Plugin;
import com.mh.webappStart.utils.MainThreadHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The system for the page: "getSystemInfo" answers with the device and screen; "closeButtonHidden",
 * "setMenuIcons" and "gotoNewWebApp" go to the web app's fragment.
 */
public class DMSystemPlugin extends Plugin {

    public DMSystemPlugin() {
        super("DMSystemPlugin");
    }

    @Override
    public void process(String message, final ResponseCallback responder) {
        final PluginMessage m = PluginMessage.parse(message);
        if ("getSystemInfo".equals(m.methodName)) {
            DisplayMetrics metrics = webViewFragment.getResources().getDisplayMetrics();
            Map<String, Object> info = new HashMap<>();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("system", "Android " + Build.VERSION.RELEASE);
            info.put("platform", "android");
            info.put("language", Locale.getDefault().getLanguage());
            info.put("pixelRatio", metrics.density);
            // Screen sizes are divided by density to give density-independent units. For example,
            // 1080 pixels at density 3.0 gives 360.0.
            info.put("screenWidth", metrics.widthPixels / metrics.density);
            info.put("screenHeight", metrics.heightPixels / metrics.density);
            responder.response(info);
            // Returning here keeps the info request out of the WebAppFragment check below.
            return;
        }
        // In any other fragment the remaining methods are dropped without a reply.
        if (!(webViewFragment instanceof WebAppFragment)) {
            return;
        }
        final WebAppFragment fragment = (WebAppFragment) webViewFragment;
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if ("closeButtonHidden".equals(m.methodName)) {
                    // Only a JSON true passes. A missing key, a string "true" or any other value
                    // hides nothing.
                    fragment.closeButtonHidden(Boolean.TRUE.equals(m.data.get("hidden")));
                } else if ("setMenuIcons".equals(m.methodName)) {
                    // The cast is unchecked. A missing "items" key passes null, and a value of
                    // another type fails only when the list is used.
                    fragment.setMenuIcons((List<Map>) m.data.get("items"));
                } else if ("gotoNewWebApp".equals(m.methodName)) {
                    // Gson reads untyped JSON numbers as Double, hence the Number check. An
                    // openerId of 5 arrives as 5.0 and becomes 5, while a missing or non-numeric
                    // value gives -1.
                    Object opener = m.data.get("openerId");
                    // String.valueOf turns a missing uri into the text "null", which is then
                    // parsed as a Uri.
                    fragment.gotoNewWebApp(Uri.parse(String.valueOf(m.data.get("uri"))),
                            opener instanceof Number ? ((Number) opener).intValue() : -1);
                }
            }
        });
    }
}
