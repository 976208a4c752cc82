/*
 * Declares the sync operations that the client and server dispatchers map onto storage tables.
 * Every method takes a sort time first, and the table-backed implementations pass it to the table
 * on each call. Only deleteRoom has a body; it reaches the room send-times table through
 * getSyncStore, so it works in any subclass that supplies that table.
 */
package com.alsara.corefeatures.sync.dispatch;

import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

public abstract class SyncDispatcherBase {
    /**
     * Both dispatchers answer this from the room send-times table returned by getSyncStore.
     */
    public abstract List<RangeEvent> listRecords(long sortTime);

    public abstract List<MessageEvent> listEntries(long sortTime);

    public abstract List<LabeledSpanEvent> listItems(long sequence);

    public abstract List<TripleEvent> listFlags(long sequence);

    /**
     * The three cursor reads return a long from three different tables: room send times, the entry
     * map, and the dialogist or group cursors.
     */
    public abstract long getClearMessagesCursor(long sortTime, long snapshot);

    public abstract long getIgnoreUnreadCursor(long sortTime, long snapshot);

    public abstract long maxState(long sortTime, long snapshot);

    public abstract void deleteIgnoreUnreadPacket(long sortTime, long snapshot);

    /**
     * Deletes a room from the sync store, and is the only non-abstract operation
     * here, so subclasses inherit it unchanged.
     */
    public void deleteRoom(long sortTime, long sequenceId) {
        getSyncStore().deleteRoom(sortTime, sequenceId);
    }

    /**
     * The three relation methods share the (sortTime, sequence, addend) shape; in both dispatchers
     * each calls incrementSendTimes on a different table.
     */
    public abstract void setRelation(long sortTime, long sequence, long addend);

    public abstract void clearState(long sortTime, long snapshot);

    public abstract void clearRelation(long sortTime, long sequence, long addend);

    public abstract void updateRelation(long sortTime, long sequence, long addend);

    public abstract void saveItem(long sortTime, LabeledSpanEvent linkRecord);

    public abstract void saveLink(long sortTime, WindowEvent windowRecord);

    public abstract void saveRecord(long sortTime, RangeEvent recordTimes);

    /**
     * Subclasses supply the store; deleteRoom depends on it being non-null when called.
     */
    protected abstract RoomSendTimesTable getSyncStore();

    /**
     * Subclasses implement this as a delete on the pending removal table.
     */
    public abstract void deleteRemoveMessagePacket(long sortTime, String senderUuid, RemovalReason reason);

    /**
     * The sender-uuid operations close the contract; clearNamed also takes a RemovalReason, as the
     * pending removal delete does.
     */
    public abstract void clearName(long sortTime, String senderUuid);

    public abstract void clearNamed(long sortTime, String senderUuid, RemovalReason reason);

    public abstract void deleteMessageReadPacket(long sortTime, String senderUuid);
}
