/*
 * Mutable request made by the no-argument constructor and then filled through setters with
 * platform, page and keyword. The page defaults to 0, and the platform and keyword default to
 * null. toString prints the platform and page but not the keyword.
 */
package com.lanvevo.game;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public class GameRecommendListRequestData {

    private DevicePlatform platform;
    private int page;
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public GameRecommendListRequestData() { }

    public DevicePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(DevicePlatform platform) {
        this.platform = platform;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "GameRecommendListRequestData{" +
                "platform=" + platform +
                ", page=" + page +
                '}';
    }
}
