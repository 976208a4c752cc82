package com.dorlavo.im.http;

import com.alsara.corefeatures.model.base.CachedValue;

/**
 * A loaded link preview: the link's URL and the preview data fetched for it (null when the fetch
 * gave nothing).
 */
public class DownloadTarget {

    private final String url;
    private final CachedValue target;

    public DownloadTarget(String url, CachedValue target) {
        this.url = url;
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public CachedValue getTarget() {
        return target;
    }
}
