/*
 * Base for every search result: it holds the keyword, match type, selection flag and
 * section-header data that result lists use, while each subclass supplies its ResultType and the
 * wrapped object through getItem.
 */
package com.dorlavo.im.contact.search.result;

import com.dorlavo.im.contact.search.ContactSearchManager;

/**
 * 搜索结果
 */

public abstract class SearchResult {

    /**
     * 关键字
     */
    private String keyword;

    /**
     * 匹配类型
     */
    private ContactSearchManager.MatchType matchType;

    /**
     * 是否选中
     */
    private boolean selected;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public ContactSearchManager.MatchType getMatchType() {
        return matchType;
    }

    public void setMatchType(ContactSearchManager.MatchType matchType) {
        this.matchType = matchType;
    }

    /**
     * Set while binding: the first result of its kind shows the kind's header above it.
     */
    private boolean sectionStart;

    private String headerTitle;

    public void setSectionStart(boolean sectionStart) {
        this.sectionStart = sectionStart;
    }

    public boolean shouldShowHeader() {
        return sectionStart;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Each subclass returns a fixed type, and several can share one, as ChatGroupResult and
     * GroupResult both return GROUP.
     */
    public abstract ResultType getResultType();

    public abstract Object getItem();

    /**
     * Each constant carries an integer code, and codes are not unique: FRIEND and BOT both use 1.
     */
    public enum ResultType {
        //会话
        CONVERSATION(0),
        //好友
        FRIEND(1),
        //机器人
        BOT(1),
        //陌生人
        STRANGER(2),
        //群
        GROUP(3),
        //国家地区
        COUNTRY(4),
        //手机通讯录联系人
        PHONE_CONTACT(5),
        CHAT_ALL(6),
        // 好友申请的列表的 item
        APPLY_LIST(7),
        // 群成员
        GROUP_MEMBER(8),
        //小程序
        APPLET(9),

        /**
         * 未知
         */
        UNKOWN(-1);

        private final int value;

        ResultType(int value) {
            this.value = value;
        }

        /**
         * Scans constants in declaration order and returns the first match, so from(1) gives
         * FRIEND, never BOT; an unlisted code such as 42 gives UNKOWN.
         */
        public static ResultType from(int value) {
            for (ResultType e : values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return UNKOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
