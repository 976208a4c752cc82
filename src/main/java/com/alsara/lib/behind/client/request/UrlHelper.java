package com.alsara.lib.behind.client.request;

import com.alsara.lib.behind.client.context.ServiceLookup;

public final class UrlHelper {

    /**
     * Delegates to the processor registered with ServiceLookup, which must be set up before this
     * is called.
     */
    public static String decode(String url) {
        return getProcessor().decode(url);
    }

    public static String encode(String url) {
        return getProcessor().encode(url);
    }

    private static UrlProcessor getProcessor() {
        return ServiceLookup.getUrlProcessor();
    }

}
