/*
 * Carries a list of BannerInfo entries as a BaseMessage payload, with a plain getter and setter
 * and a toString that prints the list.
 */
package com.lanvevo.discovery.response;

import com.lanvevo.f.n.banner.BannerInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class DiscoveryBannerResponseData extends BaseMessage {
    private List<BannerInfo> bannerInfoList;

    /**
     * Returns the stored list reference as is, so the result is null until a list is set.
     */
    public List<BannerInfo> getBannerInfoList() {
        return bannerInfoList;
    }

    public void setBannerInfoList(List<BannerInfo> bannerInfoList) {
        this.bannerInfoList = bannerInfoList;
    }

    @Override
    public String toString() {
        return "HttpGetDiscoveryBannerResponseData{" +
                "bannerInfoList=" + bannerInfoList +
                '}';
    }
}
