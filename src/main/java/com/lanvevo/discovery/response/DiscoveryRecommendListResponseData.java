/*
 * Holds three separate lists of Marker2 entries, for games, applets and bot users, in one
 * BaseMessage payload. Each list is set and read on its own, and toString prints all three in that
 * order.
 */
package com.lanvevo.discovery.response;

import com.lanvevo.app.Marker2;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class DiscoveryRecommendListResponseData extends BaseMessage {
    private List<Marker2> gameInfoList;
    private List<Marker2> appletInfoList;
    private List<Marker2> cxBotUserList;

    /**
     * None of the getters in this class substitutes a default, so any list that was never set
     * comes back as null.
     */
    public List<Marker2> getGameInfoList() {
        return gameInfoList;
    }

    public void setGameInfoList(List<Marker2> gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    public List<Marker2> getAppletInfoList() {
        return appletInfoList;
    }

    public void setAppletInfoList(List<Marker2> appletInfoList) {
        this.appletInfoList = appletInfoList;
    }

    public List<Marker2> getCxBotUserList() {
        return cxBotUserList;
    }

    public void setCxBotUserList(List<Marker2> cxBotUserList) {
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
