/*
 * Routes each sync operation to one of five tables: the room send-times table from getSyncStore,
 * plus four tables that subclasses supply. The room send-times table and the entry map table
 * handle send times, cursors and room deletes. The pending removal table takes a sender uuid and
 * removal reason, the dialogist cursor table handles per-dialogist cursors, and the sender cursor
 * table takes a sender uuid. Each method makes exactly one call on one table and keeps no state of
 * its own, so the order of calls is the caller's concern.
 */
package com.alsara.corefeatures.sync.dispatch;

import com.alsara.corefeatures.chat.storage.message.DialogistCursorTable;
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

public abstract class ClientSyncDispatcher extends SyncDispatcherBase {
    @Override
    public List<RangeEvent> listRecords(long sortTime) {
        // The sync store handles this, saveRecord, setRelation, the clear-messages cursor and the
        // inherited deleteRoom.
        return getSyncStore().listSendTimes(sortTime);
    }

    /**
     * Not declared in SyncDispatcherBase, so only code holding this type can call it. The entry
     * map table backs this, saveLink, clearRelation and the ignore-unread cursor and delete.
     */
    public List<WindowEvent> listLinks(long sortTime) {
        return getEntryStore().listSendTimes(sortTime);
    }

    @Override
    public List<MessageEvent> listEntries(long sortTime) {
        // The pending removal table serves this, saveId, clearNamed and deleteRemoveMessagePacket.
        return getRecordStore().loadAll(sortTime);
    }

    @Override
    public List<LabeledSpanEvent> listItems(long sequence) {
        // The dialogist cursor table serves this, maxState, clearState, updateRelation and
        // saveItem.
        return getLinkStore().loadAll(sequence);
    }

    @Override
    public List<TripleEvent> listFlags(long sequence) {
        // The sender cursor table serves this, saveFlag, clearName and deleteMessageReadPacket.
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
        return getLinkStore().getCursor(sortTime, snapshot);
    }

    /**
     * Deletes a room from the entry store.
     */
    @Override
    public void deleteIgnoreUnreadPacket(long sortTime, long snapshot) {
        getEntryStore().deleteRoom(sortTime, snapshot);
    }

    @Override
    public void setRelation(long sortTime, long sequence, long addend) {
        // Passes sequence and addend to incrementSendTimes. clearRelation and updateRelation make
        // the same call on the entry and dialogist tables.
        getSyncStore().incrementSendTimes(sortTime, sequence, addend);
    }

    @Override
    public void clearState(long sortTime, long snapshot) {
        // Deletes by dialogist uid, where the server dispatcher deletes by group id.
        getLinkStore().deleteByDialogistUid(sortTime, snapshot);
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
     * saveId and saveFlag, like listLinks, are not overrides and cannot be reached through a
     * SyncDispatcherBase reference.
     */
    public void saveId(long sortTime, MessageEvent entryRecord) {
        getRecordStore().insert(sortTime, entryRecord);
    }

    public void saveFlag(long sortTime, TripleEvent flagTriple) {
        getNameStore().insert(sortTime, flagTriple);
    }

    protected abstract RoomSendTimesMapTable getEntryStore();

    protected abstract PendingRemovalTable getRecordStore();

    protected abstract DialogistCursorTable getLinkStore();

    protected abstract SenderCursorTable getNameStore();

    /**
     * Deletes from the pending removal table for this sender and reason.
     */
    @Override
    public void deleteRemoveMessagePacket(long sortTime, String senderUuid, RemovalReason reason) {
        getRecordStore().delete(sortTime, senderUuid, reason);
    }

    @Override
    public void clearName(long sortTime, String senderUuid) {
        // Writes through incrementSendTimes on the sender table instead of deleting anything.
        getNameStore().incrementSendTimes(sortTime, senderUuid);
    }

    @Override
    public void clearNamed(long sortTime, String senderUuid, RemovalReason reason) {
        getRecordStore().incrementSendTimes(sortTime, senderUuid, reason);
    }

    /**
     * Deletes the sender's rows by uuid.
     */
    @Override
    public void deleteMessageReadPacket(long sortTime, String senderUuid) {
        getNameStore().deleteByUuid(sortTime, senderUuid);
    }
}
