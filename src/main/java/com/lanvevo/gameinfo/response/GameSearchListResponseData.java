/*
 * Carries two lists of GameInfo entries, a main list and a test list, as one BaseMessage payload,
 * and toString prints both.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.f.n.gameinfo.GameInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class GameSearchListResponseData extends BaseMessage {
    private List<GameInfo> gameList;
    private List<GameInfo> testGameList;

    /**
     * Unlike getTestGameList, this returns the raw field, so callers must handle null here.
     */
    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    public List<GameInfo> getTestGameList() {
        // A null test list is replaced by a new empty ArrayList that is not stored back.
        return null == testGameList ? new ArrayList<>() : testGameList;
    }

    public void setTestGameList(List<GameInfo> testGameList) {
        this.testGameList = testGameList;
    }

    @Override
    public String toString() {
        return "GameSearchListResponseData{" +
                "gameList=" + gameList +
                ", testGameList=" + testGameList +
                '}';
    }
}
