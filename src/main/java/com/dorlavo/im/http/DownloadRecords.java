package com.dorlavo.im.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last progress percentage DownloadManager reported for each running download, by url.
 */
public final class DownloadRecords {

    private static final Map<String, Integer> progressByUrl = new ConcurrentHashMap<>();

    private DownloadRecords() {
    }

    static void setProgress(String url, int percentage) {
        if (url != null) {
            progressByUrl.put(url, percentage);
        }
    }

    static void remove(String url) {
        if (url != null) {
            progressByUrl.remove(url);
        }
    }

    /** Returns -1 when no download of the url is in progress. */
    public static int getProgress(String url) {
        Integer progress = url == null ? null : progressByUrl.get(url);
        return progress == null ? -1 : progress;
    }
}
