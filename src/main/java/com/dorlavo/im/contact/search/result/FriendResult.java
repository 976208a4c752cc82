/*
 * Wraps a GroupMember as a FRIEND search result; getItem and getMember return the member passed to
 * the constructor.
 */
package com.dorlavo.im.contact.search.result;

import com.dorlavo.im.group.model.GroupMember;

/**
 * 好友搜索结果
 */

public class FriendResult extends SearchResult {
    /**
     * 好友
     */
    GroupMember member;

    @Override
    public Object getItem() {
        return getMember();
    }

    public FriendResult(GroupMember member) {
        this.member = member;
    }

    public GroupMember getMember() {
        return member;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.FRIEND;
    }
}
