/*
 * Wraps a MemberProfile as a GROUP_MEMBER search result; getItem and getMember both return the
 * profile passed to the constructor.
 */
package com.dorlavo.im.contact.search.result;

import com.alsara.corefeatures.model.membership.MemberProfile;

/**
 * 群成员搜索结果
 */

public class GroupMemberResult extends SearchResult {
    /**
     * 群成员
     */
    MemberProfile member;

    @Override
    public Object getItem() {
        return getMember();
    }

    public GroupMemberResult(MemberProfile member) {
        this.member = member;
    }

    public MemberProfile getMember() {
        return member;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.GROUP_MEMBER;
    }
}
