/*
 * Fronts three per-user stores for stickers and sticker packs. ConversationCache holds saved
 * sticker entries by key. CurrentUserService holds the set of added pack ids. The
 * ConversationStore from ChatDataManager holds pack drafts and their sticker messages, keyed by
 * the id from getCurrentId. Reads join these stores, for example by pairing every stored pack with
 * whether its id is in the added set. Writes go through savePack and savePackList, whose private
 * helpers run in a fixed order, while requestPack and requestPackList only build query tasks for a
 * caller's listener.
 */
package com.lanvevo.f.sync;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.ConversationCache;
import com.lanvevo.chat.store.ConversationStore;
import com.lanvevo.chat.store.CurrentUserService;
import com.lanvevo.bot.entry.BotEntry;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.bot.entry.RankedBotEntry;
import com.lanvevo.bot.entry.UserProfile;
import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.lanvevo.client.service.api.remote.call.response.room.ParticipantList;
import com.lanvevo.client.service.api.remote.call.response.room.RoomDetailModel;
import com.lanvevo.f.o.a.b.c.queries.EmiQueryTask;
import com.lanvevo.f.o.a.b.c.queries.EmiSlQueryTask;
import com.alsara.corefeatures.model.media.MediaItem;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.List;

public final class BlockListManager extends ClockBase {

    /**
     * Refreshes the entry already held under the key in ConversationCache rather than saving a new
     * one; addSticker is the call that saves an entry.
     */
    public void addStickerClick(final String stickerKey) {
        getListStore().refresh(stickerKey);
    }

    public void addSticker(final BotMessage entry) {
        getListStore().save(entry);
    }

    public boolean hasSticker(final String stickerKey) {
        return getListStore().contains(stickerKey);
    }

    public ImmutableList<BotMessage> getStickers() {
        return getListStore().getAll();
    }

    /**
     * Pack ids live in CurrentUserService, not in the conversation store. isPackAdded, addPackId,
     * removePackId and replacePackIds use that same service, so the flags built in getAllPacks
     * reflect their changes.
     */
    public ImmutableSet<Long> getAddedPackIds() {
        return getIdStore().getIds();
    }

    /**
     * Walks the added ids in the set's iteration order (insertion order for a Guava ImmutableSet)
     * and looks up each pack's draft under the current user. The list therefore has one entry per
     * added id in that order, and an empty id set gives an empty list.
     */
    public List<UserProfile> getAddedPacks() {

        final long current = getCurrentId();
        final ImmutableSet<Long> addedPackIds = getAddedPackIds();

        final List<UserProfile> entries = new ArrayList<UserProfile>();

        for (final long packId : addedPackIds) {
            entries.add(getConversationStore().getDraft(current, packId));
        }

        return entries;
    }

    /**
     * Copies the store's sorted messages into a new ArrayList, so callers can add or remove items
     * without changing the list the store returned.
     */
    public List<MediaItem> getPackStickers(final long packId) {
        return new ArrayList<MediaItem>(getConversationStore().getSortedMessages(getCurrentId(), packId));
    }

    public UserProfile getPack(final long packId) {
        return getConversationStore().getDraft(getCurrentId(), packId);
    }

    /**
     * Wraps every stored draft with a flag telling whether its id is among the added ids. For
     * drafts with ids 3 and 5 and added ids {5}, the result is (3, false) then (5, true), in the
     * store's order.
     */
    public List<BotEntry> getAllPacks() {
        final List<UserProfile> allEntries = getConversationStore().getDrafts(getCurrentId());
        // The added ids are read once before the loop as an immutable set, so every flag is
        // computed against the same ids.
        final ImmutableSet<Long> addedPackIds = this.getAddedPackIds();

        final List<BotEntry> rankedEntries = new ArrayList<BotEntry>();

        for (final UserProfile entry : allEntries) {
            rankedEntries.add(new RankedBotEntry(entry, addedPackIds.contains(entry.getId())));
        }
        return rankedEntries;
    }

    public boolean isPackAdded(final long packId) {
        return getIdStore().contains(packId);
    }

    /**
     * Runs three steps in this order: delete the record under the owner's id, save the members as
     * messages for the current user, then delete the owner's record again and save the members as
     * a group under it. The group save under the owner's id is therefore the final write.
     */
    public void savePack(RoomDetailModel entry) {
        this.removeEntry(entry);
        this.writeEntry(entry);
        this.writeEntryData(entry);
    }

    /**
     * Saves the list's items as drafts first, then rebuilds the conversation's draft ids from the
     * same items.
     */
    public void savePackList(ParticipantList entry) {
        this.writeReference(entry);
        this.writeReferenceData(entry);
    }

    public void removeSticker(String stickerKey) {
        getListStore().remove(stickerKey);
    }

    public void removePackId(final long packId) {
        getIdStore().removeId(packId);
    }

    public Task requestPackList(final MessageListener processor) {
        return new EmiSlQueryTask(processor).buildRequest();
    }

    public Task requestPack(final MessageListener processor, final TargetId requestParameter) {
        return new EmiQueryTask(processor, requestParameter).buildRequest();
    }

    public void addPackId(final long id) {
        getIdStore().addId(id);
    }

    public void replacePackIds(final List<Long> ids) {
        getIdStore().replaceAll(ids);
    }

    /**
     * Looked up on each call rather than held in a field, so every method reaches whatever contact
     * cache ChatDataManager returns at that moment.
     */
    private ConversationStore getConversationStore() {
        return ChatDataManager.getInstance().getContactCache();
    }

    private ConversationCache getListStore() {
        return ConversationCache.getInstance();
    }

    private CurrentUserService getIdStore() {
        return CurrentUserService.getInstance();
    }

    private void writeEntry(RoomDetailModel entry) {
        getConversationStore().saveMessages(getCurrentId(), entry.getMembers());
    }

    private void writeEntryData(RoomDetailModel entry) {
        final ConversationStore db = getConversationStore();
        // The owner's id is the key for both the delete and the group save, so that key is cleared
        // just before the group is saved under it.
        final long ownerType = entry.getOwner().getId();
        final long current = getCurrentId();
        db.deleteRecord(current, ownerType);
        db.saveMessageGroup(current, ownerType, entry.getMembers());
    }

    private void removeEntry(RoomDetailModel entry) {
        getConversationStore().deleteRecord(getCurrentId(), entry.getOwner().getId());
    }

    private void writeReference(ParticipantList entry) {
        getConversationStore().saveDrafts(getCurrentId(), entry.getItems());
    }

    /**
     * The conversation is cleared and the items' draft ids added after writeReference has saved
     * them, so the order in savePackList decides what remains.
     */
    private void writeReferenceData(ParticipantList entry) {
        final ConversationStore db = getConversationStore();
        final long current = getCurrentId();
        db.clearConversation(current);
        db.addDraftIds(current, entry.getItems());
    }
}
