/*
 * Notice event for users joining a group, with the fixed JOIN_GROUP type. It bundles their ids, a
 * LinkType join type and a group value, all stored as passed.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class JoinGroupEvent
        implements NoticeEvent {

    /**
     * Reference to the caller's list, not a copy, so later edits to it change what getUserIds
     * returns.
     */
    private final List<Long> userIds;
    /**
     * Varies per event, while getType stays fixed.
     */
    private final LinkType joinType;
    private final GroupType group;


    public JoinGroupEvent(final List<Long> userIds, final LinkType joinType, final GroupType group) {
        this.userIds = userIds;
        this.joinType = joinType;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.JOIN_GROUP;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public LinkType getJoinType() {
        return this.joinType;
    }


    public List<Long> getUserIds() {
        return this.userIds;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
