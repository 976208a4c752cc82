/*
 * Groups group chat entries under a ConversationScope and mirrors the MemberGroup lookups. Each
 * lookup scans the list in order and stops at the first match. An empty list makes every lookup
 * return false.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;
import com.alsara.corefeatures.status.ConversationOptions.SortOrder;

import java.util.Iterator;
import java.util.List;

public final class SessionGroup extends TypedHolder {
    private final List<MessageList> sessions;

    public SessionGroup(ConversationScope type, List<MessageList> sessions) {
        super(type);
        this.sessions = sessions;
    }

    public List<MessageList> getSessions() {
        return this.sessions;
    }

    /**
     * Returns true at the first entry whose message id equals id.
     */
    public boolean hasSession(long id) {
        Iterator iterator = this.sessions.iterator();

        MessageList session;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            session = (MessageList)iterator.next();
        } while(session.getMessageId() != id);

        return true;
    }

    /**
     * A matching entry with no raw messages is skipped rather than ending the scan. A later entry
     * with the same id and messages still returns true.
     */
    public boolean hasSessionWithMessages(long id) {
        Iterator iterator = this.sessions.iterator();

        MessageList session;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            session = (MessageList)iterator.next();
        } while(session.getMessageId() != id || session.getRawMessages().isEmpty());

        return true;
    }

    /**
     * True for the first entry whose editable flag, exposed as isRead on MessageList, is false and
     * whose status is OLD_2_NEW.
     */
    public final boolean hasUnreadSession() {
        Iterator iterator = this.getSessions().iterator();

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
