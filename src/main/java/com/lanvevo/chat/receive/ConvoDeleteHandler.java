/*
 * Applies a delete index when the filter carries one. It first records the index revision as the
 * current user's delete revision, then sorts the entries. Entries that remove both the
 * conversation and its messages are gathered into id sets per chat type and removed with one batch
 * call per store after the loop. Conversation-only entries are cleared at once in the group or
 * private store. Secured chats have no conversation-only path, and unknown states or owners are
 * skipped.
 */
package com.lanvevo.chat.receive;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.changes.ChangeIndex;
import com.alsara.corefeatures.changes.ChangeIndex.IndexEntry;

import java.util.HashSet;
import java.util.Set;

/**
 * Saves a response that tells us what to delete.
 */
public final class ConvoDeleteHandler extends UserScopedBase {

    public void handleConvoDelete(final ConversationFilter message) {
        if (message.getChangeIndex().isPresent()) {
            applyDeletions(message.getChangeIndex().get());
        }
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

    /**
     * The delete revision is stored before any entry is applied.
     */
    private void applyDeletions(final ChangeIndex value) {
        // Save the delete revision.
        getSessionStore().setDeleteRevision(currentUserId(), value.getRevision());

        // Keep track of the IDs that need to be cleared.
        final Set<Long> groupChats = new HashSet<Long>();
        // The sets drop duplicates, so an id listed twice is removed only once.
        final Set<Long> privateChats = new HashSet<Long>();
        final Set<Long> securedChats = new HashSet<Long>();

        for (final IndexEntry entry : value.getEntries()) {
            // The entry's revision is used as the chat id for both kinds of removal.
            final long id = entry.getRevision();
            switch (entry.getState()) {
                case REMOVE_CONVO_AND_MESSAGES:
                    switch (entry.getOwner()) {
                        case GROUP_CHAT:
                            groupChats.add(id);
                            break;
                        case PRIVATE_CHAT:
                            privateChats.add(id);
                            break;
                        case SECURED_PRIVATE_CHAT:
                            securedChats.add(id);
                            break;
                        default:
                            break;
                    }
                    break;
                // Conversation-only clears happen inside the loop, so they run before the batch
                // removals below, even when the same id also appears with the other state.
                case REMOVE_CONVO_ONLY:
                    switch (entry.getOwner()) {
                        case GROUP_CHAT:
                            getGroupStore().clearConversation(id);
                            break;
                        case PRIVATE_CHAT:
                            getPrivateStore().clearConversation(id);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Clear the collected chats from their stores.
        if (!groupChats.isEmpty()) {
            getGroupStore().removeGroups(groupChats);
        }
        if (!privateChats.isEmpty()) {
            getPrivateStore().deleteSessions(privateChats);
        }
        if (!securedChats.isEmpty()) {
            getSecuredStore().deleteChatsLocally(securedChats);
        }
    }

}
