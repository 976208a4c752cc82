package com.lanvevo.core.data.game.entity;

import com.lanvevo.constants.game.PlatformLinkEnums.PlatformLinkHolder.LinkType;

/**
 * A game banner as it is cached (BannerTable's banner_id, banner_url, url, url_type and app_id
 * columns), copied from the server's GameBanner.
 */
public final class BannerData {
    private final long bannerId;
    private final String bannerUrl;
    private final String url;
    private final LinkType urlType;
    private final String appId;

    public BannerData(long bannerId, String bannerUrl, String url, LinkType urlType, String appId) {
        this.bannerId = bannerId;
        this.bannerUrl = bannerUrl;
        this.url = url;
        this.urlType = urlType;
        this.appId = appId;
    }

    public long getBannerId() {
        return bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getUrl() {
        return url;
    }

    public LinkType getUrlType() {
        return urlType;
    }

    public String getAppId() {
        return appId;
    }
}
