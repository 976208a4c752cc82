/*
 * Picks download, upload and service URLs from the current host pair and switches between its
 * download-side and upload-side entries based on response outcomes. When no resource-specific URL
 * applies, each choice reads a per-TaskType mark: with no live mark it uses the download-side
 * HostEntry, and with a live mark it uses the upload-side entry until
 * DataModelConfig.HOST_EXPIRY_DURATION passes. onResponseCode, markExpired and markUploadFailed
 * set marks; clearExpiry, resetAll and markDownloadFailed remove them. The marks and the failure
 * counter are static, so all instances share them.
 */
package com.alsara.lib.behind.client.datamodel.network;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.a.Counter;
import com.alsara.lib.behind.client.datamodel.enums.TaskType;
import com.alsara.lib.behind.client.datamodel.enums.TransferDirection;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.util.UrlParser;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ResourceUrlProvider {

    /**
     * Holds the time in milliseconds of the first mark for each TaskType; a missing key means
     * there is no live mark.
     */
    private static final ConcurrentHashMap<TaskType, Long> EXPIRY_TIMES = new ConcurrentHashMap<>();

    /**
     * Counts retryable failures from the download-side fallback host; it is reset on most other
     * outcomes and whenever RESOURCE_DOWNLOAD is cleared.
     */
    private static Counter downloadLimiter = new Counter(0);

    /**
     * True only for 500, 502, 503, 504 and -999; every other code, including 501, is not
     * retryable.
     */
    public static boolean isRetryableStatus(final int code) {
        boolean isRetryable;

        switch (code) {
            default:
                isRetryable = false;
                break;

            case 500:
            case 502:
            case 503:
            case 504:
            case -999:
                isRetryable = true;

        }

        return isRetryable;

    }

    /**
     * The path is appended directly, with no separator added after the host name.
     */
    public String getDefaultDownloadUrl() {
        return getServiceUrl() + "emotion/download";
    }

    public final String getServiceUrl() {
        return getHosts().getDownloadHosts().getName();
    }

    /**
     * A null or empty resource picks a fallback URL from the mark state and counts as resolved
     * even if that URL is empty. Otherwise the subclass resolves the resource, and an empty result
     * calls onNoHost and returns an empty string.
     */
    public final String getDownloadUrl(final String resource) {
        String url;

        boolean resolved;

        if (Strings.isNullOrEmpty(resource) ) {
            if (isExpired(TaskType.RESOURCE_DOWNLOAD)) {
                url = getHosts().getDownloadHosts().getFallbackUrl();
            } else {
                url = getHosts().getUploadHosts().getFallbackUrl();
            }

            resolved = true;
        } else {
            url = resolveUrl(TransferDirection.DOWNLOAD, resource);

            resolved = !Strings.isNullOrEmpty(url);
        }

        if (resolved) {
            return url;
        }

        onNoHost();

        return "";

    }

    /**
     * Works like getDownloadUrl but with primary URLs; an unresolved resource falls back to the
     * mark-based primary URL instead of calling onNoHost.
     */
    private String getUploadUrl(final String resource) {
        String url;

        boolean resolved;

        if (Strings.isNullOrEmpty(resource)) {
            if (isExpired(TaskType.RESOURCE_UPLOAD)) {
                url = getHosts().getDownloadHosts().getPrimaryUrl();
            } else {
                url = getHosts().getUploadHosts().getPrimaryUrl();
            }

            resolved = true;
        } else {
            url = resolveUrl(TransferDirection.UPLOAD, resource);

            resolved = !Strings.isNullOrEmpty(url);
        }

        if (resolved) {
            return url;
        }

        // fall back to primary
        if (isExpired(TaskType.RESOURCE_UPLOAD)) {
            url = getHosts().getDownloadHosts().getPrimaryUrl();
        } else {
            url = getHosts().getUploadHosts().getPrimaryUrl();
        }

        return url;

    }

    public String getServiceOrDefaultUrl() {
        return isExpired(TaskType.SERVICE) ? getServiceUrl() : getDefaultServiceUrl();
    }

    public final String getDefaultServiceUrl() {
        return getHosts().getUploadHosts().getName();
    }

    /**
     * Appends the subclass root suffix when resolvePrimary is true, otherwise the subclass
     * fallback suffix, to the upload URL for the resource.
     */
    public String getUrlForResource(final boolean resolvePrimary, final String resource) {
        return resolvePrimary ? getUploadUrl(resource) + getRootUrl() : getUploadUrl(resource)
                + getFallbackUrl();
    }

    /**
     * True only when the URL's root, as UrlParser extracts it, equals one of the two fallback
     * URLs; null or empty input gives false.
     */
    public final boolean isResourceExpired(final String url) {
        boolean isExpired = false;

        if (!Strings.isNullOrEmpty(url)) {
            final String host = UrlParser.getRootUrl(url);
            if (!Strings.isNullOrEmpty(host)) {
                isExpired = getDownloadHosts().contains(host);
            }
        }

        return isExpired;

    }

    public final void resetAll() {
        for (TaskType taskType : TaskType.values()) {
            clearExpiry(taskType);
        }
    }

    /**
     * Acts only on URLs from a fallback host. For example, a 503 from the download-side fallback
     * advances the counter, and once next() returns 3 or more it marks RESOURCE_DOWNLOAD, so
     * empty-resource downloads move to the upload-side fallback. A retryable code from that
     * upload-side fallback clears the mark instead.
     */
    public final void onResponseCode(final String url, final int code) {
        if (isResourceExpired(url)) {

            final String host = UrlParser.getRootUrl(url);
            if (host == null) {
                return;
            }

            if (isRetryableStatus(code)) {

                if (getUploadFallbackUrl().equals(host)) {
                    downloadLimiter.reset();
                    clearExpiry(TaskType.RESOURCE_DOWNLOAD);
                } else if (downloadLimiter.next() >= 3) {
                    downloadLimiter.reset();
                    markExpired(TaskType.RESOURCE_DOWNLOAD);
                }

                return;

            }

            // A non-retryable, non-negative code sets the mark on the upload-side fallback and
            // clears it on the other fallback; negative codes only reset the counter.
            if (code >= 0) {

                if (getUploadFallbackUrl().equals(host)) {
                    downloadLimiter.reset();
                    markExpired(TaskType.RESOURCE_DOWNLOAD);
                } else {
                    downloadLimiter.reset();
                    clearExpiry(TaskType.RESOURCE_DOWNLOAD);
                }

                return;

            }

            downloadLimiter.reset();

        }
    }

    public void markDownloadFailed(final String url) {
        final TaskType taskType = resolveKind(url);
        clearExpiry(taskType);
    }

    public void markUploadFailed(final String url) {
        final TaskType taskType = resolveKind(url);
        markExpired(taskType);
    }

    /**
     * putIfAbsent keeps the first timestamp, so repeated marks do not extend the window.
     */
    public final void markExpired(final TaskType taskType) {
        EXPIRY_TIMES.putIfAbsent(taskType, System.currentTimeMillis());
    }

    /**
     * Holds both fallback URLs, download side first; getUploadHosts holds both primaries in the
     * same order.
     */
    private ImmutableList<String> getDownloadHosts() {
        final UrlPair hosts = getHosts();
        return ImmutableList.of(hosts.getDownloadHosts().getFallbackUrl(), hosts.getUploadHosts().getFallbackUrl());
    }

    private ImmutableList<String> getUploadHosts() {
        final UrlPair hosts = getHosts();
        return ImmutableList.of(hosts.getDownloadHosts().getPrimaryUrl(), hosts.getUploadHosts().getPrimaryUrl());
    }

    /**
     * Compares the whole URL string, not its root, against the host strings. Fallbacks are checked
     * first, then names, then primaries, and the first match wins; anything else maps to UNKNOWN.
     */
    private TaskType resolveKind(final String url) {
        TaskType taskType = TaskType.UNKNOWN;

        if (!Strings.isNullOrEmpty(url)) {
            if (getDownloadHosts().contains(url)) {
                taskType = TaskType.RESOURCE_DOWNLOAD;
            } else if (getServiceHosts().contains(url)) {
                taskType = TaskType.SERVICE;
            } else if (getUploadHosts().contains(url)) {
                taskType = TaskType.RESOURCE_UPLOAD;
            }
        }

        return taskType;

    }

    private UrlPair getHosts() {
        return ServiceLocator.getInstance().getProvider().selectUrls();
    }

    private ImmutableList<String> getServiceHosts() {
        final UrlPair hosts = getHosts();
        return ImmutableList.of(hosts.getDownloadHosts().getName(), hosts.getUploadHosts().getName());
    }

    private String getUploadFallbackUrl() {
        return getHosts().getUploadHosts().getFallbackUrl();
    }

    // true when no mark is recorded for the type or the recorded one has lapsed
    private boolean isExpired(final TaskType taskType) {
        final Long expiryTime = EXPIRY_TIMES.get(taskType);
        // For example, if the mark was set at time T, this returns false until T plus
        // HOST_EXPIRY_DURATION, then removes the mark and returns true.
        if (expiryTime == null || (expiryTime + DataModelConfig.HOST_EXPIRY_DURATION) <= System.currentTimeMillis()) {
            clearExpiry(taskType);
            return true;
        }

        return false;

    }

    /**
     * Clearing RESOURCE_DOWNLOAD also resets the failure counter, so counting restarts from
     * scratch.
     */
    private void clearExpiry(final TaskType taskType) {
        EXPIRY_TIMES.remove(taskType);
        if (TaskType.RESOURCE_DOWNLOAD == taskType) {
            downloadLimiter.reset();
        }
    }

    /**
     * Both URL getters treat a null or empty return as unresolved.
     */
    protected abstract String resolveUrl(TransferDirection direction, String resource);

    protected abstract String getFallbackUrl();

    protected abstract String getRootUrl();

    protected abstract void onNoHost();

}
