package com.lanvevo.chat.dispatch;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.event.listener.adapter.MessageEventAdapter;
import com.lanvevo.f.g.chat.listener.ChatHandler;
import com.lanvevo.f.g.chat.listener.GroupChatHandler;
import com.lanvevo.f.g.chat.listener.PrivateChatHandler;
import com.lanvevo.f.g.chat.listener.SecuredChatHandler;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.lanvevo.chat.envelope.MessageList;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.GroupChatSession;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.PrivateChatSession;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.SecuredPrivateChatSession;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.lanvevo.core.protocol.im.client.handler.message.receive.recall.SyncEventHandler;
import com.lanvevo.core.protocol.packet.inbound.handler.RemovableHandler;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.ConversationSyncManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.presence.ImplicitOfflinePresence;
import com.alsara.corefeatures.presence.OfflinePresence;
import com.alsara.corefeatures.presence.OnlinePresence;
import com.alsara.corefeatures.presence.Presence;
import com.alsara.corefeatures.presence.PresenceList;
import com.alsara.corefeatures.events2.ObserverHub;

import java.util.ArrayList;
import java.util.List;

/** Dispatches inbound chat events to the appropriate handlers. */
public final class SyncEventRouter extends MessageEventAdapter {
    /**
     * Private so that the holder's single instance is the only one; callers go through
     * getInstance().
     */
    private SyncEventRouter() {
    }

    /**
     * Returns the lazily created shared instance; the holder class is loaded on first call, which
     * the JVM makes thread-safe.
     */
    public static SyncEventRouter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Routes a chat position to the sink for its chat type. A chat type with no case here is
     * dropped without any call, and a null chat type throws NullPointerException from the switch.
     */
    @Override
    public void visit(ChatPosition position) {
        switch (position.getChatType()) {
            case GROUP_CHAT:
                dispatchGroupEvent(position.getChatId(), position.getOffset());
                break;
            case PRIVATE_CHAT:
                dispatchPrivateEvent(position.getChatId(), position.getOffset());
                break;
            case SECURED_PRIVATE_CHAT:
                dispatchSecuredEvent(position.getChatId(), position.getOffset());
                break;
        }
    }

    /**
     * Splits on whether the receipt's id is the current user's id. When it is, only a successful
     * receipt is recorded. When it is not, the name is saved before the message is sent, so the
     * send step runs after the name update.
     */
    @Override
    public void visit(ReceiptInfo receipt) {
        if (getCurrentUserId() == receipt.getId()) {
            if (receipt.isSuccess()) {
                getMessageStore().createOwnSecretChat(
                        receipt.getRemark(), receipt.getTime(), receipt.getAmount());
            }
        } else {
            getUserCache().saveName(receipt.getId(), receipt.getMessage());
            getMessageStore().acceptSecretChat(receipt.getId(), receipt.getAmount(), receipt.getName());
        }
    }

    /**
     * Events from other users go to the secured sender. Events whose user id equals the current
     * user only mark the item read in the local store.
     */
    @Override
    public void visit(ReadReceiptEvent event) {
        if (event.getUserId() != getCurrentUserId()) {
            getSecuredMessageSender().notifyIdEvent(event.getId());
        } else {
            getMessageStore().confirmChat(event.getId());
        }
    }

    @Override
    public void visit(IdNamePair pair) {
        // The dialogist side's start notice: the chat becomes started (as the chat screen's
        // onIdNamePair shows).
        getMessageStore().confirmChat(pair.getId());
    }

    /**
     * When the id is the current user's, success renames the session by timestamp and remark, and
     * failure deletes by amount. Any other id sends a prepared message with amount first and id
     * second.
     */
    @Override
    public void visit(ReceiptDetail detail) {
        final long id = detail.getId();
        final long amount = detail.getAmount();
        final String title = detail.getTitle();

        SecuredChatSessionManager manager = getMessageStore();
        if (id == getCurrentUserId()) {
            if (detail.isSuccess()) {
                manager.renameContact(detail.getTimestamp(), detail.getRemark());
            } else {
                manager.removeKey(detail.getAmount());
            }
        } else {
            manager.confirmKeyExchange(amount, id, detail.getMessage(), title);
        }
    }

