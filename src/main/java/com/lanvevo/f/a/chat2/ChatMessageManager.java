/*
 * Applies incoming sync events for one chat type to local storage: each handler unpacks a
 * dispatcher's or request's payload and then saves a record, clears one, or sets a cursor in the
 * store the subclass returns from getNameStore. Saves guarded by a time happen only when the
 * incoming time is strictly newer than the stored cursor or maximum, while clears happen when it
 * is equal or newer, so an equal time is enough to clear but not to save. storeMessage and
 * storeFileMessage differ: they route by the event's own chat type to the group, private or
 * secured singleton store, whatever the receiving manager's type. The list methods read this
 * manager's store back and tag the results with getModel.
 */
package com.lanvevo.f.a.chat2;

import com.lanvevo.chat.convert.event.factory.item.ContactItemMapper;
import com.lanvevo.chat.convert.event.factory.item.FileItemMapper;
import com.lanvevo.chat.convert.event.factory.item.MemberItemMapper;
import com.lanvevo.chat.convert.event.factory.item.RevokeItemMapper;
import com.lanvevo.chat.store.ChatConfigService;
import com.lanvevo.chat.store.ChatSettingsService;
import com.lanvevo.chat.store.DataStoreFacade;
import com.lanvevo.f.o.a.c.c.b.event.MessageEvent;
import com.lanvevo.f.o.a.c.c.b.event.RangeEvent;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.ChannelListRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.InfoCenterRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.MrcRequest;
import com.lanvevo.core.online.api.protocol.dispatch.outbound.request.room.RoomFeatureWrapper;
import com.alsara.corefeatures.cache.mapper.RecordConverter;
import com.alsara.corefeatures.chat.timedevent.LabeledSpanEvent;
import com.alsara.corefeatures.chat.timedevent.TripleEvent;
import com.alsara.corefeatures.chat.timedevent.WindowEvent;
import com.alsara.corefeatures.sync.dispatch.SyncDispatcherBase;
import com.alsara.corefeatures.namelistener.ModelProvider;
import com.alsara.corefeatures.sync.dispatch2.EventDispatcher;
import com.alsara.corefeatures.sync.dispatch2.RevokeDispatcher;
import com.alsara.corefeatures.sync.model.VersionedValue;
import com.alsara.corefeatures.sync.model.notice.GroupMemberEvent;
import com.alsara.corefeatures.sync.model.notice.GroupNoticeEvent;
import com.alsara.corefeatures.sync.model.notice.event.GroupEvent;
import com.alsara.corefeatures.sync.model.notice.event.RevokeEvent;
import com.alsara.corefeatures.sync.model.notice.event.SelfRemoveEvent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

import java.util.List;

/**
 * Subclasses supply getNameStore and getModel; the group, private and secured managers shown are
 * singletons, each pointing getNameStore at the same store instance that this class's private
 * getter returns for its chat type.
 */
public abstract class ChatMessageManager extends ModelProvider {

    public ChatMessageManager() {
    }

    /**
     * Maps the self-remove event onto storeMessage's parameters by position: the operator becomes
     * the chat type that picks the store, the time the chat id, the reason the message key, the
     * event id the message id and the type the removal reason. Unlike most handlers here it is not
     * final, so a subclass may override it.
     */
    public void onChatUpdateAt(EventDispatcher dispatcher, int localId) {
        SelfRemoveEvent message = dispatcher.getEvent();
        storeMessage(message.getOperator(), message.getTime(), message.getReason(), message.getEventId(), message.getType(), localId);
    }

    /**
     * The message's own chat type picks the target store in storeFileMessage, so the record may
     * land outside this manager's store.
     */
    public final void onChatUpdateAt(MrcRequest request, int localId) {
        MessageEvent message = request.getSource();
        storeFileMessage(message.getChatType(), message.getTargetId(), message.getContent(), message.getSequence(), message.getVersion(), localId);
    }

    /**
     * Removal goes only through this manager's store, keyed by the same content field that
     * onChatUpdateAt(MrcRequest) passes as the record's content.
     */
    public final void removeChatUpdate(MrcRequest request) {
        String messageId = request.getSource().getContent();
        getNameStore().clearName(getCurrentId(), messageId);
    }

    /**
     * Same positional mapping as the EventDispatcher overload, taken from a revoke event.
     */
    public final void onChatEventAt(RevokeDispatcher dispatcher, int localId) {
        RevokeEvent event = dispatcher.getEvent();
        storeMessage(event.getOperator(), event.getTime(), event.getReason(), event.getEventId(), event.getType(), localId);
    }

    /**
     * Deletes the remove-message packet keyed by the event's reason string and type;
     * dispatch(EventDispatcher) does the same for self-remove events.
     */
    public final void onChatEvent(RevokeDispatcher dispatcher) {
        String message = dispatcher.getEvent().getReason();
        RemovalReason reason = dispatcher.getEvent().getType();
        getNameStore().deleteRemoveMessagePacket(getCurrentId(), message, reason);
    }

