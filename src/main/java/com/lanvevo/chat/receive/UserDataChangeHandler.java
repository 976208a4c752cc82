/*
 * Applies a batch of user detail changes. A present cursor is stored as the group manager's muted
 * value. For a non-empty change list, four passes run in order. First, labels are removed for
 * users flagged false. Next, each change goes through contact handling, and users are enabled or
 * disabled by flag, with a block event for disabled ones. Then labels are updated for general
 * accounts flagged true. Finally, last-seen is updated from the maximum bot id. The span is
 * dispatched whenever its item list is present.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.events.BlockEventPoster;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.f.sync.ContactManager;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.core.util.MaxBotIdUtil;
import com.alsara.corefeatures.model.settings.AccountProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles synchronization information that is related to users.
 */
public final class UserDataChangeHandler {

    public void handleUserDataChange(final SyncCursor span) {
        applyAccountId(span.getCursor());
        System.out.println("process  cxChangedUserData:" + span.getItems());
        // Process any sync batches.
        if (span.getItems().isPresent()) {
            final List<ChatDetail> changes = span.getItems().get();
            if (!changes.isEmpty()) {
                // Labels of users flagged false are removed before the enable and disable pass
                // runs.
                applyUserRemovals(changes);

                applyUserUpdates(changes);

                applyGeneralUsers(changes);

                applyLatestSeq(changes);
            }

            // Dispatch the event bundle to its listeners.
            ChatEventRegistry.getInstance().dispatch(span);
        }
    }

    private ContactManager getConversationStore() {
        return ContactManager.getInstance();
    }

    private GroupManager getSessionStore() {
        return GroupManager.getInstance();
    }

    private void applyGeneralUsers(final List<ChatDetail> changes) {
        // Collects the account data of general users flagged true. For example, changes
        // [general/true/account A, general/false, unknown/true] collect only A.
        final List newUsers = new ArrayList();
        for (final ChatDetail change : changes) {
            // A missing type code falls back to UNKNOWN's value, so such a change never counts as
            // general.
            final int typeCode = change.getType().or(AccountProfile.AccountType.UNKNOWN.getValue());
            final AccountProfile.AccountType type = AccountProfile.AccountType.from(typeCode);
            if (type == AccountProfile.AccountType.GENERAL) {
                final Optional accountData = change.getAccount();
                if (change.getFlag().isPresent() && change.getFlag().get()
                        && accountData.isPresent()) {
                    newUsers.add(accountData.get());
                }
            }
        }
        if (!newUsers.isEmpty()) {
            getConversationStore().updateLabels(newUsers);
        }
    }

    private void applyUserRemovals(final List<ChatDetail> changes) {
        final ContactManager userStore = getConversationStore();
        for (final ChatDetail change : changes) {
            // Only an explicitly false flag counts as a removal; a missing flag is ignored, and a
            // user without a cached profile is skipped.
            if (change.getFlag().isPresent() && !change.getFlag().get()) {
                final Optional<ChatProfile> target = ChatCache.getInstance()
                        .findProfile(change.getUserId());
                if (target.isPresent()) {
                    userStore.removeLabel(target.get().getSettings());
                }
            }
        }
    }

    private void applyLatestSeq(final List<ChatDetail> changes) {
        // Last-seen is updated only when the helper returns a value.
        final Optional<Long> lastId = MaxBotIdUtil.maxBotId(changes);

        // Use the value if it exists.
        if (lastId.isPresent()) {
            ChatManager.getChatStore().updateLastSeen(lastId.get());
        }
    }

    private void applyUserUpdates(final List<ChatDetail> changes) {
        final Set<Long> addedUsers = new HashSet<Long>();
        final Set<Long> removedUsers = new HashSet<Long>();

        for (final ChatDetail change : changes) {
            final long userId = change.getUserId();

            // Process the contact payload.
            ContactSyncHandler.getInstance().handleChatDetail(change);

            // Sort the user by its flag.
            if (change.getFlag().isPresent()) {
                if (change.getFlag().get()) {
                    addedUsers.add(userId);
                } else {
                    removedUsers.add(userId);
                }
            }
        }

        final ContactManager originMap = getConversationStore();
        if (!addedUsers.isEmpty()) {
            originMap.enableItems(addedUsers);
        }
        if (!removedUsers.isEmpty()) {
            originMap.disableItems(removedUsers);

            // The block event is posted with the same removed set, after those users are disabled.
            BlockEventPoster.getInstance().postBlockBatch(removedUsers);
        }
    }

    private void applyAccountId(final Optional<Long> value) {
        if (value.isPresent()) {
            getSessionStore().setMuted(value.get());
        }
    }

}
