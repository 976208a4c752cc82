/*
 * Gives one access point to the app's typed tables by resolving each one from eight abstract table
 * groups that subclasses supply. Every getter is final and makes a single call into one group, so
 * the group decides whether the same table object comes back each time. The group-chat and
 * private-chat conversation groups expose parallel tables such as drafts, cursors, bot keyboards
 * and unread counts. The getters keep these apart only by which group they read. clear resets the
 * inherited storage first and then the groups.
 */
package com.alsara.corefeatures.service;

import com.alsara.corefeatures.cache.table.AppContactTables;
import com.alsara.corefeatures.cache.table.AppSettingTables;
import com.alsara.corefeatures.cache.table.GroupChatConversationTables;
import com.alsara.corefeatures.cache.table.GroupTables;
import com.alsara.corefeatures.cache.table.PrivateChatConversationTables;
import com.alsara.corefeatures.cache.table.PrivateChatMessageTables;
import com.alsara.corefeatures.cache.table.StickerTables;
import com.alsara.corefeatures.cache.table.StickyConversationTables;
import com.alsara.corefeatures.chat.storage.message.BlacklistTable;
import com.alsara.corefeatures.chat.storage.message.GroupChatMessageDao;
import com.alsara.corefeatures.chat.storage.message.MessageTable;
import com.alsara.corefeatures.chat.storage.message.PrivateChatMessageDao;
import com.alsara.corefeatures.chat.storage.message.PrivateConvoTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.chat.storage.message.RoomTimestampTable;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.holder.ErrorReportHolder;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

public abstract class ServiceContainer extends StorageBase {
    @Override
    public ErrorReportHolder getDatabaseHelper() {
        return getBaseRegistry();
    }

    /**
     * Both contact getters read the contact group. getTimerC, further down, reads that group's
     * user table, which clear resets on its own.
     */
    public final LongValueTable getTimeline() {
        return getEventDispatcher().getAppContactsTable();
    }

    public final BlacklistTable getTimelineHandle() {
        return getEventDispatcher().getAppContactTable();
    }

    public final TextTable getMeter() {
        return getBaseRegistry().getBotSettingsTable();
    }

    /**
     * Downloaded sticker packs come from the sticker group, the same group behind getTimerB
     * through getMeterC.
     */
    public final LongValueTable getTimelineOffset() {
        return getTimerSource().getDownloadedStickerPackTable();
    }

    /**
     * Text tables here have private-chat counterparts further down. getCounterA pairs with
     * getMeterCount for backgrounds, getCounterB with getMeterRate for bot keyboards, and
     * getCounterC with getMeterTotal for drafts. Picking the wrong getter reads the other chat
     * kind's data.
     */
    public final TextTable getCounterA() {
        return getSecondaryBackend().getBackgroundTable();
    }

    public final TextTable getCounterB() {
        return getSecondaryBackend().getBotKeyboardTable();
    }

    /**
     * Each group-chat cursor has a private-chat counterpart. getGauge pairs with getGaugeH, B with
     * I, C with J, D with K, E with L, and F with M: clear, first received, last received, last
     * vibrate request, opposite read and read.
     */
    public final LongTable getGauge() {
        return getSecondaryBackend().getClearCursorTable();
    }

    public final TextTable getCounterC() {
        return getSecondaryBackend().getDraftTable();
    }

    public final LongTable getGaugeB() {
        return getSecondaryBackend().getFirstReceivedCursorTable();
    }

    public final LongTable getGaugeC() {
        return getSecondaryBackend().getLastReceivedCursorTable();
    }

    public final LongTable getGaugeD() {
        return getSecondaryBackend().getLastVibrateRequestCursorTable();
    }

    /**
     * The group chat room table is typed as a message DAO, as is getProbe on the private side.
     */
    public final GroupChatMessageDao getLabelSource() {
        return getSecondaryBackend().getChatRoomTable();
    }

    public final LongTable getGaugeE() {
        return getSecondaryBackend().getOppositeReadCursorTable();
    }

    public final LongTable getGaugeF() {
        return getSecondaryBackend().getReadCursorTable();
    }

    /**
     * Chatting users have no private-chat counterpart among these getters.
     */
    public final LongTable getGaugeG() {
        return getSecondaryBackend().getChattingUserTable();
    }

    /**
     * Member-list cursor and initialized tables come from the group membership group. Member read
     * cursor and initialized tables come from the conversation group.
     */
    public final LongTable getRateMeter() {
        return getPrimaryBackend().getMemberListCursorTable();
    }

    public final LongValueTable getTimelineRate() {
        return getPrimaryBackend().getMemberListInitializedTable();
    }