    /**
     * Handles the typed session kinds. Each case casts to the matching subtype, so a kind whose
     * chat type disagrees with its class throws ClassCastException. Chat types without a case are
     * ignored.
     */
    @Override
    public void visit(ChatSessionKind kind) {
        switch (kind.getChatType()) {
            case GROUP_CHAT:
                handleGroupMessage((GroupChatSession) kind);
                break;
            case PRIVATE_CHAT:
                handlePrivateMessage((PrivateChatSession) kind);
                break;
            case SECURED_PRIVATE_CHAT:
                handleSecuredMessage((SecuredPrivateChatSession) kind);
                break;
        }
    }

    /**
     * Same routing as the typed overload, but for the basic session package. That package's
     * handlers use different sinks: dispatch instead of dispatchSystemNotice for private chats, and the
     * secured sender instead of the room dispatcher for secured chats.
     */
    @Override
    public void visit(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind kind) {
        switch (kind.getChatType()) {
            case GROUP_CHAT:
                handleGroupMessage((com.lanvevo.app.chat.data.net.sync.model.common.session.basic.GroupChatSession) kind);
                break;
            case PRIVATE_CHAT:
                handlePrivateMessage((com.lanvevo.app.chat.data.net.sync.model.common.session.basic.PrivateChatSession) kind);
                break;
            case SECURED_PRIVATE_CHAT:
                handleSecuredMessage((com.lanvevo.app.chat.data.net.sync.model.common.session.basic.SecuredPrivateChatSession) kind);
                break;
        }
    }

    /**
     * Forwards the room member change as five arguments in this fixed order to the room event
     * dispatcher.
     */
    @Override
    public void visit(RoomMembersEvent event) {
        getPrivateMessageSender().dispatch(
            event.getType(), event.getSenderId(), event.getReceiverId(),
            event.getVersion(), event.getDeviceUuid());
    }

    /**
     * Forwards the room state change to the four-argument dispatch overload.
     */
    @Override
    public void visit(RoomStateEvent event) {
        getPrivateMessageSender().dispatch(
            event.getSenderId(), event.getReceiverId(), event.getState(), event.getDeviceUuid());
    }

    @Override
    public void visit(MessageList messageList) {
        getUserManager().updateList(messageList.getItems());
    }

    /**
     * Converts each wire presence into a domain presence. An absent item list, or one with no
     * entries, dispatches nothing, so listeners never see an empty PresenceList.
     */
    @Override
    public void visit(ItemListHolder holder) {
        final List<Presence> list = new ArrayList<>();
        if (holder.getItems().isPresent()) {
        for (com.alsara.corefeatures.userentry.Presence old : holder.getItems().get()) {
            list.add(toPresence(old));
        }
        }
        if (!list.isEmpty()) {
            ContactSyncHandler.getInstance().dispatch(new PresenceList(list));
        }
    }

    /**
     * An absent item is skipped. A present one is converted and published through the observer hub
     * rather than the contact sync handler.
     */
    @Override
    public void visit(ItemHolder holder) {
        if (holder.getItem().isPresent()) {
            final Presence presence = toPresence(holder.getItem().get());
            this.getRoomCache().dispatchEvent(presence);
        }

    }

    /**
     * Dispatches a ChatEventRecord to the appropriate chat handler.
     *
     * @param record the event record to dispatch
     */
    @Override
    public void visit(ChatEventRecord record) {
        // The handler sees the record before the read mark advances to the record id. Unknown chat
        // types still advance the mark, because selectHandler falls back to the no-op handler.
        selectHandler(record.getChatType()).onEventRecord(record);
        this.getSyncManager().updateReadMark(getCurrentUserId(), record.getId());
    }

