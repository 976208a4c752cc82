package com.lanvevo.discovery.response;

import com.lanvevo.core.model.DiscoveryItem;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

/**
 * Discovery recommendations split into three lists of the same item type; each getter may return
 * null, unlike the holders that default to an empty list.
 */
public final class DiscoveryRecommendListResponseData extends BaseMessage {
    private List<DiscoveryItem> gameInfoList;
    private List<DiscoveryItem> appletInfoList;
    private List<DiscoveryItem> cxBotUserList;

    public List<DiscoveryItem> getGameInfoList() {
        return gameInfoList;
    }

    public void setGameInfoList(List<DiscoveryItem> gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    public List<DiscoveryItem> getAppletInfoList() {
        return appletInfoList;
    }

    public void setAppletInfoList(List<DiscoveryItem> appletInfoList) {
        this.appletInfoList = appletInfoList;
    }

    public List<DiscoveryItem> getCxBotUserList() {
        return cxBotUserList;
    }

    public void setCxBotUserList(List<DiscoveryItem> cxBotUserList) {
        this.cxBotUserList = cxBotUserList;
    }

    @Override
    public String toString() {
        return "HttpGetDiscoveryRecommendListResponseData{" +
                "gameInfoList=" + gameInfoList +
                ", appletInfoList=" + appletInfoList +
                ", cxBotUserList=" + cxBotUserList +
                '}';
    }
}
