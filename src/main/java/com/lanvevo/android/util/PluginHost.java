package com.lanvevo.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers for the URLs that plugins and web apps are opened with.
 */
public final class PluginHost {

    private PluginHost() {
    }

    /**
     * The text in UTF-8 URL encoding.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
