/*
 * Fills a fresh DisplayMetrics from the default display on every call, so both getters share one
 * lookup, nothing is cached, and a rotation shows up on the next call.
 */
package com.dorlavo.im.chat.takemedia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The screen's size in pixels, as the window manager reports it (without the navigation bar).
 */
public final class ScreenSize {

    private ScreenSize() {
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        // The context must return a WindowManager for WINDOW_SERVICE, because the cast assumes it.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
