/*
 * Routes each sync operation to one of five tables: the room send-times table from getSyncStore,
 * plus four that subclasses supply. It matches the client dispatcher call for call, except that
 * per-room cursors live in a group cursor table and clearState deletes by group id. Sender-keyed
 * work goes to the pending removal table (with a removal reason) and the sender cursor table. Each
 * method makes exactly one call on one table and holds no state.
 */
package com.alsara.corefeatures.sync.dispatch;

import com.alsara.corefeatures.chat.storage.message.GroupCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

public abstract class ServerSyncDispatcher extends SyncDispatcherBase {
    @Override
    public List<RangeEvent> listRecords(long sortTime) {
        // Reads from the sync store, which also takes saveRecord, setRelation, the clear-messages
        // cursor and the inherited deleteRoom.
        return getSyncStore().listSendTimes(sortTime);
    }

    /**
     * Not part of SyncDispatcherBase, so it is reachable only through this type. The entry map
     * table also serves saveLink, clearRelation and the ignore-unread cursor and delete.
     */
    public List<WindowEvent> listLinks(long sortTime) {
        return getEntryStore().listSendTimes(sortTime);
    }

    @Override
    public List<MessageEvent> listEntries(long sortTime) {
        // The pending removal table answers this, saveId, clearNamed and
        // deleteRemoveMessagePacket.
        return getRecordStore().loadAll(sortTime);
    }

    @Override
    public List<LabeledSpanEvent> listItems(long sequence) {
        // The group cursor table answers this, maxState, clearState, updateRelation and saveItem.
        return getLinkStore().loadAll(sequence);
    }

    @Override
    public List<TripleEvent> listFlags(long sequence) {
        // The sender cursor table answers this, saveFlag, clearName and deleteMessageReadPacket.
        return getNameStore().loadAll(sequence);
    }

    @Override
    public long getClearMessagesCursor(long sortTime, long snapshot) {
        return getSyncStore().getCursor(sortTime, snapshot);
    }

    @Override
    public long getIgnoreUnreadCursor(long sortTime, long snapshot) {
        return getEntryStore().getCursor(sortTime, snapshot);
    }

    @Override
    public long maxState(long sortTime, long snapshot) {
        // The maximum state here comes from the group cursor table's getCursor, not from a
        // separate state store.
        return getLinkStore().getCursor(sortTime, snapshot);
    }

    /**
     * Deletes a room from the entry store rather than writing state.
     */
    @Override
    public void deleteIgnoreUnreadPacket(long sortTime, long snapshot) {
        getEntryStore().deleteRoom(sortTime, snapshot);
    }

    @Override
    public void setRelation(long sortTime, long sequence, long addend) {
        // Passes sequence and addend to the sync store's incrementSendTimes. clearRelation and
        // updateRelation make the same call on the entry and group tables.
        getSyncStore().incrementSendTimes(sortTime, sequence, addend);
    }

    @Override
    public void clearState(long sortTime, long snapshot) {
        // Deletes the group's rows by group id, where the client dispatcher deletes by dialogist
        // uid.
        getLinkStore().deleteByGroupId(sortTime, snapshot);
    }

    @Override
    public void clearRelation(long sortTime, long sequence, long addend) {
        getEntryStore().incrementSendTimes(sortTime, sequence, addend);
    }

    @Override
    public void updateRelation(long sortTime, long sequence, long addend) {
        getLinkStore().incrementSendTimes(sortTime, sequence, addend);
    }

    @Override
    public void saveItem(long sortTime, LabeledSpanEvent linkRecord) {
        getLinkStore().insert(sortTime, linkRecord);
    }

    @Override
    public void saveLink(long sortTime, WindowEvent windowRecord) {
        getEntryStore().saveSendTimes(sortTime, windowRecord);
    }

    @Override
    public void saveRecord(long sortTime, RangeEvent recordTimes) {
        getSyncStore().saveSendTimes(sortTime, recordTimes);
    }

    /**
     * saveId and saveFlag are not overrides, so only callers holding this type can reach them.
     */
    public void saveId(long sortTime, MessageEvent entryRecord) {
        getRecordStore().insert(sortTime, entryRecord);
    }

    public void saveFlag(long sortTime, TripleEvent flagTriple) {
        getNameStore().insert(sortTime, flagTriple);
    }

    protected abstract RoomSendTimesMapTable getEntryStore();

    protected abstract PendingRemovalTable getRecordStore();

    protected abstract GroupCursorTable getLinkStore();

    protected abstract SenderCursorTable getNameStore();

    /**
     * Deletes from the pending removal table; callers expecting an insert will lose
     * the record.
     */
    @Override
    public void deleteRemoveMessagePacket(long sortTime, String senderUuid, RemovalReason reason) {
        getRecordStore().delete(sortTime, senderUuid, reason);
    }

    @Override
    public void clearName(long sortTime, String senderUuid) {
        // Writes through incrementSendTimes on the sender table; nothing is deleted here.
        getNameStore().incrementSendTimes(sortTime, senderUuid);
    }

    @Override
    public void clearNamed(long sortTime, String senderUuid, RemovalReason reason) {
        getRecordStore().incrementSendTimes(sortTime, senderUuid, reason);
    }

    /**
     * Deletes the sender's rows by uuid from the name store.
     */
    @Override
    public void deleteMessageReadPacket(long sortTime, String senderUuid) {
        getNameStore().deleteByUuid(sortTime, senderUuid);
    }
}
