package com.alsara.lib.behind.client.util;

import com.alsara.lib.behind.client.request.UrlHelper;

/**
 * Checks and completes urls given by the server.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** True for an absolute url (one that holds "://"). */
    public static boolean isValid(String url) {
        return NetUtils.isAbsoluteUrl(url);
    }

    /** Decodes a url through the registered url processor (UrlHelper.decode). */
    public static String decode(String url) {
        return UrlHelper.decode(url);
    }
}
