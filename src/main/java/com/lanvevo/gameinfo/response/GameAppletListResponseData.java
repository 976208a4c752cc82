/*
 * Pairs a list of AppletInfo entries with a list of PluginData entries in one BaseMessage payload,
 * and each getter returns an empty list instead of null.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public final class GameAppletListResponseData extends BaseMessage {
    private List<AppletInfo> appletList;
    private List<PluginData> pluginList;

    public List<AppletInfo> getAppletList() {
        // The empty list is a new ArrayList that is not stored, so elements added to it are lost,
        // and each call while the field is null returns a different instance.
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
