/*
 * Bundles game, applet and plugin lists in one BaseMessage payload, and every getter hands back an
 * empty list when its field was never set or was set to null.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.f.n.applet.AppletInfo;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class GameAppletPluginListData extends BaseMessage {
    private List<GameInfo> gameList;
    private List<AppletInfo> appletList;
    private List<PluginData> pluginList;

    public List<GameInfo> getGameList() {
        // A null field yields a fresh ArrayList on each call: on an unset object,
        // getGameList().add(g) leaves gameList null, and a second call still returns an empty
        // list.
        return null == gameList ? new ArrayList<>() : gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    public List<AppletInfo> getAppletList() {
        return null == appletList ? new ArrayList<>() : appletList;
    }

    public void setAppletList(List<AppletInfo> appletList) {
        this.appletList = appletList;
    }

    public List<PluginData> getPluginList() {
        return null == pluginList ? new ArrayList<>() : pluginList;
    }

    public void setPluginList(List<PluginData> pluginList) {
        this.pluginList = pluginList;
    }
}
