/*
 * Binds the sync dispatcher's storage operations to five tables taken from the ServiceLocator
 * singleton on every call. The tables are for clear-messages send times, ignore-unread send times,
 * message removals, sending sets and read state, and each backs its own group of list, cursor,
 * delete, increment and save calls. The routing below is the reference for which call reaches
 * which table. The instance is a lazily created singleton reached only through getInstance.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.SendingSetTable;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.chat.timedevent.RangeEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;
import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

public final class DataStoreFacade extends SyncDispatcherBase {
    /**
     * Private so that the holder class below creates the only instance.
     */
    private DataStoreFacade() {
    }

    /**
     * This clear-messages table backs listRecords, getClearMessagesCursor, setRelation and
     * saveRecord.
     */
    @Override
    protected RoomSendTimesTable getSyncStore() {
        return getAppInstance().getSecuredChatClearMessagesPacketTable();
    }

    private RoomSendTimesMapTable getIgnoreUnreadPacketTable() {
        return getAppInstance().getSecuredChatIgnoreUnreadPacketTable();
    }

    private PendingRemovalTable getRemoveMessagePacketTable() {
        return getAppInstance().getSecuredChatRemoveMessagePacketTable();
    }

    private SendingSetTable getSendingSetTable() {
        return getAppInstance().getSendingSetTable();
    }

    private SenderCursorTable getMessageReadPacketTable() {
        return getAppInstance().getSecuredChatMessageReadPacketTable();
    }

    /**
     * Looks up the locator each time, so tables are resolved at call time rather than held in
     * fields.
     */
    private ServiceLocator getAppInstance() {
        return ServiceLocator.getInstance();
    }

    /**
     * The delete methods each remove entries from one table: by room and cursor for the
     * ignore-unread and sending-set tables, by uuid for the read table, and by uuid plus removal
     * reason for the removal table.
     */
    @Override
    public void deleteIgnoreUnreadPacket(long id, long cursor) {
        getIgnoreUnreadPacketTable().deleteRoom(id, cursor);
    }

    @Override
    public void deleteRemoveMessagePacket(long id, String uuid, RemovalReason removalReason) {
        getRemoveMessagePacketTable().delete(id, uuid, removalReason);
    }

    @Override
    public void clearState(long id, long cursor) {
        getSendingSetTable().deleteRoom(id, cursor);
    }

    @Override
    public void deleteMessageReadPacket(long id, String uuid) {
        getMessageReadPacketTable().deleteByUuid(id, uuid);
    }

    /**
     * The list methods return the stored events for the given id from four of the tables; the
     * ignore-unread table has no list method here.
     */
    @Override
    public List<RangeEvent> listRecords(long id) {
        return getSyncStore().listSendTimes(id);
    }

    @Override
    public List<MessageEvent> listEntries(long id) {
        return getRemoveMessagePacketTable().loadAll(id);
    }

    @Override
    public List<LabeledSpanEvent> listItems(long id) {
        return getSendingSetTable().loadSendingSets(id);
    }

    @Override
    public List<TripleEvent> listFlags(long id) {
        return getMessageReadPacketTable().loadAll(id);
    }

    /**
     * getClearMessagesCursor, getIgnoreUnreadCursor and maxState only read a cursor from three different tables; they
     * count, sum and compare nothing.
     */
    @Override
    public long getClearMessagesCursor(long id, long cursor) {
        return getSyncStore().getCursor(id, cursor);
    }

    @Override
    public long getIgnoreUnreadCursor(long id, long cursor) {
        return getIgnoreUnreadPacketTable().getCursor(id, cursor);
    }

    @Override
    public long maxState(long id, long cursor) {
        return getSendingSetTable().findCursor(id, cursor);
    }

    /**
     * Each increment call targets a different table: setRelation the clear-messages table,
     * clearRelation the ignore-unread table, clearNamed the removal table, updateRelation the
     * sending-set table and clearName the read table.
     */
    @Override
    public void setRelation(long id, long senderId, long recipientId) {
        getSyncStore().incrementSendTimes(id, senderId, recipientId);
    }

    @Override
    public void clearRelation(long id, long senderId, long recipientId) {
        getIgnoreUnreadPacketTable().incrementSendTimes(id, senderId, recipientId);
    }

    @Override
    public void clearNamed(long id, String uuid, RemovalReason removalReason) {
        getRemoveMessagePacketTable().incrementSendTimes(id, uuid, removalReason);
    }

    @Override
    public void updateRelation(long id, long senderId, long recipientId) {
        getSendingSetTable().incrementSendTimes(id, senderId, recipientId);
    }

    @Override
    public void clearName(long id, String uuid) {
        getMessageReadPacketTable().incrementSendTimes(id, uuid);
    }

    @Override
    public void saveItem(long id, LabeledSpanEvent set) {
        getSendingSetTable().insertSendingSet(id, set);
    }

    @Override
    public void saveLink(long id, WindowEvent mui) {
        getIgnoreUnreadPacketTable().saveSendTimes(id, mui);
    }

    /**
     * Not an override; like saveRemoveMessagePacket, it is a public method of this class only and
     * writes to the read table.
     */
    public void saveMessageReadPacket(long id, TripleEvent status) {
        getMessageReadPacketTable().insert(id, status);
    }

    @Override
    public void saveRecord(long id, RangeEvent metric) {
        getSyncStore().saveSendTimes(id, metric);
    }

    public void saveRemoveMessagePacket(long id, MessageEvent snapshot) {
        getRemoveMessagePacketTable().insert(id, snapshot);
    }

    /**
     * The holder class is initialised on first access from getInstance, so JVM class
     * initialisation creates the instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final DataStoreFacade instance = new DataStoreFacade();
    }

    public static DataStoreFacade getInstance() {
        return SingletonHolder.instance;
    }
}
