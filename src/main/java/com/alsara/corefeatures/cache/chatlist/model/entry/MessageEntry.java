/*
 * Chat-list entry for a GroupConversation, marked as a SyncedCacheEntry, that also keeps a group
 * id, local id and timestamp, all changeable after construction. clearContent drops only the
 * conversation, so getMessage turns absent while the ids remain.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.conversation.GroupConversation;

public abstract class MessageEntry extends EntryBase implements SyncedCacheEntry {

    private long groupId;
    private GroupConversation body;
    private long localId;

    private long timestamp;

    /**
     * Takes entityId before order, the reverse of the other constructor, and leaves groupId at 0;
     * localId is assigned after delegating since the delegate receives 0.
     */
    public MessageEntry(long entityId, long order, GroupConversation body, long localId, long timestamp) {
        this(order, entityId, 0, body, 0, timestamp);
        this.localId = localId;
        this.timestamp = timestamp;
    }

    /**
     * Order comes first here, so new MessageEntry(7, 42, ...) stores order 7 and entity id 42.
     */
    public MessageEntry(long order, long entityId, long groupId, GroupConversation body, long localId, long timestamp) {
        super(entityId, order);
        this.groupId = groupId;
        this.body = body;
        this.localId = localId;
        this.timestamp = timestamp;
    }

    @Override
    public final void clearContent() {
        this.body = null;
    }

    public final long getGroupId() {
        return this.groupId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }


    public final long getLocalId() {
        return this.localId;
    }

    @Override
    public final Optional<GroupConversation> getMessage() {
        return Optional.fromNullable(this.body);
    }

    public final void setGroupId(long j) {
        this.groupId = j;
    }


    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }
}