    public final void dispatch(EventDispatcher dispatcher) {
        String messageId = dispatcher.getEvent().getReason();
        RemovalReason reason = dispatcher.getEvent().getType();
        getNameStore().deleteRemoveMessagePacket(getCurrentId(), messageId, reason);
    }

    /**
     * clearNamed gets the same key and reason as the delete in dispatch(EventDispatcher); the two
     * differ only in which store call runs.
     */
    public final void removeChatUpdate(EventDispatcher dispatcher) {
        SelfRemoveEvent revokeEvent = dispatcher.getEvent();
        String xid = revokeEvent.getReason();
        RemovalReason reason = revokeEvent.getType();
        getNameStore().clearNamed(getCurrentId(), xid, reason);
    }

    public final void removeChatEvent(RevokeDispatcher dispatcher) {
        RevokeEvent revokeEvent = dispatcher.getEvent();
        String xid = revokeEvent.getReason();
        RemovalReason reason = revokeEvent.getType();
        getNameStore().clearNamed(getCurrentId(), xid, reason);
    }

    /**
     * Unlike removeChatUpdate(MrcRequest), which calls clearName, this path deletes the
     * message-read packet for the same content key.
     */
    public final void dispatch(MrcRequest request) {
        removeMessage(request.getSource().getContent());
    }

    public final void removeMessage(String xid) {
        getNameStore().deleteMessageReadPacket(getCurrentId(), xid);
    }

    // Each chat type applies this event against its own store.
    public abstract void onDeliveredEvent(RoomFeatureWrapper tripleEvent);

    /**
     * The range's start time is passed as the contact id and its end time as the delivered time,
     * so clearRead compares the end time against the ignore-unread cursor of the entry keyed by
     * the start time.
     */
    public final void onDeliveredEvent(InfoCenterRequest request) {
        RangeEvent event = request.getSource();
        clearRead(event.getStartTime(), event.getEndTime());
    }

    /**
     * Stored only if the notice time is strictly after the store's maxState for the operator; see
     * storeNotice.
     */
    public final void onDeliveredEventAt(RoomFeatureWrapper tripleEvent, int localId) {
        GroupNoticeEvent event = tripleEvent.getCommand();
        storeNotice(event.getOperatorId(), event.getTime(), event.getText(), localId);
    }

    /**
     * Same start and end mapping as onDeliveredEvent(InfoCenterRequest), but on the saving side,
     * so an equal time is skipped here while it clears there.
     */
    public final void onDeliveredEventAt(InfoCenterRequest request, int localId) {
        RangeEvent event = request.getSource();
        storeDelayed(event.getStartTime(), event.getEndTime(), localId);
    }

    /**
     * Clears when the member event's time is at or after the clear-messages cursor for the
     * operator.
     */
    public final void onDeliveryAck(ChannelListRequest request) {
        GroupMemberEvent event = request.getSource();
        clearDelivered(event.getOperatorId(), event.getTime());
    }

