package com.jalvivo.mh.webapp_extensions.fragments;

import com.jalvivo.mh.webapp_extensions.utils.HashUtil;

/**
 * The default web app's id and key, which the native "scan" library holds (NewMainFragment loads
 * it), and the signature of a request to the app server.
 */
public final class MainFragment {

    private MainFragment() {
    }

    public static native String defaultID();

    public static native String defaultKey();

    /** The middle 16 hex digits of the MD5 of path, timestamp, parameters and key. */
    public static String calSign(String path, String timestamp, String params, String key) {
        return HashUtil.hash(path + timestamp + params + key).substring(8, 24);
    }
}
