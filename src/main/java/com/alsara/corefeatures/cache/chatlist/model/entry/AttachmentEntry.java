/*
 * Chat-list entry that adds a PrivateConversation to FlaggedEntry's server id and flag;
 * clearContent nulls it, after which getMessage returns absent.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.conversation.PrivateConversation;

public abstract class AttachmentEntry extends FlaggedEntry {

    private PrivateConversation attachment;

    /**
     * entityId is passed first to FlaggedEntry, ahead of order and serverId.
     */
    public AttachmentEntry(long order, long serverId, boolean configurable, long entityId, PrivateConversation attachment) {
        super(entityId, order, serverId, configurable);
        this.attachment = attachment;
    }


    @Override
    public void clearContent() {
        attachment = null;
    }

    @Override
    public Optional<PrivateConversation> getMessage() {
        return Optional.fromNullable(attachment);
    }
}
