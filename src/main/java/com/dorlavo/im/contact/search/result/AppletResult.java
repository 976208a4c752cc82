/*
 * Wraps one AppletInfo as a search result: getItem and getApplet both return the instance given to
 * the constructor, and the type is always APPLET.
 */
package com.dorlavo.im.contact.search.result;

import com.lanvevo.f.n.applet.AppletInfo;

/**
 * 小程序搜索结果
 */

public class AppletResult extends SearchResult {
    /**
     * 小程序
     */
    AppletInfo applet;

    @Override
    public Object getItem() {
        return getApplet();
    }

    public AppletResult(AppletInfo applet) {
        this.applet = applet;
    }

    public AppletInfo getApplet() {
        return applet;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.APPLET;
    }
}
