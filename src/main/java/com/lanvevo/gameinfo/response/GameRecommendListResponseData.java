/*
 * Holds one list of GameInfo entries as a BaseMessage payload, with a getter, a setter and a
 * toString that prints the list.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class GameRecommendListResponseData extends BaseMessage {
    private List<GameInfo> gameList;

    /**
     * There is no null check, so an unset list returns null.
     */
    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    @Override
    public String toString() {
        return "GameRecommendListResponseData{" +
                "gameList=" + gameList +
                '}';
    }
}
