// Stand-in for the X5 core, the browser engine the Tencent X5 SDK (tbssdk, served) loads at start
// and that can't load on this host. It takes the place of the SDK's QbSdk only (javac compiles it
// from stubs/, and target/classes comes before the served jar): initX5Environment reports the core
// loaded as the SDK does, on the main thread, and the SDK's own WebView, told that the platform's
// web view is forced, runs every page on android.webkit.WebView. It holds the members the app
// calls and those the SDK's web view calls on QbSdk; no core is downloaded.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QbSdk {
    /** Set when the core is turned off; the stand-in's is forced off by the platform's view instead. */
    static boolean a;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean loaded);
    }

    public static void setNeedInitX5FirstTime(boolean needInit) {
    }

    public static void setDownloadWithoutWifi(boolean withoutWifi) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        });
    }

    /** The SDK's WebView puts the platform's web view in when this is true. */
    public static boolean getIsSysWebViewForcedByOuter() {
        return true;
    }

    /** The SDK's WebView logs its creation here. */
    static void a(Context context, String message) {
        Log.i("QbSdk", message);
    }

    /** Whether the core comes from a private CDN (SystemWebViewClient's page end); it does not. */
    static boolean d() {
        return false;
    }

    /** The core's description in the SDK's WebView's destroy report; the stand-in has none. */
    protected static String b() {
        return "";
    }
}
