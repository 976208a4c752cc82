/*
 * Singleton that keeps two copies of per-room timestamp records in step: an in-memory RecordStore
 * and a RoomTimestampTable from the file service. Every write updates the RecordStore first and
 * then the table, and only the table calls take the user id. Every read is answered from the
 * RecordStore alone, so the table is only written here.
 */
package com.alsara.corefeatures.cache.sync;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache2.RecordStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.chat.storage.message.RoomTimestampTable;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.services.Services;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public final class StateManager {
    private final RecordStore cache;
    private final RoomTimestampTable storage;

    private static class Holder {
        private static final StateManager INSTANCE = new StateManager(Services.getFileService().getEventLog(), RecordStore.getInstance());

        private Holder() {
        }
    }

    private StateManager(RoomTimestampTable roomTimestampTable, RecordStore recordStore) {
        this.storage = roomTimestampTable;
        this.cache = recordStore;
    }

    public static StateManager getInstance() {
        return Holder.INSTANCE;
    }

    public void removeStates(long userId, EnumSet<ChatType> enumSet) {
        // The cache removal is not scoped to the user, while the table deletion is.
        getCache().removeByType(enumSet);
        getStorage().deleteRoomTypes(userId, enumSet);
    }

    public Optional<Long> getState(ChatType chatType, long roomId) {
        return getCache().find(chatType, roomId);
    }

    public boolean hasState(ChatType chatType, long roomId) {
        return getCache().contains(chatType, roomId);
    }

    /**
     * Removes the entry for the type and id from both stores.
     */
    public void removeState(long userId, ChatType chatType, long roomId) {
        getCache().removeOne(chatType, roomId);
        getStorage().deleteRoom(userId, chatType, roomId);
    }

    public void setStateWithValue(long userId, ChatType chatType, long roomId, long timestamp) {
        getCache().add(chatType, roomId, timestamp);
        // The table receives the same type, id and timestamp wrapped in a SortKey.
        getStorage().insert(userId, new SortKey(chatType, roomId, timestamp));
    }

    public void setStates(long userId, Collection<SortKey> collection) {
        getCache().addAll(collection);
        // The same collection goes to both stores.
        getStorage().insertAll(userId, collection);
    }

    public List<SortKey> getAllStates() {
        // Returns the cache's records only; nothing is read back from the table.
        return getCache().getAll();
    }

    private RoomTimestampTable getStorage() {
        return this.storage;
    }

    private RecordStore getCache() {
        return this.cache;
    }
}
