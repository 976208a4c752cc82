/*
 * Holds one @-mention target: group and user ids, display strings, the account's source type, and
 * whether the mention addresses everyone or a single member.
 */
package com.dorlavo.im.chat.bottombar;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public class AtMentionInfo {

    private long groupId;
    private long userId;
    private String name;
    private String remark;
    private String handle;
    private String alias;
    private AccountType sourceType;

    public AtMentionInfo() {
    }

    /**
     * Defaults to AtSomeOne, which the no-arg constructor keeps; only the AtType constructor
     * changes it, and no setter exists.
     */
    private AtType atType = AtType.AtSomeOne;

    public AtMentionInfo(AtType type) {
        this.atType = type;
    }

    public enum AtType {
        AtAll, AtSomeOne
    }


    public AtType getAtType() {
        return atType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAtText() {
        return "@" + remark;
    }

    public AccountType getSourceType() {
        return sourceType;
    }

    public void setSourceType(AccountType sourceType) {
        this.sourceType = sourceType;
    }

}
