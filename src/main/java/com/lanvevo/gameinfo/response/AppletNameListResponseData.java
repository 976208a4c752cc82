/*
 * Wraps a list of AppletNameItem entries as a BaseMessage payload, where each item pairs an applet
 * name with a visibility flag.
 */
package com.lanvevo.gameinfo.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

/**
 * 小程序名称列表
 */
public final class AppletNameListResponseData extends BaseMessage {
    private List<AppletNameItem> appletItemList;

    /**
     * Returns the stored list reference, which stays null until setAppletItemList is called.
     */
    public List<AppletNameItem> getAppletItemList() {
        return appletItemList;
    }

    public void setAppletItemList(List<AppletNameItem> appletItemList) {
        this.appletItemList = appletItemList;
    }

    /**
     * Both values are fixed by the constructor, since no method in the class changes them
     * afterwards.
     */
    public static class AppletNameItem {
        private String appletName;
        private boolean visible;

        public AppletNameItem(String appletName, boolean visible) {
            this.appletName = appletName;
            this.visible = visible;
        }
        public String getAppletName(){
            return  appletName;
        }
        public boolean getVisible(){
            return  visible;
        }
    }
}
