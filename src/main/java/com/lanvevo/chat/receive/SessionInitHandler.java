/*
 * Applies an initial session bundle. It always requests the latest profile settings for the
 * optional id, saves the bundle's changes in the chat sync manager and rebuilds the member lists.
 * When the bundle carries an owner descriptor, it also fills the history store's current source
 * from it, applies its notification status and saves the source. It then requests a refresh for
 * the source's id, applies its notify settings, dispatches it, posts sync-finished and turns a
 * user-preference flag off.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.events.SyncEventPoster;
import com.lanvevo.f.m.converter.ConverterFactory;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.core.chat.room.data.model.member.list.item.ChatMembers;
import com.lanvevo.f.o.a.c.c.a.updates.ItemChangeBundle;
import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.base2.ChatSyncManager;


public final class SessionInitHandler extends UserScopedBase {

    public void handleSessionInit(final ItemChangeBundle node) {
        final Optional<Long> value = node.getOptionalId();
        if (value.isPresent()) {
            getUserStore().requestLatest(value.get());
        }

        // The changes are saved before the member lists are rebuilt, whether or not an owner is
        // present.
        ChatSyncManager.getInstance().saveStates(node.getChanges());

        // Reset and fill the member lists.
        applyContacts(node.getActions());

        if (node.getOwner().isPresent()) {
            final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
            // The cast requires the current source to be an ItemSource; any other type throws
            // ClassCastException.
            final ItemSource chatSource = (ItemSource) historyStore.getCurrentSource();

            final ItemDescriptor source = node.getOwner().get();
            // The converter fills chatSource in place, so it must run before the source is saved,
            // dispatched or read for its id and notify settings.
            ConverterFactory.createConverter(source).fill(chatSource);

            getConfigStore().applyNotificationSetting(source.getStyle().getStatus());
            historyStore.saveHistory(chatSource);

            getUserStore().requestRefresh(chatSource.getId());

            final NotifySettings notify = chatSource.getNotifySettings();
            getGroupStore().applyRoomSettings(notify.getSessionIds());
            getMessageStore().setNotifyTime(notify.getNotifyTime());

            ChatEventRegistry.getInstance().dispatch(chatSource);

            // Sync-finished is posted only after the source has been saved and dispatched.
            SyncEventPoster.getInstance().postSyncFinished();

            ChatDataManager.getInstance().getUserPreferences().setFlagEnabled(false);
        }
    }

    private GroupChatManager getMessageStore() {
        return GroupChatManager.getInstance();
    }

    private ProfileSettingsSync getUserStore() {
        return ProfileSettingsSync.getInstance();
    }

    private ChatSessionManager getGroupStore() {
        return ChatSessionManager.getInstance();
    }

    /**
     * getGroupStore and getConfigStore both return the same ChatSessionManager singleton.
     */
    private ChatSessionManager getConfigStore() {
        return ChatSessionManager.getInstance();
    }

    private void applyContacts(final ImmutableList<ChatMembers> list) {
        final ContactFacade tracker = ContactFacade.getInstance();
        for (final ChatMembers groupMembers : list) {
            // Each group is cleared first, so afterwards it holds exactly the bundle's members. A
            // group with an empty member list ends up empty instead of keeping its old members.
            tracker.clearGroup(groupMembers.getOwnerId());
            if (!groupMembers.getMemberIds().isEmpty()) {
                tracker.addMembers(groupMembers.getOwnerId(), groupMembers.getMemberIds());
            }
        }
    }

}
