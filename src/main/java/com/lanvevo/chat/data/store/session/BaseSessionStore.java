/*
 * Extends DualStore with a member table and a session-record table, both chosen by subclasses.
 * Removals and row updates made through DualStore are mirrored into the getMemberStore table, so
 * the two stay in step. Search, insert and row-id updates for member entries go to getMemberStore.
 * Session records (RoomCursorRange) are read, inserted and deleted through getSessionStore. Every
 * public method except saveNewSessionEntry is final, so subclasses only choose tables.
 */
package com.lanvevo.chat.data.store.session;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.DualStore;
import com.alsara.corefeatures.chat.entity.message.record.RoomCursorRange;
import com.alsara.corefeatures.notice.entry.UserIdentity;
import com.alsara.corefeatures.chat.storage.message.ContactSearchTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorRangeTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseSessionStore extends DualStore {

    @Override
    public final void removeItem(long index, long id) {
        // The superclass removal runs first. The same session's rows are then dropped from
        // getMemberStore.
        super.removeItem(index, id);
        getMemberStore().removeBySession(index, id);
    }

    public final Optional<RoomCursorRange> getSessionById(long sessionId) {
        return getSessionStore().findFirst(sessionId);
    }

    @Override
    public final void updateAt(long index, long id, long value) {
        super.updateAt(index, id, value);
        // Mirrors the superclass update by deleting that one row id value for the session from
        // getMemberStore.
        getMemberStore().deleteRowId(index, id, value);
    }

    @Override
    public final void setTime(long index, long id, long idValue) {
        super.setTime(index, id, idValue);
        // Mirrors the superclass update with deleteUpToRowId, passing the same id and value.
        getMemberStore().deleteUpToRowId(index, id, idValue);
    }

    public final void deleteSessionRecord(long index, long id) {
        getSessionStore().deleteByRoomId(index, id);
    }

    /**
     * Text search over the session's entries in getMemberStore. The second variant passes a row id
     * through to searchRowIdsFrom.
     */
    public final Set<Long> findIdsByKey(long index, long id, String key) {
        return getMemberStore().containsText(index, id, key);
    }

    public final Set<Long> findIdsByKeyAndId(long index, long id, String key, long rowId) {
        return getMemberStore().searchRowIdsFrom(index, id, key, rowId);
    }

    public final void saveSessionItem(long index, long id, UserIdentity item) {
        getMemberStore().insertEntry(index, id, item);
    }

    public final void saveSessionItems(long index, Map<Long, List<UserIdentity>> items) {
        getMemberStore().insertEntries(index, items);
    }

    public final void updateSessionEntry(long index, long id, long roomId, long rowId) {
        getMemberStore().updateRowId(index, id, roomId, rowId);
    }

    public void saveNewSessionEntry(long index, long id, long roomId, long timestamp) {
        // The record is built from the id, room id and timestamp, then inserted into
        // getSessionStore.
        RoomCursorRange entry = new RoomCursorRange(id, roomId, timestamp);
        getSessionStore().insert(index, entry);
    }

    protected abstract ContactSearchTable getMemberStore();

    protected abstract RoomCursorRangeTable getSessionStore();
}
