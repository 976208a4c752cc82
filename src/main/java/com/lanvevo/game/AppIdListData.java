/*
 * Holds a list of app id strings; getAppIds returns the list reference exactly as it was passed.
 */
package com.lanvevo.game;

import java.util.List;

public class AppIdListData {

    private final List<String> appIds;

    public AppIdListData(List<String> appIds) {
        this.appIds = appIds;

    }

    public List<String> getAppIds() {
        return appIds;
    }
}