    /** @param detail the recall detail to handle */
    @Override
    public void visit(RecallDetail detail) {
        // A send result ("SCF") goes to the manager of its chat type. For private chats a fresh
        // reporter is created per call, so no state carries over between recall details.
        switch (detail.getOwner()) {
            case GROUP_CHAT:
                getGroupManager().onRecall(detail);
                break;
            case SECURED_PRIVATE_CHAT:
                getMessageStore().onSendResult(detail);
                break;
            default:
                new SyncEventHandler().handle(detail);
                break;
        }
    }

    /** @param removable the removable item to process */
    @Override
    public void visit(Removable removable) {
        // A fresh handler is created per call, as with recall details.
        new RemovableHandler().handle(removable);
    }

    /**
     * Online maps to OnlinePresence. Offline with a positive last-seen maps to OfflinePresence.
     * Offline with last-seen zero or negative maps to ImplicitOfflinePresence carrying the status
     * instead. For example, lastSeen 0 with online false gives the implicit form.
     */
    private Presence toPresence(final com.alsara.corefeatures.userentry.Presence old) {
        final long id = old.getId();
        return old.isOnline()
                ? new OnlinePresence(id, old.getLastSeen())
                : 0L < old.getLastSeen()
                ? new OfflinePresence(id, old.getLastSeen())
                : new ImplicitOfflinePresence(id, old.getStatus());
    }

    /**
     * Never returns null: any chat type other than the three known ones yields the shared no-op
     * handler. A null type still throws from the switch.
     */
    private ChatHandler selectHandler(ChatType type) {
        final ChatHandler handler;
        switch (type) {
            case GROUP_CHAT:
                handler = getGroupHandler();
                break;
            case PRIVATE_CHAT:
                handler = getPrivateHandler();
                break;
            case SECURED_PRIVATE_CHAT:
                handler = getSecuredHandler();
                break;
            default:
                handler = NoOpChatHandler.getInstance();
        }
        return handler;
    }

    /**
     * Returns the conversation sync manager singleton.
     *
     * @return the ConversationSyncManager instance
     */
    private ConversationSyncManager getUserManager() {
        return ConversationSyncManager.getInstance();
    }

    /**
     * Returns the group chat manager singleton.
     *
     * @return the GroupChatManager instance
     */
    private GroupChatManager getGroupManager() {
        return GroupChatManager.getInstance();
    }

    /**
     * Returns the group chat manager as GroupChatHandler.
     *
     * @return the GroupChatHandler instance
     */
    private GroupChatHandler getGroupHandler() {
        // Relies on the group chat manager implementing GroupChatHandler; the same singleton
        // serves both roles.
        return getGroupManager();
    }

    /**
     * Returns the message event dispatcher singleton.
     *
     * @return the MessageEventDispatcher instance
     */
    private MessageEventDispatcher getGroupChatHandler() {
        return MessageEventDispatcher.getInstance();
    }

    /**
     * Returns the current user ID.
     *
     * @return the user ID
     */
    private long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    /**
     * Returns the chat session manager singleton.
     *
     * @return the ChatSessionManager instance
     */
    private ChatSessionManager getPrivateManager() {
        return ChatSessionManager.getInstance();
    }

    /**
     * Returns the chat session manager as PrivateChatHandler.
     *
     * @return the PrivateChatHandler instance
     */
    private PrivateChatHandler getPrivateHandler() {
        // Relies on the chat session manager implementing PrivateChatHandler.
        return getPrivateManager();
    }

    /**
     * Returns the chat room event dispatcher singleton.
     *
     * @return the ChatRoomEventDispatcher instance
     */
    private ChatRoomEventDispatcher getPrivateMessageSender() {
        return ChatRoomEventDispatcher.getInstance();
    }

    private SecuredChatSessionManager getMessageStore() {
        return SecuredChatSessionManager.getInstance();
    }

    /**
     * Returns the store as SecuredChatHandler.
     *
     * @return the SecuredChatHandler instance
     */
    private SecuredChatHandler getSecuredHandler() {
        // Relies on the session store also implementing SecuredChatHandler, so secured events
        // reach the same singleton as receipts and read marks.
        return getMessageStore();
    }

