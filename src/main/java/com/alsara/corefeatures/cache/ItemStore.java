/*
 * Stores per-owner, per-target item data across several tables. A MemberTable holds SequencedItem
 * entries and a StringValueTable maps ids to tag text. A link table and a flag table come from the
 * shared database. Writes that add or replace items or tags then drop the target's entry from the
 * EntryStore cache layer and dispatch the target id on the EventHub. removeItems and setTimestamp
 * only dispatch, and link and flag writes do neither. Subclasses supply the item and tag tables,
 * the converter from D to C items, and the cache layer.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.chat.ordering.SequencedItem;
import com.alsara.corefeatures.chat.ordering.TaggedItem;
import com.alsara.corefeatures.chat.storage.message.MemberTable;
import com.alsara.corefeatures.converter.EntityConverter;
import com.alsara.corefeatures.convert.ChannelIdNames;
import com.alsara.corefeatures.events2.EventHub;
import com.alsara.lib.behind.client.sqlite.KeyValueTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ItemStore local storage management
 */
public abstract class ItemStore<C extends SequencedItem, D extends TaggedItem> extends DatabaseAccess {

    /**
     * Stores the entity as a SequencedItem of its id and timestamp, then records its tag under its
     * id, using an empty string when the tag is absent.
     */
    public void saveItem(long ownerId, long targetId, D entity) {
        this.getItemTable()
                .addMember(ownerId, targetId,
                        new SequencedItem(entity.getId(), entity.getTimestamp())
                );
        this.getIdStore()
                .putValues(ownerId, targetId,
                        ImmutableMap.of(entity.getId(), entity.getTag().or(""))
                );
        // The cached entry is dropped before the event is dispatched, so a listener that reloads
        // on the event finds no old entry in this cache layer.
        this.getCacheLayer().removeEntry(targetId);
        this.getEventBus().dispatchId(targetId);
    }

    /**
     * Subclasses may override this; by default events go to the shared EventHub instance.
     */
    protected EventHub getEventBus() {
        return EventHub.getInstance();
    }

    public void removeItems(long ownerId, Set<Long> targetIds) {
        this.getItemTable().invalidateAll(ownerId, targetIds);
        this.getEventBus().dispatchIds(targetIds);
    }

    public ImmutableList<Long> getIds(long ownerId, long targetId) {
        return this.getItemTable().unmarkCached(ownerId, targetId);
    }

    public Map<Long, String> getNames(long ownerId, long targetId) {
        // The id-to-name map is the result of the tag table's clear call for this owner and
        // target.
        return this.getIdStore().clear(ownerId, targetId);
    }

    public ImmutableList<Long> getIdsByKind(long ownerId, long targetId, int limit) {
        return this.getItemTable().listUidsLimited(ownerId, targetId, limit);
    }

    public Optional<Long> findId(long ownerId, long targetId) {
        return this.getLinkTable().get(ownerId, targetId);
    }

    public Map<Long, Long> getMapping(long ownerId) {
        // The cast requires the table from getRateMeter to be a KeyValueTable; otherwise a
        // ClassCastException is thrown.
        return ((KeyValueTable) this.getLinkTable()).getEntries(ownerId);
    }

    public boolean containsItem(long ownerId, long targetId) {
        return this.getFlagTable().containsValue(ownerId, targetId);
    }

    public void setTimestamp(long ownerId, long targetId, long entryId) {
        this.getItemTable().deleteUid(ownerId, targetId, entryId);
        this.getEventBus().dispatchId(targetId);
    }

    public void clearFlag(long ownerId, long targetId) {
        this.getFlagTable().remove(ownerId, targetId);
    }

    public void setFlags(long ownerId, Set<Long> targetIds) {
        this.getFlagTable().removeAll(ownerId, targetIds);
    }

    public void saveItems(long ownerId, long targetId, List<D> newItems) {
        this.getItemTable().insertMembers(ownerId, targetId, this.getConverter().convertAll(newItems));
        this.getIdStore().putValues(ownerId, targetId, ChannelIdNames.toIdNameMap(newItems));
        this.getCacheLayer().removeEntry(targetId);
        this.getEventBus().dispatchId(targetId);
    }

    /**
     * All groups go to the item table in one call keyed by target id. Tags and cache entries are
     * then handled per target, and one event carries every target id. An empty map still calls
     * dispatchIds with an empty set. This method uses EventHub.getInstance directly, so an
     * override of getEventBus does not reach it.
     */
    public void saveGrouped(long ownerId, Map<Long, Collection<D>> updates) {
        this.getItemTable().insertMembersByKey(ownerId, this.getConverter().convertAllEntries(updates));
        for (Map.Entry<Long, Collection<D>> entry : updates.entrySet()) {
            this.getIdStore().putValues(ownerId, entry.getKey(), ChannelIdNames.toIdNameMap(entry.getValue()));
            this.getCacheLayer().removeEntry(entry.getKey());
        }
        EventHub.getInstance().dispatchIds(updates.keySet());
    }

    public void setRank(long ownerId, long targetId, long entryId) {
        this.getLinkTable().put(ownerId, targetId, entryId);
    }

    public void addFlag(long ownerId, long targetId) {
        this.getFlagTable().add(ownerId, targetId);
    }

    public void setName(long ownerId, long targetId, long entryId, String note) {
        this.getIdStore().putValues(ownerId, targetId, ImmutableMap.of(entryId, note));
        this.getCacheLayer().removeEntry(targetId);
        this.getEventBus().dispatchId(targetId);
    }

    public void replaceItems(long ownerId, long targetId, List<D> newItems) {
        // Uses the item table's replaceMembers instead of insertMembers; the tags still go through
        // putValues, as in saveItems.
        this.getItemTable().replaceMembers(ownerId, targetId, this.getConverter().convertAll(newItems));
        this.getIdStore().putValues(ownerId, targetId, ChannelIdNames.toIdNameMap(newItems));
        this.getCacheLayer().removeEntry(targetId);
        this.getEventBus().dispatchId(targetId);
    }

    private LongTable getLinkTable() {
        return this.getDatabase().getRateMeter();
    }

    private LongValueTable getFlagTable() {
        return this.getDatabase().getTimelineRate();
    }

    protected abstract StringValueTable getIdStore();

    protected abstract MemberTable getItemTable();

    protected abstract EntityConverter<C, D> getConverter();

    protected abstract EntryStore getCacheLayer();
}
