/*
 * Applies a batch of room settings to local group storage. processBatch sorts rooms into three
 * kinds: deleted rooms (removed and unlabelled), deactivated rooms (cleared locally at once), and
 * enabled rooms, which include rooms with no enabled flag. Each room that is not deleted is
 * rebuilt as a GroupInfo and kept only if the settings applier reports a change. After the loop,
 * member attachments are saved, and the collected id sets and GroupInfo list are handed to the
 * group agent and sync manager in a fixed order. The batch ends by posting the saved groups and
 * dispatching an update event.
 */
package com.lanvevo.chat.message.sync;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lanvevo.core.converter.member.ContactConverter;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.events.GroupEventPoster;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.room.model.ChatRoomOptions;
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

public final class MessageBatchHandler extends BaseRevokeHandler {

    public void processBatch(final List<ChatRoomOptions> rooms) {
        final long myUserId = currentUserId();
        final GroupAgent agent = groupAgent();
        final ContactFacade contactFacade = contactFacade();

        final List<GroupInfo> saves = new ArrayList<>();
        final Set<Long> enabledIds = Sets.newHashSet();
        final Set<Long> deletedIds = Sets.newHashSet();

        for (final ChatRoomOptions room : rooms) {
            final long id = room.getId();
            // A missing deleted flag counts as not deleted.
            final boolean isDeleted = room.getDeleted().or(false);

            if (isDeleted) {
                deletedIds.add(id);
                ChatHistoryStore.getInstance().removeLabel(id);
            } else {
                GroupInfo info = agent.createGroup(id, room.getPrivacy());

                // Apply fields from ChatRoom
                if(ChatUpdaterFactory.getInstance().createSettingsApplier(room).update(info)){
                    saves.add(info);
                }

                if ( room.getEnabled().isPresent()) {
                    if(!room.getEnabled().get()){
                        // Group deactivated
                        agent.removeGroupLocal(id);
                        // A deactivated room is cleared right away inside the loop and never
                        // enters enabledIds, so the batch calls after the loop do not sync it.
                        contactFacade.setTimestamp(id, myUserId);
                        contactFacade.clearGroup(id);
                        ChatHistoryStore.getInstance().removeLabel(id);
                    }else{
                        // Group is enabled
                        enabledIds.add(id);
                    }
                }else{
                    // A room without an enabled flag is treated as enabled here.
                    enabledIds.add(id);
                }
            }
        }

        // Attachments are saved before groups are synced and saved, and the enabled ids are
        // cleared from ConversationSyncManager only after the agent calls.
        saveAttachments(rooms);
        agent.syncGroups(enabledIds);
        agent.saveGroups(saves);
        agent.removeMembers(deletedIds);
        ConversationSyncManager.getInstance().removeAll(enabledIds);
        // Only the changed groups collected in the loop are posted, followed by one general update
        // dispatch.
        GroupEventPoster.getInstance().postGroupMembers(saves);
        ChatEventRegistry.getInstance().dispatchUpdate();
    }

    private GroupAgent groupAgent() {
        return GroupAgent.getInstance();
    }

    private ContactFacade contactFacade() {
        return ContactFacade.getInstance();
    }

    /**
     * Only rooms that carry items and have no existing contact entry contribute. Their items are
     * converted to member lists keyed by room id and also passed on as relation events. Old items
     * for those ids are removed before the grouped lists are saved.
     */
    private void saveAttachments(final List<ChatRoomOptions> list) {
        final ContactFacade chatStore = contactFacade();
        final Set<Long> saves = Sets.newHashSet();
        final Map<Long, List<ChatMemberInfo>> rosterSaves = Maps.newHashMap();
        List<SequencedItem> events = new ArrayList<>();
        for (final ChatRoomOptions room : list) {
            final long id = room.getId();
            final Optional<List<SequencedItem>> attachments = room.getItems();
            if (attachments.isPresent() && (!chatStore.hasEntry(id))) {
                events.addAll(attachments.get());
                final List<ChatMemberInfo> richList = ContactConverter.toContactsFromCache(attachments.get());
                saves.add(id);
                rosterSaves.put(id, richList);
            }
        }
        chatStore.removeItems(saves);
        chatStore.saveGrouped(rosterSaves);
        ContactSyncHandler.getInstance().handleRelationUpdates(events);
    }
}
