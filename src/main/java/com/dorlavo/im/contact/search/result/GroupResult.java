package com.dorlavo.im.contact.search.result;

import com.dorlavo.im.group.adapter.GroupListItem;

/**
 * 群搜索结果
 */

public class GroupResult extends SearchResult {
    /**
     * 群组信息
     */
    GroupListItem group;

    /**
     * getItem returns the GroupListItem that was passed to the constructor.
     */
    @Override
    public Object getItem() {
        return getGroup();
    }

    public GroupResult(GroupListItem group) {
        this.group = group;
    }

    public GroupListItem getGroup() {
        return group;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.GROUP;
    }
}
