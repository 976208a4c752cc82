/*
 * Applies a conversation listing, held by a filter, to the local chat stores. Without a listing,
 * runSync does nothing. Otherwise it first records latest-item recall ids for group and private
 * conversations that the filter reports as having a session but no messages. Then it stores the
 * listing's session time and, for each summary, deletes the summary's ids from the matching chat
 * manager. Finally it starts a task with the items whose recall id is at or above a
 * per-conversation bound taken from that chat type's listener hub. The filter is set at
 * construction and shared by both passes.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.lanvevo.core.protocol.im.client.handler.message.receive.task.DeleteConversationTask;
import com.lanvevo.core.protocol.im.client.handler.message.receive.task.MarkReadTask;
import com.lanvevo.core.protocol.im.client.handler.message.receive.task.UnreadStateTask;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ConversationListing;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.UnreadSummary;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.SecuredChatListenerHub;
import com.lanvevo.core.store.config.RecentEntryStore;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.ranking.RankedEntry;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves a listing to the chat stores.
 */
public final class ConversationSyncTask extends UserScopedBase {

    /**
     * Supplies both the listing and the session lookups that decide which entries get a
     * recent-entry record.
     */
    private final ConversationFilter filter;

    public ConversationSyncTask(final ConversationFilter result) {
        filter = result;
    }

    /**
     * Entries are applied before events, so the recent-entry records are written before messages
     * are deleted and tasks are started.
     */
    public void runSync() {
        if (filter.getConversationListing().isPresent()) {
            applyEntries(filter, filter.getConversationListing().get().getListings());
            applyEvents(filter.getConversationListing().get());
        }
    }

    /**
     * Summaries without a latest item are skipped, and secured chats get no recent entry in this
     * pass.
     */
    private void applyEntries(final ConversationFilter result, final List<UnreadSummary> entries) {
        for (final UnreadSummary entry : entries) {
            final long ownerId = entry.getUserId();
            final Optional<RankedEntry> struct = entry.getLatestItem();
            if (struct.isPresent()) {
                switch (entry.getUser()) {
                    case GROUP_CHAT:
                        // An entry is added only when the filter knows a session for this owner
                        // but no session with messages. For example, a group with a session but no
                        // loaded messages gets its latest recall id stored.
                        if (result.hasSession(ownerId) && !result.hasSessionWithMessages(ownerId)) {
                            getPrivateStore().addGroupEntry(ownerId, struct.get().getRecallId());
                        }
                        break;
                    case PRIVATE_CHAT:
                        if (result.hasMemberSession(ownerId) && !result.hasMemberSessionWithMessages(ownerId)) {
                            getPrivateStore().addPrivateEntry(ownerId, struct.get().getRecallId());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The bound is inclusive: with boundary 100, items with recall ids 99, 100 and 150 give {100,
     * 150}. A new set is returned, and an empty input gives an empty set.
     */
    private Set<RankedEntry> filterSince(final long boundary, final Set<RankedEntry> set) {
        final Set<RankedEntry> marked = new HashSet<RankedEntry>();
        for (final RankedEntry struct : set) {
            if (struct.getRecallId() >= boundary) {
                marked.add(struct);
            }
        }
        return marked;
    }

    private Set<RankedEntry> collectGroup(final UnreadSummary item) {
        // The hub's value for this conversation acts as the lower recall-id bound.
        final long minTime = ChatListenerHub.getInstance().getValue(item.getUserId());
        return filterSince(minTime, item.getItems());
    }

    private Set<RankedEntry> collectPrivate(final UnreadSummary item) {
        final long minTime = PrivateChatListenerHub.getInstance().getValue(item.getUserId());
        return filterSince(minTime, item.getItems());
    }

    private Set<RankedEntry> collectSecured(final UnreadSummary item) {
        final long minTime = SecuredChatListenerHub.getInstance().getValue(item.getUserId());
        return filterSince(minTime, item.getItems());
    }

    private RecentEntryStore getPrivateStore() {
        return RecentEntryStore.getInstance();
    }

    private UnreadStateManager getSessionStore() {
        return UnreadStateManager.getInstance();
    }

    /**
     * The session time is written both to the per-user unread store and to the app-wide session
     * state, so the two hold the same value.
     */
    private void applySessionTime(final ConversationListing result) {
        if (result.getSessionTime().isPresent()) {
            getSessionStore().setSessionTime(currentUserId(), result.getSessionTime().get());
            com.lanvevo.app.SessionState.getInstance().setSessionTime(result.getSessionTime().get());
        }
    }

    private void applyEvents(final ConversationListing result) {
        applySessionTime(result);
        // The listings are walked a second time, and this pass covers secured chats as well as
        // group and private chats.
        for (final UnreadSummary entry : result.getListings()) {
            final long ownerId = entry.getUserId();
            switch (entry.getUser()) {
                case GROUP_CHAT:
                    applyGroupChanges(ownerId, entry);
                    break;
                case PRIVATE_CHAT:
                    applyPrivateChanges(ownerId, entry);
                    break;
                case SECURED_PRIVATE_CHAT:
                    applySecuredChanges(ownerId, entry);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Deletion runs before the task is started, and the task receives only the items at or above
     * the hub bound.
     */
    private void applyGroupChanges(final long ownerId, final UnreadSummary changes) {
        GroupChatManager.getInstance().deleteMessagesAndCursors(ownerId, changes.getIds());
        new DeleteConversationTask(ownerId, collectGroup(changes)).execute();
    }

    private void applyPrivateChanges(final long ownerId, final UnreadSummary changes) {
        ChatSessionManager.getInstance().deleteMessagesByIds(ownerId, (Collection) changes.getIds());
        new MarkReadTask(ownerId, collectPrivate(changes)).execute();
    }

    private void applySecuredChanges(final long ownerId, final UnreadSummary changes) {
        SecuredChatSessionManager.getInstance().deleteMessages(ownerId, changes.getIds());
        new UnreadStateTask(ownerId, collectSecured(changes)).execute();
    }

}
