package com.alsara.lib.behind.client.datamodel.network;

/**
 * Immutable holder of the download and upload host entries.
 */
public final class UrlPair {

    private final HostEntry downloadHosts;

    private final HostEntry uploadHosts;

    public UrlPair(final HostEntry downloadHosts, final HostEntry uploadHosts) {
        this.downloadHosts = downloadHosts;
        this.uploadHosts = uploadHosts;
    }

    public HostEntry getDownloadHosts() {
        return downloadHosts;
    }

    public HostEntry getUploadHosts() {
        return uploadHosts;
    }

}
