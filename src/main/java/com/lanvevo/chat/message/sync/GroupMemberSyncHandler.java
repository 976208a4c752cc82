/*
 * Applies batches of group member changes to the shared ContactFacade member cache and related
 * singletons. applyChange walks each event in turn. Added or changed GENERAL and BOT entries save
 * or update member info and are sorted into four role lists by comparing the incoming role with
 * MessageIdCache and GroupMessageIdCache. REMOVED entries go through the overridden removeMessage.
 * After the loop the four lists are applied as member and relation adds and removals, the batch is
 * passed to ContactSyncHandler, and the batch's end revision is stored or cleared.
 */
package com.lanvevo.chat.message.sync;

import com.google.common.base.Optional;
import com.lanvevo.chat.cache2.GroupMessageIdCache;
import com.lanvevo.chat.cache2.MessageIdCache;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.facade.FavoriteIds;
import com.lanvevo.bot.type.GroupRole;
import com.lanvevo.f.o.a.c.c.a.updates.GeneralUpdate;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateBase;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.changes.ChangeEvent;
import com.alsara.corefeatures.changes.SyncResponse.ChangeBatch;
import com.alsara.corefeatures.message.base.handler.MessageRemovalHandler;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberSyncHandler extends MessageRemovalHandler {
    public void applyChange(ChangeBatch changeBatch) {
        // The group key is the batch's start revision value, and every cache call below uses it.
        long groupId = changeBatch.getStartRevision();
        ContactFacade contactCache = getMemberCache();
        // The four lists gather role transitions across the whole batch, so each is applied with
        // one facade call after the loop rather than once per event.
        List<Long> memberIds = new ArrayList();
        List<Long> adminIds = new ArrayList();
        List<Long> groupMessageIds = new ArrayList();
        List<Long> superAdminIds = new ArrayList();
        for (ChangeEvent change : changeBatch.getEvents()) {
            long contactId = change.getId();
            switch (change.getChangeKind()) {
                case ADDED_OR_CHANGED:
                    UpdateBase general = (UpdateBase) change;
                    Optional<Long> ownerId = general.getVersion();
                    // getCount feeds both setAlias below and the stored count; an absent count is
                    // saved as -1 and an absent flag as false.
                    Optional<Long> phones = general.getCount();
                    if (AccountProfile.AccountType.GENERAL == general.getType()) {
                        GeneralUpdate genChange = (GeneralUpdate) general;
                        // With a version present the full ChatMemberInfo is replaced; without one
                        // only the subtitle is written as the name, leaving other stored fields as
                        // they were.
                        if (ownerId.isPresent()) {
                            contactCache.saveItem(groupId, new ChatMemberInfo(contactId, ownerId.get(), genChange.getSubtitle(), genChange.getCount().or(Long.valueOf(-1)).longValue(), genChange.getFlag().or(Boolean.valueOf(false)).booleanValue()));
                        } else {
                            contactCache.updateName(groupId, contactId, genChange.getSubtitle());
                        }
                        if (phones.isPresent()) {
                            contactCache.setAlias(groupId, contactId, phones.get());
                        }
                        // Record which members gain or lose a manager role
                        for (GroupRole role : general.getKind().asSet()) {
                            // Example: a contact already in MessageIdCache arriving with
                            // SUPER_MANAGER lands in memberIds and, if absent from
                            // GroupMessageIdCache, also in superAdminIds. A contact whose kind set
                            // is empty changes no list.
                            if (MessageIdCache.getInstance().containsMessage(groupId, contactId) && role != GroupRole.MANAGER) {
                                memberIds.add(Long.valueOf(contactId));
                            }
                            if (!MessageIdCache.getInstance().containsMessage(groupId, contactId) && role == GroupRole.MANAGER) {
                                adminIds.add(Long.valueOf(contactId));
                            }
                            if (GroupMessageIdCache.getInstance().containsMessage(groupId, contactId) && role != GroupRole.SUPER_MANAGER) {
                                groupMessageIds.add(Long.valueOf(contactId));
                            }
                            if (!GroupMessageIdCache.getInstance().containsMessage(groupId, contactId) && role == GroupRole.SUPER_MANAGER) {
                                superAdminIds.add(Long.valueOf(contactId));
                            }
                        }
                        // continue moves to the next event, so the switch never falls through into
                        // REMOVED.
                        continue;
                    } else if (AccountProfile.AccountType.BOT == general.getType()) {
                        // Bot entries are saved without a subtitle. Unlike GENERAL, nothing is
                        // written when the version is absent; the role checks below match the
                        // GENERAL branch.
                        if (ownerId.isPresent()) {
                            contactCache.saveItem(groupId, new ChatMemberInfo(contactId, ownerId.get(), Optional.absent(), general.getCount().or(Long.valueOf(-1)).longValue(), general.getFlag().or(Boolean.valueOf(false)).booleanValue()));
                        }
                        // Record which members gain or lose a manager role
                        for (GroupRole role : general.getKind().asSet()) {
                            if (MessageIdCache.getInstance().containsMessage(groupId, contactId) && role != GroupRole.MANAGER) {
                                memberIds.add(Long.valueOf(contactId));
                            }
                            if (!MessageIdCache.getInstance().containsMessage(groupId, contactId) && role == GroupRole.MANAGER) {
                                adminIds.add(Long.valueOf(contactId));
                            }
                            if (GroupMessageIdCache.getInstance().containsMessage(groupId, contactId) && role != GroupRole.SUPER_MANAGER) {
                                groupMessageIds.add(Long.valueOf(contactId));
                            }
                            if (!GroupMessageIdCache.getInstance().containsMessage(groupId, contactId) && role == GroupRole.SUPER_MANAGER) {
                                superAdminIds.add(Long.valueOf(contactId));
                            }
                        }
                        continue;
                    } else {
                        // Account types other than GENERAL and BOT are skipped without any cache
                        // change.
                        continue;
                    }
                case REMOVED:
                    removeMessage(groupId, contactId);
                    // break leaves only the switch, so the loop carries on with the next event.
                    break;
                default:
                    continue;
            }
        }
        // Manager transitions go to member sets and super-manager transitions to relation sets.
        // These run after all events, so removals done inside removeMessage for REMOVED events
        // have already happened.
        ContactFacade.getInstance().addMembers(groupId, adminIds);
        ContactFacade.getInstance().removeMembers(groupId, memberIds);
        ContactFacade.getInstance().addRelations(groupId, superAdminIds);
        ContactFacade.getInstance().removeRelations(groupId, groupMessageIds);
        // The revision is recorded last, after every cache update for the batch.
        ContactSyncHandler.getInstance().handleChangeBatch(changeBatch);
        removeIfMatch(groupId, changeBatch.getEndRevision());
    }

    public void applyChanges(List<ChangeBatch> changeBatches) {
        // Each batch is fully applied, including its revision, before the next one starts, so the
        // last batch's end revision is the one left stored.
        for (ChangeBatch changeBatch : changeBatches) {
            applyChange(changeBatch);
        }
    }

    @Override
    protected void removeMessage(long groupId, long contactId) {
        // The parent removal runs first, and the member cache clean-up follows it.
        super.removeMessage(groupId, contactId);
        // Favorite contacts keep their name; all others have it overwritten with an empty-string
        // value.
        if (!FavoriteIds.getInstance().isFavorite(contactId)) {
            getMemberCache().updateName(groupId, contactId, Optional.fromNullable(""));
        }
        getMemberCache().setTimestamp(groupId, contactId);
        getStore().onMemberRemoved(groupId, contactId);
        // A one-element list lets the bulk removeMembers and removeRelations calls drop this
        // contact from the same member and relation sets that applyChange adds to.
        List<Long> contactIds = new ArrayList();
        contactIds.add(Long.valueOf(contactId));
        getMemberCache().removeMembers(groupId, contactIds);
        getMemberCache().removeRelations(groupId, contactIds);
    }

    private GroupChatManager getStore() {
        return GroupChatManager.getInstance();
    }

    /**
     * Returns the same ContactFacade singleton that applyChange also calls directly, so both paths
     * work on one cache.
     */
    private ContactFacade getMemberCache() {
        return ContactFacade.getInstance();
    }

    // Stores the end revision when one is given, otherwise clears it
    private void removeIfMatch(long groupId, long endRevision) {
        ContactFacade memberCache = getMemberCache();
        // Example: an end revision of 42 is stored via setRank(groupId, 42), while 0 or any
        // negative value clears the stored revision instead.
        if (endRevision > 0) {
            memberCache.setRank(groupId, endRevision);
        } else {
            memberCache.clearEndRevision(groupId);
        }
    }
}
