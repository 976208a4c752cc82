/*
 * Static facade that forwards URL encoding and decoding to the UrlProcessor from ServiceLookup,
 * fetched again on every call.
 */
package com.alsara.lib.behind.client.request;

import com.alsara.lib.behind.client.context.ServiceLookup;

public final class UrlHelper {

    public static String decode(String text) {
        return getProcessor().decode(text);
    }

    public static String encode(String text) {
        return getProcessor().encode(text);
    }

    private static UrlProcessor getProcessor() {
        return ServiceLookup.getUrlProcessor();
    }

}
