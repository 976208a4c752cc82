package com.jalvivo.mh.webapps.utils;

import android.util.Log;

/**
 * The web app framework's log, under the tag "WebApp" unless a tag is given.
 */
public final class Logger {

    private static final String TAG = "WebApp";

    private Logger() {
    }

    public static void e(Object message) {
        e(TAG, message);
    }

    public static void e(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void i(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
