/*
 * Keeps the current user's room sort keys (room type, room id, timestamp) as one list for the
 * whole process, filled lazily from the event-log table. Each public read or write runs
 * ensureLoaded first, which loads the table once until clear unlocks the list. All access goes
 * through this object's monitor, and lookups are linear scans that must match both room id and
 * room type.
 */
package com.alsara.corefeatures.cache2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.chat.storage.message.RoomTimestampTable;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.context.ConfigLookup;
import com.alsara.lib.behind.client.datamodel.a.LockableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public final class RecordStore {
    private final LockableList<SortKey> records = new LockableList<>();

    /**
     * The holder class is initialized on the first call, so the JVM creates the single instance
     * lazily and once.
     */
    public static RecordStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RecordStore(RoomTimestampTable source) {
        this.source = source;
    }


    public synchronized Optional<Long> find(ChatType roomType, long roomId) {
        ensureLoaded();
        Optional<Long> result = Optional.absent();
        for (Iterator<SortKey> it = records.iterator(); it.hasNext(); ) {
            SortKey key = it.next();
            // The first match on room id and room type wins; duplicates are possible because add
            // does not check for them.
            if (key.getRoomId() == roomId && key.getRoomType() == roomType) {
                result = Optional.of(key.getTimestamp());
                break;
            }
        }
        return result;
    }

    public final synchronized boolean contains(ChatType roomType, long roomId) {
        boolean result = false;
        ensureLoaded();
        for (Iterator<SortKey> it = records.iterator(); it.hasNext(); ) {
            SortKey key = it.next();
            if (key.getRoomId() == roomId && key.getRoomType() == roomType) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only the first key that findRecord finds is removed, so other keys added for the same room
     * stay.
     */
    public final synchronized void removeOne(ChatType roomType, long roomId) {
        ensureLoaded();
        Optional<SortKey> record = findRecord(roomType, roomId);
        if (record.isPresent()) {
            records.remove(record.get());
        }
    }

    public final synchronized void removeByType(EnumSet<ChatType> roomTypes) {
        ensureLoaded();
        // Removing through the iterator is what lets the list shrink while it is being walked.
        for (Iterator<SortKey> it = records.iterator(); it.hasNext(); ) {
            SortKey key = it.next();
            if (roomTypes.contains(key.getRoomType())) {
                it.remove();
            }
        }
    }

    /**
     * Returns a copy of the list taken under this lock, so callers may iterate it freely.
     */
    public final synchronized List<SortKey> getAll() {
        ensureLoaded();
        return new ArrayList<>(records);
    }

    /**
     * After this, the next access reloads the list through ensureLoaded.
     */
    public final synchronized void clear() {
        records.unlock();
    }

    public final synchronized void addAll(Collection<SortKey> snapshot) {
        ensureLoaded();
        for (Iterator<SortKey> it = snapshot.iterator(); it.hasNext(); ) {
            SortKey key = it.next();
            add(key.getRoomType(), key.getRoomId(), key.getTimestamp());
        }
    }

    public final synchronized void add(ChatType roomType, long roomId, long timestamp) {
        ensureLoaded();
        // Appends without looking for an existing key, so find returns whichever matching key was
        // stored first.
        records.add(new SortKey(roomType, roomId, timestamp));
    }

    protected final long currentUserId() {
        return ConfigLookup.getRecordBase().getCurrentUserId();
    }

    private Optional<SortKey> findRecord(ChatType roomType, long roomId) {
        ensureLoaded();
        Optional<SortKey> result = Optional.absent();
        for (Iterator<SortKey> it = records.iterator(); it.hasNext(); ) {
            SortKey key = it.next();
            if (key.getRoomId() == roomId && key.getRoomType() == roomType) {
                result = Optional.of(key);
                break;
            }
        }
        return result;
    }

    private RoomTimestampTable getSource() {
        return source;
    }

    // Fills the list from the table the first time it is accessed after being reset.
    private void ensureLoaded() {
        if (!records.isLocked()) {
            records.lock();
            records.addAll(getSource().loadAll(currentUserId()));
        }
    }

    private final RoomTimestampTable source;

    private static class InstanceHolder {
        /**
         * The event-log table is taken from the file service once, when the holder initializes.
         */
        private static final RecordStore INSTANCE = new RecordStore(Services.getFileService().getEventLog());
    }
}
