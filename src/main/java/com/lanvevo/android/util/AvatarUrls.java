package com.lanvevo.android.util;

import com.lanvevo.android.cache.CacheManager;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Turns the avatar, portrait and file keys the server hands out into URLs to load them from, and
 * local paths into the keys their bitmaps are cached under.
 */
public final class AvatarUrls {

    private AvatarUrls() {
    }

    /**
     * A relative key gets the download base URL in front; absolute URLs and local files come back
     * unchanged.
     */
    public static String getAvatarUrl(String key) {
        return NetUtils.resolveUrl(key);
    }

    public static String buildUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String buildAvatarUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String resolve(String key) {
        return getAvatarUrl(key);
    }

    public static String resolveAvatarUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String toAvatarUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String toUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String getUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String getFullUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String toFullUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String getPortraitUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String getDefaultAvatar(String key) {
        return getAvatarUrl(key);
    }

    public static String getAvatarPath(String key) {
        return getAvatarUrl(key);
    }

    public static String getDownloadUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String toDownloadUrl(String key) {
        return getAvatarUrl(key);
    }

    public static String toThumbnailUrl(String key) {
        return getAvatarUrl(key);
    }

    /**
     * Absolute URLs stay as they are; a relative path loses its leading slashes, so it can follow
     * a base URL that ends with one.
     */
    public static String normalize(String url) {
        if (url == null || NetUtils.isAbsoluteUrl(url)) {
            return url;
        }
        int start = 0;
        while (start < url.length() && url.charAt(start) == '/') {
            start++;
        }
        return url.substring(start);
    }

    /**
     * The key a bitmap of a local file is cached under: the file URL of its path.
     */
    public static String getCacheKey(String path) {
        return CacheManager.getInstance().toFileUrl(path);
    }

    public static String toCacheKey(String path) {
        return getCacheKey(path);
    }

    public static String toAvatarKey(String path) {
        return getCacheKey(path);
    }

    public static String fromPath(String path) {
        return getCacheKey(path);
    }
}
