/*
 * Mutable holder of a search keyword; getKeyword turns an unset or null keyword into an empty
 * string, while toString prints the raw stored value under kw.
 */
package com.lanvevo.game;

/**
 * 小游戏搜索时服务器交互的请求Model
 */

public class GameSearchListRequestData {

    private String keyword;

    public String getKeyword() {
        return keyword == null ? "" : keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return "GameSearchListRequestData{" +
                "kw='" + keyword + '\'' +
                '}';
    }

}
