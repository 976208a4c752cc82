/*
 * Applies a versioned set of read-receipt changes. The version, if present, is stored as the
 * current user's read timestamp. Each revision mapping in the optional change list is then routed
 * by owner to the group, private or secured chat store. Within a chat, each entry of the mapping's
 * revision index pairs a revision key with an integer count, and that pair is written through the
 * store's own update call. A missing version or list is skipped, and mappings with other owners
 * are ignored.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.changes.VersionedChanges;
import com.alsara.corefeatures.changes.VersionedChanges.RevisionMapping;

import java.util.List;
import java.util.Map;

/**
 * Processes changesets that tell us how far messages have been read.
 */
public final class MessageReadHandler extends UserScopedBase {

    /**
     * The read timestamp is stored before any receipt is applied.
     */
    public void handleReceipt(final VersionedChanges changes) {
        applyTimestamp(changes);
        applyReceiptList(changes.getChanges());
    }

    private GroupChatManager getGroupStore() {
        return GroupChatManager.getInstance();
    }

    private ChatSessionManager getPrivateStore() {
        return ChatSessionManager.getInstance();
    }

    private SecuredChatSessionManager getSecuredStore() {
        return SecuredChatSessionManager.getInstance();
    }

    private UnreadStateManager getSessionStore() {
        return UnreadStateManager.getInstance();
    }

    private void applyReceiptList(final Optional<List<RevisionMapping>> value) {
        if (value.isPresent()) {
            applyReceipts(value.get());
        }
    }

    private void applyReceipts(final List<RevisionMapping> list) {
        for (final RevisionMapping revisionMapping : list) {
            applyReceipt(revisionMapping);
        }
    }

    /**
     * Owners other than the three chat types reach the default branch and change nothing.
     */
    private void applyReceipt(final RevisionMapping mapping) {
        switch (mapping.getOwner()) {
            case GROUP_CHAT:
                applyGroupReceipts(mapping);
                break;
            case PRIVATE_CHAT:
                applyPrivateReceipts(mapping);
                break;
            case SECURED_PRIVATE_CHAT:
                applySecuredReceipts(mapping);
                break;
            default:
                break;
        }
    }

    private void applyTimestamp(final VersionedChanges changes) {
        final Optional<Long> value = changes.getVersion();
        if (value.isPresent()) {
            getSessionStore().setReadTimestamp(currentUserId(), value.get());
        }
    }

    private void applyGroupReceipts(final RevisionMapping mapping) {
        // The mapping's revision serves as the chat id, and every index entry targets that chat;
        // an empty index makes no store calls.
        final long chatId = mapping.getRevision();
        for (final Map.Entry<Long, Integer> entry : mapping.getRevisionIndex().entrySet()) {
            final long updateRev = entry.getKey();
            // Unboxing into an int means a null count in the index throws NullPointerException.
            final int readCount = entry.getValue();
            getGroupStore().setSelfDestruct(chatId, updateRev, readCount);
        }
    }

    /**
     * Same per-revision walk as the group case, written through the private store's message-count
     * update.
     */
    private void applyPrivateReceipts(final RevisionMapping mapping) {
        final long chatId = mapping.getRevision();
        for (final Map.Entry<Long, Integer> entry : mapping.getRevisionIndex().entrySet()) {
            final long updateRev = entry.getKey();
            final int readCount = entry.getValue();
            getPrivateStore().updateMessageCount(chatId, updateRev, readCount);
        }
    }

    private void applySecuredReceipts(final RevisionMapping mapping) {
        final long chatId = mapping.getRevision();
        // Each pair is passed as it is: chat 7 with index {12→3} calls updateMessageFlag(7, 12,
        // 3).
        for (final Map.Entry<Long, Integer> entry : mapping.getRevisionIndex().entrySet()) {
            final long updateRev = entry.getKey();
            final int readCount = entry.getValue();
            getSecuredStore().updateMessageFlag(chatId, updateRev, readCount);
        }
    }

}