    public final NestedLongMapTable getHistogram() {
        return getSecondaryBackend().getMemberReadCursorTable();
    }

    public final LongValueTable getTimelineSpan() {
        return getSecondaryBackend().getMemberReadInitializedTable();
    }

    /**
     * The membership group serves only this getter and the two member-list getters.
     */
    public final LongValueTable getTimelineTotal() {
        return getPrimaryBackend().getMyGroupTable();
    }

    public final TextTable getMeterCount() {
        return getMeterSource().getRoomBackgroundTable();
    }

    public final TextTable getMeterRate() {
        return getMeterSource().getBotKeyboardTable();
    }

    public final LongTable getGaugeH() {
        return getMeterSource().getClearCursorTable();
    }

    public final PrivateConvoTable getCollector() {
        return getMeterSource().getPrivateChatTable();
    }

    public final TextTable getMeterTotal() {
        return getMeterSource().getDraftTable();
    }

    public final LongTable getGaugeI() {
        return getMeterSource().getFirstReceivedCursorTable();
    }

    public final LongTable getGaugeJ() {
        return getMeterSource().getLastReceivedCursorTable();
    }

    public final LongTable getGaugeK() {
        return getMeterSource().getLastVibrateRequestCursorTable();
    }

    /**
     * Self-destruct and server-confirmed read cursors exist only on the private-chat side.
     */
    public final RoomCursorTable getSampler() {
        return getMeterSource().getSelfDestructCursorTable();
    }

    public final PrivateChatMessageDao getProbe() {
        return getMeterSource().getBaseTable();
    }

    public final LongTable getGaugeL() {
        return getMeterSource().getOppositeReadCursorTable();
    }

    public final LongTable getGaugeM() {
        return getMeterSource().getReadCursorTable();
    }

    /**
     * Typed as a TextTable, unlike getCollector, which reads the private chat table from the same
     * group.
     */
    public final TextTable getMeterLimit() {
        return getMeterSource().getPrivateChatRoomTable();
    }

    public final LongTable getGaugeN() {
        return getMeterSource().getServerConfirmedReadCursorTable();
    }

    /**
     * Full-text search and the user card index are the only tables read from the private-chat
     * message group.
     */
    public final SearchIndexTable getSnapshot() {
        return getStoreSource().getTextFtsTable();
    }

    public final NestedLongMapTable getHistogramB() {
        return getStoreSource().getUserCardIndexTable();
    }

    public final LongListTable getTimerB() {
        return getTimerSource().getStickerListTable();
    }

    public final LongValueTable getTimelineB() {
        return getTimerSource().getStickerPackListTable();
    }

    public final TextTable getMeterB() {
        return getTimerSource().getStickerPackTable();
    }

    public final TextTable getMeterC() {
        return getTimerSource().getStickerTable();
    }

    /**
     * Sticky conversations are the only table taken from the event source group.
     */
    public final RoomTimestampTable getEventLog() {
        return getEventSource().getStickyConversationTable();
    }

    /**
     * Unreceived unread counts: getSchedule covers group chats and getScheduleB covers private
     * chats.
     */
    public final IntegerTable getSchedule() {
        return getSecondaryBackend().getUnreceivedUnreadCountTable();
    }

    public final IntegerTable getScheduleB() {
        return getMeterSource().getUnreceivedUnreadCountTable();
    }

    public final MessageTable getSink() {
        return getBaseRegistry().getUnrecognizedMessageTable();
    }

    public final TextTable getTimerC() {
        return getEventDispatcher().getUserTable();
    }

    @Override
    public void clear() {
        // The inherited storage resets before any group is touched.
        super.clear();

        // The contact group is reset only in its user table, while the six groups below are each
        // cleared in full.
        getEventDispatcher().resetUserTable();
        getEventSource().clear();
        getSecondaryBackend().clear();
        getPrimaryBackend().clear();
        getStoreSource().clear();
        getMeterSource().clear();
        getTimerSource().clear();
    }

    /**
     * Every getter calls its hook anew, so a hook that built a fresh group per call would hand
     * callers different table objects.
     */
    protected abstract GroupTables getPrimaryBackend();

    protected abstract GroupChatConversationTables getSecondaryBackend();

    protected abstract StickyConversationTables getEventSource();

    protected abstract AppContactTables getEventDispatcher();

    /**
     * Public, unlike the other seven hooks, so callers can reach the settings group directly.
     */
    public abstract AppSettingTables getBaseRegistry();

    protected abstract StickerTables getTimerSource();

    protected abstract PrivateChatConversationTables getMeterSource();

    protected abstract PrivateChatMessageTables getStoreSource();
}
