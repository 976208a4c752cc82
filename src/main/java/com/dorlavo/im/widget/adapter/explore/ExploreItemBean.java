/*
 * Plain data holder pairing a BotCategory with a list of Marker2 entries, with getters, setters
 * and a toString that prints both fields.
 */
package com.dorlavo.im.widget.adapter.explore;

import com.lanvevo.app.Marker2;
import com.lanvevo.bot.type.BotCategory;

import java.util.List;

public class ExploreItemBean {

    /**
     *  开放应用类别
     */
    private BotCategory openAppType;
    /**
     *  第三方信息列表
     */
    private List<Marker2> thirdPartInfoList;

    public BotCategory getOpenAppType() {
        return openAppType;
    }

    public void setOpenAppType(BotCategory openAppType) {
        this.openAppType = openAppType;
    }

    /**
     * Returns the stored list reference itself, so changes made by callers show up in this bean.
     */
    public List<Marker2> getThirdPartInfoList() {
        return thirdPartInfoList;
    }

    /**
     * Stores the given list as is, including null.
     */
    public void setThirdPartInfoList(List<Marker2> thirdPartInfoList) {
        this.thirdPartInfoList = thirdPartInfoList;
    }

    @Override
    public String toString() {
        return "ExploreItemBean{" +
                "openAppType=" + openAppType +
                ", thirdPartInfoList=" + thirdPartInfoList +
                '}';
    }
}
