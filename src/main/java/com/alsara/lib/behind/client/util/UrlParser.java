/*
 * Cuts a URL down to its scheme and host, ending with one slash.
 */
package com.alsara.lib.behind.client.util;

public final class UrlParser {
    public static String getRootUrl(String path) {
        // http://127.0.0.1/path/file ==> http://127.0.0.1/

        String rootUrl = null;
        if( path == null) {
            return rootUrl;
        }
        int basePos;
        int filePos;

        basePos = path.indexOf("//");
        if(-1 != basePos) {
            filePos = path.indexOf("/", basePos + 2);
            if(-1 == filePos) {
                rootUrl = path + "/";
            } else {
                rootUrl = path.substring(0,filePos+1);
            }
        }

        return rootUrl;
    }
}
