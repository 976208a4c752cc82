/*
 * Carries banner entries as a BaseMessage payload, where each GameBanner is an unchanging record
 * of id, image URL, target URL, link type and appId. toBannerData copies those five values into a
 * core BannerData entity, so a banner read from this payload can be handed on in that form.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.constants.game.PlatformLinkEnums.PlatformLinkHolder.LinkType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.lanvevo.core.data.game.entity.BannerData;

import java.util.List;

public final class GameBannerListResponseData extends BaseMessage {
    private List<GameBanner> bannerList;

    public List<GameBanner> getBannerList() {
        // Returns the list reference held by this object, which is null until setBannerList is
        // called.
        return bannerList;
    }

    public void setBannerList(List<GameBanner> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public String toString() {
        return "GameBannerListResponseData{" +
                "bannerList=" + bannerList +
                '}';
    }

    /**
     * All five fields are final and set once in the constructor, so an instance never changes
     * after it is created.
     */
    public static class GameBanner {
        private final long bannerId;
        private final String bannerUrl;
        private final String url;
        private final LinkType urlType;
        private final String appId;

        public GameBanner(long bannerId, String bannerUrl, String url, LinkType urlType, String appId) {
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

        @Override
        public String toString() {
            return "Banner{" +
                    "bannerId=" + bannerId +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", url='" + url + '\'' +
                    ", urlType=" + urlType +
                    ", appId='" + appId + '\'' +
                    '}';
        }

        /**
         * Passes the fields in constructor order: id, image URL, target URL, link type, appId.
         * Swapping the two URL strings here would still compile but would silently exchange them.
         */
        public BannerData toBannerData() {
            return new BannerData(bannerId, bannerUrl, url, urlType,appId);
        }
    }
}
