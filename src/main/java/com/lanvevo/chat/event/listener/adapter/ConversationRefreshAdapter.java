/*
 * Routes UserEventListener visits to empty on-hooks so a subclass picks only the events it
 * handles. SecuredChatListenerHub overrides onEvent to record a target's owner, and
 * SecuredChatSessionManager's listener overrides several hooks plus three visit overloads
 * directly. Each visit either calls its hooks with the same argument or does nothing.
 */
package com.lanvevo.chat.event.listener.adapter;

import com.lanvevo.client.event.model.payload.GroupedItemsPayload;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.core.bus.events.chat.conversation.target.SecuredPrivateChatItem;
import com.lanvevo.core.bus.events.chat.notice.secured.SecuredThreadItem;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatDetailHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMessageHolder;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.events.chat.message.MessageDataChangedEvent;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.events.chat.message.revoke.RevokeResult;
import com.lanvevo.core.event.model.room.update.list.RoomListUpdateEvent;
import com.alsara.corefeatures.message.Reaction;

/**
 * User event listener that hands each event to a hook doing nothing by default, so a listener
 * overrides only the hooks it needs. Events without a hook are ignored.
 */
public abstract class ConversationRefreshAdapter implements UserEventListener {

    @Override
    public void visit(SecuredThreadItem item) {
        onSecuredThread(item);
    }

    /**
     * Both SecuredChatListenerHub and SecuredChatSessionManager override onEvent, each in its own
     * listener instance, so each receives the item separately.
     */
    @Override
    public void visit(SecuredPrivateChatItem item) {
        onEvent(item);
    }

    @Override
    public void visit(SingleItemPayload payload) {
        onItemPayload(payload);
    }

    /**
     * One IdRequestPayload feeds two hooks, onConversationRemoved first, then onGroupData.
     */
    @Override
    public void visit(IdRequestPayload payload) {
        onConversationRemoved(payload);
        onGroupData(payload);
    }

    /**
     * GroupedItemsPayload, ChatMessageHolder and ChatDetailHolder have no hook, so a subclass that
     * needs them overrides visit itself, as SecuredChatSessionManager's listener does.
     */
    @Override
    public void visit(GroupedItemsPayload payload) {
    }

    @Override
    public void visit(ChatMessageHolder holder) {
    }

    @Override
    public void visit(ChatDetailHolder holder) {
    }

    @Override
    public void visit(MessageRecord record) {
        onMessageRecord(record);
    }

    @Override
    public void visit(ChatKey event) {
    }

    @Override
    public void visit(MessageId id) {
    }

    /**
     * This is the group ImageMessage from the events package, not a chat message item type.
     */
    @Override
    public void visit(ImageMessage message) {
        onImageMessage(message);
    }

    @Override
    public void visit(Reaction message) {
        onReaction(message);
    }

    /**
     * Hooks are empty; an override needs no super call.
     */
    public void onSecuredThread(SecuredThreadItem item) {
    }

    public void onEvent(SecuredPrivateChatItem item) {
    }

    public void onItemPayload(SingleItemPayload payload) {
    }

    public void onConversationRemoved(IdRequestPayload payload) {
    }

    public void onGroupData(IdRequestPayload payload) {
    }

    public void onMessageRecord(MessageRecord record) {
    }

    public void onImageMessage(ImageMessage message) {
    }

    public void onReaction(Reaction reaction) {
    }

    public void onDataRefresh(MessageDataChangedEvent event) {
    }

    public void onRoomListUpdate(RoomListUpdateEvent update) {
    }

    public void onMessageStatusEvent(RevokeResult result) {
    }
}
