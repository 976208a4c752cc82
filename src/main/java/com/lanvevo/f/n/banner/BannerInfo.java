/*
 * Immutable description of one banner: a numeric id, an AppPlatform type, an image, an open id and
 * a link, all fixed by the constructor. Only the image getter transforms its value. The other
 * getters and toString return the fields as given.
 */
package com.lanvevo.f.n.banner;

import com.lanvevo.bot.type.AppPlatform;
import com.alsara.lib.behind.client.util.NetUtils;

public final class BannerInfo {
    private final int bannerId;
    private final AppPlatform bannerType;
    private final String imgUrl;
    private final String openId;
    private final String linkUrl;

    public BannerInfo(int bannerId, AppPlatform bannerType, String imgUrl, String openId, String linkUrl) {
        this.bannerId = bannerId;
        this.bannerType = bannerType;
        this.imgUrl = imgUrl;
        this.openId = openId;
        this.linkUrl = linkUrl;
    }

    public int getBannerId() {
        return bannerId;
    }

    public AppPlatform getBannerType() {
        return bannerType;
    }

    public String getImgUrl() {
        // Resolved through NetUtils.resolveUrl on every read rather than at construction, so the
        // stored imgUrl stays raw and toString prints the unresolved form.
        return NetUtils.resolveUrl(imgUrl);
    }

    public String getOpenId() {
        return openId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "id=" + bannerId +
                ", bannerType=" + bannerType +
                ", imgUrl='" + imgUrl + '\'' +
                ", openId='" + openId + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