    /**
     * Returns the secured chat event dispatcher singleton.
     *
     * @return the SecuredChatEventDispatcher instance
     */
    private com.lanvevo.event.dispatch.SecuredChatEventDispatcher getSecuredMessageSender() {
        return com.lanvevo.event.dispatch.SecuredChatEventDispatcher.getInstance();
    }

    /**
     * Returns the group manager for name lookups and updates.
     *
     * @return the GroupManager instance
     */
    private GroupManager getUserCache() {
        return GroupManager.getInstance();
    }

    /**
     * Returns the observer hub singleton.
     *
     * @return the ObserverHub instance
     */
    private ObserverHub getRoomCache() {
        return ObserverHub.getInstance();
    }

    /**
     * Returns the read state manager singleton.
     *
     * @return the UnreadStateManager instance
     */
    private UnreadStateManager getSyncManager() {
        return UnreadStateManager.getInstance();
    }

    /**
     * Dispatches a group chat session event.
     *
     * @param session the group chat session
     */
    private void handleGroupMessage(GroupChatSession session) {
        final long sessionId = session.getId();
        final long groupId = session.getGroupId();
        final MessageType type = session.getInfo();
        // The group name is looked up from the group cache at dispatch time, so it reflects
        // whatever the cache holds then.
        final String name = getUserCache().getDisplayName(groupId);
        getGroupChatHandler().notifyChatSignal(sessionId, type, groupId, name);
    }

    /**
     * Dispatches a private chat session event.
     *
     * @param session the private chat session
     */
    private void handlePrivateMessage(PrivateChatSession session) {
        getPrivateMessageSender().dispatchSystemNotice(session.getId(), session.getInfo());
    }

    /**
     * Dispatches a secured chat session event.
     *
     * @param session the secured private chat session
     */
    private void handleSecuredMessage(SecuredPrivateChatSession session) {
        getPrivateMessageSender().dispatchSystemNotice(session.getId(), session.getInfo());
    }

    /**
     * Dispatches a group chat session event.
     *
     * @param session the group chat session
     */
    private void handleGroupMessage(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.GroupChatSession session) {
        final long sessionId = session.getId();
        final long groupId = session.getGroupId();
        // Unlike the typed overload, the display name here is resolved from both the session id
        // and the group id.
        final String name = ContactFacade.getInstance().resolveDisplayName(sessionId, groupId);
        getGroupChatHandler().notifyChatAlert(sessionId, session.getInfo(), groupId, name);
    }

    /**
     * Dispatches a private chat session event.
     *
     * @param session the private chat session
     */
    private void handlePrivateMessage(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.PrivateChatSession session) {
        getPrivateMessageSender().dispatch(session.getId(), session.getInfo());
    }

    /**
     * Dispatches a secured chat session event.
     *
     * @param session the secured private chat session
     */
    private void handleSecuredMessage(com.lanvevo.app.chat.data.net.sync.model.common.session.basic.SecuredPrivateChatSession session) {
        // Basic secured sessions go to the secured dispatcher, while typed secured sessions go
        // through the room dispatcher.
        getSecuredMessageSender().notifyRecordList(session.getId(), session.getInfo());
    }

    /**
     * Dispatches a group chat position event.
     *
     * @param chatId the chat ID
     * @param offset the message offset
     */
    private void dispatchGroupEvent(long chatId, long offset) {
        getGroupChatHandler().notifyChatRead(chatId, offset);
    }

    /**
     * Dispatches a private chat position event.
     *
     * @param chatId the chat ID
     * @param offset the message offset
     */
    private void dispatchPrivateEvent(long chatId, long offset) {
        getPrivateMessageSender().dispatch(chatId, offset);
    }

    /**
     * Dispatches a secured chat position event.
     *
     * @param chatId the chat ID
     * @param offset the message offset
     */
    private void dispatchSecuredEvent(long chatId, long offset) {
        getSecuredMessageSender().notifyRecordPair(chatId, offset);
    }

    /**
     * Holder idiom: the instance is created only when getInstance() first touches this class.
     */
    private static class SingletonHolder {
        private static final SyncEventRouter instance = new SyncEventRouter();
    }
}
