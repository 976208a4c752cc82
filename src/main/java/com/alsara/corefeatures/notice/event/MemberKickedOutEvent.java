/*
 * Notice event for members removed from a group, with its type fixed to
 * MEMBER_KICKED_OUT_OF_GROUP. Unlike the id-list events, it carries full Contact objects plus a
 * group value.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class MemberKickedOutEvent
        implements NoticeEvent {

    /**
     * The caller's list is kept by reference; neither it nor its entries are checked for null.
     */
    private final List<Contact> members;
    private final GroupType group;


    public MemberKickedOutEvent(final List<Contact> members, final GroupType group) {
        this.members = members;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public List<Contact> getMembers() {
        return this.members;
    }

    public GroupType getGroup() {
        return this.group;
    }

}
