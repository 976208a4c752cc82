/*
 * Groups private chat entries under a ConversationScope and answers lookups over them. Each lookup
 * is a linear scan in list order that stops at the first match. An empty list makes every lookup
 * return false.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.Iterator;
import java.util.List;

public final class MemberGroup extends TypedHolder {
    private final List<GroupChatList> groups;

    public MemberGroup(ConversationScope type, List<GroupChatList> groups) {
        super(type);
        this.groups = groups;
    }

    public List<GroupChatList> getGroups() {
        return this.groups;
    }

    /**
     * Returns true at the first group whose message id equals id, the same value GroupChatList
     * exposes as getChatId.
     */
    public boolean hasMember(long id) {
        Iterator iterator = this.groups.iterator();

        GroupChatList group;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            group = (GroupChatList)iterator.next();
        } while(group.getMessageId() != id);

        return true;
    }

    /**
     * A group whose id matches but whose raw list is empty does not stop the scan. A later group
     * with the same id and messages still makes the result true.
     */
    public boolean hasMemberWithMessages(long id) {
        Iterator iterator = this.groups.iterator();

        GroupChatList group;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            group = (GroupChatList)iterator.next();
        } while(group.getMessageId() != id || group.getRawMessages().isEmpty());

        return true;
    }

    /**
     * True for the first entry that is not editable and whose status is OLD_2_NEW. The editable
     * flag is the one GroupChatList exposes as isReset.
     */
    public final boolean hasUnreadMember() {
        Iterator iterator = this.getGroups().iterator();

        ChatEntry entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            entry = (ChatEntry)iterator.next();
        } while(entry.isEditable() || SortOrder.OLD_2_NEW != entry.getStatus());

        return true;
    }
}
