package com.dorlavo.im.contact.search.result;

import com.dorlavo.im.group.adapter.GroupInfo;

/**
 * 群搜索结果
 */

public class GroupResult extends SearchResult {
    /**
     * 群组信息
     */
    GroupInfo group;

    /**
     * getItem returns the GroupInfo that was passed to the constructor.
     */
    @Override
    public Object getItem() {
        return getGroup();
    }

    public GroupResult(GroupInfo group) {
        this.group = group;
    }

    public GroupInfo getGroup() {
        return group;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.GROUP;
    }
}
