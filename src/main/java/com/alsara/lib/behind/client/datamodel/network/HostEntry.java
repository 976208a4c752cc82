/*
 * Host record with a fixed name and mutable primary and fallback URLs. ResourceUrlProvider reads
 * the name as a service base URL, the primary URL for uploads and the fallback URL for downloads,
 * so the setters change where later requests go.
 */
package com.alsara.lib.behind.client.datamodel.network;

public final class HostEntry {

    private final String name;

    private String primaryUrl;

    private String fallbackUrl;

    public HostEntry(final String name, final String primaryUrl, final String fallbackUrl) {
        this.name = name;
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getName() {
        return name;
    }

    public void setPrimaryUrl(final String primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public void setFallbackUrl(final String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

}
