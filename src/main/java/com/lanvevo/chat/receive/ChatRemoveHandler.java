/*
 * Applies a removal update in two steps. The update's cursor, when present, is stored as the
 * current user's remove time in the unread-state store. Then each change bundle in the optional
 * list deletes its ids from the group, private or secured chat store, chosen by the bundle's
 * owner. Either step is skipped when its optional value is absent, and bundles with any other
 * owner are ignored. The store getters fetch singletons on each call, so the handler holds no
 * state of its own.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.lanvevo.f.o.a.c.c.a.updates.CursorItems;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.message.base.handler.BaseRevokeHandler;
import com.alsara.corefeatures.changes.SyncResponse.ChangeBundle;

import java.util.List;

/**
 * Marks the local data for removal.
 */
public final class ChatRemoveHandler extends BaseRevokeHandler {

    /**
     * The remove time is written before any deletion, and each step checks its own optional, so
     * either one can run without the other.
     */
    public void handleChatRemove(final CursorItems message) {
        applyRemoveTime(message);
        applyRemoveList(message.getItems());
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

    private void applyRemoveList(final Optional<List<ChangeBundle>> value) {
        if (value.isPresent()) {
            applyRemoveEach(value.get());
        }
    }

    private void applyRemoveEach(final List<ChangeBundle> list) {
        // Each bundle is applied on its own, passing its revision together with its ids to the
        // owner's store.
        for (final ChangeBundle removal : list) {
            switch (removal.getOwner()) {
                case GROUP_CHAT:
                    getGroupStore().deleteMessagesAndCursors(removal.getRevision(), removal.getIds());
                    break;
                case PRIVATE_CHAT:
                    getPrivateStore().deleteMessagesByIds(removal.getRevision(), removal.getIds());
                    break;
                case SECURED_PRIVATE_CHAT:
                    getSecuredStore().deleteMessages(removal.getRevision(), removal.getIds());
                    break;
                default:
                    break;
            }
        }
    }

    private void applyRemoveTime(final CursorItems message) {
        final Optional<Long> timestamp = message.getCursor();
        if (timestamp.isPresent()) {
            getSessionStore().setRemoveTime(currentUserId(), timestamp.get());
        }
    }

}