    public final void onDeliveryAckAt(ChannelListRequest request, int localId) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        GroupMemberEvent source = request.getSource();
        long existingTime = store.getClearMessagesCursor(currentId, source.getOperatorId());
        long newTime = source.getTime();
        // Strictly newer only: with a cursor of 100, an event at 100 is dropped and one at 101 is
        // converted with its local id and saved.
        if (newTime > existingTime) {
            store.saveRecord(currentId, RecordConverter.convert(source, localId));
        }
    }

    /**
     * Writes the operator's relation time with no cursor comparison.
     */
    public final void removeDeliveredRange(ChannelListRequest request) {
        GroupMemberEvent event = request.getSource();
        long id = event.getOperatorId();
        long time = event.getTime();
        getNameStore().setRelation(getCurrentId(), id, time);
    }

    public final void onRemoveDeliveredEvent(RoomFeatureWrapper tripleEvent) {
        GroupNoticeEvent event = tripleEvent.getCommand();
        long id = event.getOperatorId();
        long time = event.getTime();
        getNameStore().updateRelation(getCurrentId(), id, time);
    }

    /**
     * These are just the range's start and end, passed straight to clearRelation.
     */
    public final void onRemoveDeliveredEvent(InfoCenterRequest request) {
        RangeEvent event = request.getSource();
        long existingTime = event.getStartTime();
        long newTime = event.getEndTime();
        getNameStore().clearRelation(getCurrentId(), existingTime, newTime);
    }

    public final void clearPlayed(long contactId, long fencing) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        long existingGlobalId = store.maxState(currentId, contactId);
        // With a maxState of 50, a fencing value of 50 or 51 clears the state and 49 leaves it.
        if (fencing >= existingGlobalId)
            store.clearState(currentId, contactId);
    }

    /**
     * Not final, so a subclass may replace it; the inherited version deletes the room once the
     * delivered time reaches the clear-messages cursor, e.g. cursor 100 and time 100 deletes, 99
     * does not.
     */
    public void clearDelivered(long contactId, long deliveredTime) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        long existingTime = store.getClearMessagesCursor(currentId, contactId);
        if (deliveredTime >= existingTime)
            store.deleteRoom(currentId, contactId);
    }

    /**
     * Same ordering rule as clearDelivered, but compares against getIgnoreUnreadCursor.
     */
    public final void clearRead(long contactId, long deliveredTime) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        long existingTime = store.getIgnoreUnreadCursor(currentId, contactId);
        // With a cursor of 100, times 100 and 101 delete the packet and 99 does nothing.
        if (deliveredTime >= existingTime)
            store.deleteIgnoreUnreadPacket(currentId, contactId);
    }

    public final void storeNotice(long contactId, long deliveryTime, String reason, int localId) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        long existingTime = store.maxState(currentId, contactId);
        // Equal times are skipped: with a maxState of 100, a notice at 100 is ignored and one at
        // 101 is saved as a labeled span carrying the reason text.
        if (deliveryTime > existingTime)
            store.saveItem(currentId, new LabeledSpanEvent(localId, reason, deliveryTime, contactId));
    }

    // Routes the record to the store of the given chat type.
    public final void storeFileMessage(ChatType type, long targetId, String content, long sequence, long version, int localId) {
        long currentId = getCurrentId();
        TripleEvent entity = new TripleEvent(localId, targetId, sequence, content, version);
        // A null type makes the switch throw NullPointerException, and a type matching none of the
        // cases saves nothing. Group and private stores take the record through saveFlag, the
        // secured store through saveMessageReadPacket.
        switch (type) {
            case GROUP_CHAT:
                getGroupStore().saveFlag(currentId, entity);
                break;
            case PRIVATE_CHAT:
                getPrivateStore().saveFlag(currentId, entity);
                break;
            case SECURED_PRIVATE_CHAT:
                getSecuredStore().saveMessageReadPacket(currentId, entity);
                break;
        }
    }

    // Routes the record to the store of the given chat type.
    public final void storeMessage(ChatType type, long chatId, String messageKey, long messageId, RemovalReason reason, int localId) {
        long currentId = getCurrentId();
        // Fully qualified because the imported MessageEvent is a different class, the one read in
        // onChatUpdateAt(MrcRequest).
        com.alsara.corefeatures.chat.timedevent.MessageEvent entity = new com.alsara.corefeatures.chat.timedevent.MessageEvent(localId, chatId, messageKey, messageId, reason);
        // Same null and unmatched-type behaviour as storeFileMessage; the secured store takes
        // saveRemoveMessagePacket instead of saveId.
        switch (type) {
            case GROUP_CHAT:
                getGroupStore().saveId(currentId, entity);
                break;
            case PRIVATE_CHAT:
                getPrivateStore().saveId(currentId, entity);
                break;
            case SECURED_PRIVATE_CHAT:
                getSecuredStore().saveRemoveMessagePacket(currentId, entity);
                break;
        }
    }

    /**
     * Each of these getters returns the same singleton the matching subclass uses as its
     * getNameStore, so routed writes reach that manager's store.
     */
    private ChatSettingsService getGroupStore() {
        return ChatSettingsService.getInstance();
    }

    private ChatConfigService getPrivateStore() {
        return ChatConfigService.getInstance();
    }

    private DataStoreFacade getSecuredStore() {
        return DataStoreFacade.getInstance();
    }

    /**
     * Saves only when strictly newer than the getIgnoreUnreadCursor value, e.g. stored 100 and delivery 100 is
     * skipped, 101 is saved.
     */
    private void storeDelayed(long contactId, long deliveryTime, int localId) {
        long currentId = getCurrentId();
        SyncDispatcherBase store = getNameStore();
        long previousTime = store.getIgnoreUnreadCursor(currentId, contactId);
        if (deliveryTime > previousTime) {
            WindowEvent event = new WindowEvent(localId, contactId, deliveryTime);
            store.saveLink(currentId, event);
        }
    }

    /**
     * Reads every entry from this manager's store and maps it with the current id and this
     * manager's chat type.
     */
    public List<VersionedValue<GroupEvent>> listConversations() {
        long currentId = getCurrentId();
        return RevokeItemMapper.toItems(currentId, getModel(), getNameStore().listEntries(currentId));
    }

    /**
     * Same read-and-map shape as listConversations, over notice items; listMentions and
     * listRecentMessages repeat it for flags and records.
     */
    public List<VersionedValue<GroupNoticeEvent>> listStarred() {
        return MemberItemMapper.toItems(getCurrentId(), getModel(), getNameStore().listItems(getCurrentId()));
    }

    public List<VersionedValue<MessageEvent>> listMentions() {
        return FileItemMapper.toItems(getCurrentId(), getModel(), getNameStore().listFlags(getCurrentId()));
    }

    public List<VersionedValue<GroupMemberEvent>> listRecentMessages() {
        return ContactItemMapper.toItems(getCurrentId(), getModel(), getNameStore().listRecords(getCurrentId()));
    }

}
