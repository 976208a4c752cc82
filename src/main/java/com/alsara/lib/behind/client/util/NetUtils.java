/*
 * URL and time helpers built on the ServiceLocator network configuration and the ServiceLookup
 * server-time offset. resolveUrl prefixes relative paths with a download base URL, and stripHost
 * removes scheme and host from http URLs. Server time is local time plus a stored offset, and
 * isTimedOut compares elapsed server time against DataModelConfig.FIVE_MINUTES_MS.
 */
package com.alsara.lib.behind.client.util;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.network.ResourceUrlProvider;

import java.io.File;
import java.util.Date;

public final class NetUtils {
    /**
     * Relative paths are appended to the download base URL for resource, with exactly one
     * slash between them. Null, empty, absolute URLs and existing local files come back unchanged.
     */
    public static String resolveUrl(String url, String resource) {
        // A path that exists on the local disk counts as already resolved, just like null, empty
        // or absolute input.
        String finalUrl = url;
        // no need url handling for absolute url
        if (Strings.isNullOrEmpty(url) || isAbsoluteUrl(url) ||
                // local
                new File(url).exists()) {
            return finalUrl;
        }

        // resource selects which base URL is used; the one-argument overload passes "".
        String baseUrl = getNetworkConfig().getDownloadUrl(resource);
        if (baseUrl.endsWith("/") && url.startsWith("/")) {
            // deal with "/"
            finalUrl = baseUrl + url.substring(1);
        } else if (!baseUrl.endsWith("/") && !url.startsWith("/")) {
            finalUrl = baseUrl + "/" + url;
        } else {
            finalUrl = baseUrl + url;
        }
        return finalUrl;
    }


    public static String resolveUrl(String url) {
        return resolveUrl(url, "");
    }

    public static String stripHost(String url, String baseUrl) {
        String strippedUrl = url;
        if (Strings.isNullOrEmpty(url)) {
            strippedUrl = "";
        } else if (!url.startsWith("file://") &&
                url.contains("://") &&
                url.startsWith("http") &&
                !Strings.isNullOrEmpty(baseUrl)) {
            final String doubleSlashes = "//";
            int index = strippedUrl.indexOf(doubleSlashes);
            if (-1 != index) {
                index += doubleSlashes.length();
                final String slash = "/";
                int slashIndex = strippedUrl.indexOf(slash, index);
                if (-1 != slashIndex) {
                    strippedUrl = url.substring(slashIndex + 1);
                }
            }
        }
        return strippedUrl;
    }

    public static long getServerTime() {
        // The stored offset is added to the local epoch milliseconds.
        return ServiceLookup.getLocalSettings().getServerTimeOffset() + new Date().getTime();
    }

    public static boolean isAbsoluteUrl(String url) {
        return url.contains("://");
    }

    public static boolean isTimedOut(long timeMs) {
        long elapsedTime = getServerTime() - timeMs;
        // An elapsed time exactly equal to the limit is not timed out; a timeMs in the future
        // gives a negative elapsed time and false.
        return elapsedTime > DataModelConfig.FIVE_MINUTES_MS;
    }

    private static ResourceUrlProvider getNetworkConfig() {
        return ServiceLocator.getInstance().getRegistry().getResourceUrlProvider();
    }

    public static String getBaseUrl() {
        return getNetworkConfig().getServiceOrDefaultUrl();
    }
}
