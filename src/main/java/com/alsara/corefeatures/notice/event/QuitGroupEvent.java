/*
 * Notice event for members leaving a group, with the fixed QUIT_GROUP type. Like
 * MemberKickedOutEvent, it holds Contact objects rather than ids, plus a group value.
 */
package com.alsara.corefeatures.notice.event;

import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import java.util.List;

public final class QuitGroupEvent
        implements NoticeEvent {

    /**
     * Kept as the caller's list, so changes made to it after construction show up in getMembers.
     */
    private final List<Contact> members;
    private final GroupType group;


    public QuitGroupEvent(final List<Contact> members, final GroupType group) {
        this.members = members;
        this.group = group;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.QUIT_GROUP;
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
