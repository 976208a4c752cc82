/*
 * Immutable request that pairs a BotCategory with a page number, both set once in the constructor
 * and read through getters; toString prints both fields, and the page is kept as passed with no
 * range check.
 */
package com.lanvevo.discovery;

import com.lanvevo.bot.type.BotCategory;

public class DiscoveryRecommendListRequestData {

    private final BotCategory openAppType;
    private final int page;

    public DiscoveryRecommendListRequestData(BotCategory openAppType, int page) {
        this.openAppType = openAppType;
        this.page = page;
    }

    public BotCategory getOpenAppType() {
        return openAppType;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        return "HttpGetDiscoveryRecommendListRequestData{" +
                "openAppType=" + openAppType +
                ", page=" + page +
                '}';
    }
}
