/*
 * Carries one list of AppletInfo entries as a BaseMessage payload, with a getter, a setter and a
 * toString that prints the list.
 */
package com.lanvevo.gameinfo.response;

import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class AppletRecommendListResponseData extends BaseMessage {
    private List<AppletInfo> appletList;

    /**
     * No default is substituted here, so the result is null until a list is set.
     */
    public List<AppletInfo> getAppletList() {
        return appletList;
    }

    public void setAppletList(List<AppletInfo> appletList) {
        this.appletList = appletList;
    }

    @Override
    public String toString() {
        return "AppletRecommendListResponseData{" +
                "appletList=" + appletList +
                '}';
    }
}
