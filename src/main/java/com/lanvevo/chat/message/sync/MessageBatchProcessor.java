/*
 * Applies a batch of room details to local group storage, in the same way as MessageBatchHandler
 * but reading each room through getRoom(). Deleted rooms are removed and unlabelled, deactivated
 * rooms are cleared at once, and rooms explicitly flagged enabled are collected for syncing. A
 * room with no enabled flag is neither synced nor cleared. Changed GroupInfo objects are saved
 * after the loop, but no group or update events are posted.
 */
package com.lanvevo.chat.message.sync;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lanvevo.core.converter.member.ContactConverter;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.chat.manager.ConversationSyncManager;
import com.lanvevo.f.m.chat.updater.ChatUpdaterFactory;
import com.alsara.corefeatures.message.base.handler.BaseRevokeHandler;
import com.alsara.corefeatures.items.sequenced.SequencedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageBatchProcessor extends BaseRevokeHandler {

    public void processBatch(final List<ChatRoomDetail> rooms) {
        final long myUserId = currentUserId();
        final GroupAgent agent = groupAgent();
        final ContactFacade contactFacade = contactFacade();

        final List<GroupInfo> saves = new ArrayList<GroupInfo>();
        final Set<Long> enabledIds = Sets.newHashSet();
        final Set<Long> deletedIds = Sets.newHashSet();

        for (final ChatRoomDetail room : rooms) {
            final long id = room.getRoom().getId();
            // A missing deleted flag counts as not deleted.
            final boolean isDeleted = room.getRoom().getDeleted().or(false);

            if (isDeleted) {
                deletedIds.add(id);
                ChatHistoryStore.getInstance().removeLabel(id);
            } else {
                GroupInfo info = agent.createGroup(id, room.getRoom().getPrivacy());

                // Apply fields from ChatRoom
                if (ChatUpdaterFactory.getInstance().createChatStateUpdater(room).apply(info)) {
                    saves.add(info);
                }

                // Only an explicit true adds the room to enabledIds. When the flag is absent, the
                // room is skipped by both branches.
                if (room.getRoom().getEnabled().isPresent()) {
                    if (room.getRoom().getEnabled().get()) {
                        // Group is enabled
                        enabledIds.add(id);
                    } else {
                        // Group deactivated
                        agent.removeGroupLocal(id);
                        // A deactivated room is cleared inside the loop, before any batch call
                        // below runs.
                        contactFacade.setTimestamp(id, myUserId);
                        contactFacade.clearGroup(id);
                        ChatHistoryStore.getInstance().removeLabel(id);
                    }
                }
            }
        }

        // Attachments are saved first, then the agent syncs enabled groups, saves changed ones and
        // removes members of deleted ones, and the enabled ids are cleared from
        // ConversationSyncManager last.
        saveAttachments(rooms);
        agent.syncGroups(enabledIds);
        agent.saveGroups(saves);
        agent.removeMembers(deletedIds);
        ConversationSyncManager.getInstance().removeAll(enabledIds);
    }

    private GroupAgent groupAgent() {
        return GroupAgent.getInstance();
    }

    private ContactFacade contactFacade() {
        return ContactFacade.getInstance();
    }

    /**
     * Only rooms with items and no existing contact entry contribute. For those ids, old items are
     * removed and members are reset before the new member lists are saved, and all their items are
     * passed on as relation events.
     */
    private void saveAttachments(final List<ChatRoomDetail> list) {
        final ContactFacade chatStore = contactFacade();
        final Set<Long> saves = Sets.newHashSet();
        final Map<Long, List<ChatMemberInfo>> rosterSaves = Maps.newHashMap();
        List<SequencedItem> events = new ArrayList<>();
        for (final ChatRoomDetail room : list) {
            final long id = room.getRoom().getId();
            final Optional<List<SequencedItem>> attachments = room.getRoom().getItems();
            if (attachments.isPresent() && (!chatStore.hasEntry(id))) {
                events.addAll(attachments.get());
                final List<ChatMemberInfo> richList = ContactConverter.toContactsFromCache(attachments.get());
                saves.add(id);
                rosterSaves.put(id, richList);
            }
        }
        chatStore.removeItems(saves);
        chatStore.resetMembers(saves);
        chatStore.saveGrouped(rosterSaves);
        ContactSyncHandler.getInstance().handleRelationUpdates(events);
    }
}
