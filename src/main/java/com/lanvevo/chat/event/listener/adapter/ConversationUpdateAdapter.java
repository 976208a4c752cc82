/*
 * Maps RoomEventListener visits onto empty on-hooks, one hook per handled type, so a subclass
 * overrides only the cases it needs. VideoMessage, LocationMessage, AudioMessage, CardMessage,
 * StickerMessage and ForwardMessage each go to their own hook, notices and MessageRecord go to
 * matching hooks, and PrivateChat goes to onEvent. Payloads, message lists, MessageData, ChatKey
 * and MessageId return at once.
 */
package com.lanvevo.chat.event.listener.adapter;

import com.lanvevo.client.event.model.payload.GroupedMessagesPayload;
import com.lanvevo.client.event.model.payload.IdPairPayload;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.message.item.AudioMessage;
import com.alsara.corefeatures.chat.message.item.CardMessage;
import com.alsara.corefeatures.chat.message.item.ForwardMessage;
import com.alsara.corefeatures.chat.message.item.LocationMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.MessageItem;
import com.alsara.corefeatures.chat.message.item.StickerMessage;
import com.alsara.corefeatures.chat.message.item.VideoMessage;
import com.alsara.corefeatures.chat.target.PrivateChat;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.message.Reaction;
import com.alsara.corefeatures.notice.link.PlainNotice;
import com.alsara.corefeatures.notice.media.SystemNotice;

/**
 * Room event listener that hands each event to a hook doing nothing by default, so a listener
 * overrides only the hooks it needs. Events without a hook are ignored.
 */
public abstract class ConversationUpdateAdapter implements RoomEventListener {

    /**
     * Payload and list visits have no hook; a subclass overrides the visit itself to see them.
     */
    @Override
    public void visit(GroupedMessagesPayload cursor) {
    }

    @Override
    public void visit(IdPairPayload payload) {
    }

    @Override
    public void visit(ChatMessageList page) {
    }

    @Override
    public void visit(MessageData message) {
    }

    @Override
    public void visit(VideoMessage message) {
        onAcceptResult(message);
    }

    @Override
    public void visit(LocationMessage message) {
        onRejectSignal(message);
    }

    @Override
    public void visit(AudioMessage message) {
        onCancelSignal(message);
    }

    @Override
    public void visit(CardMessage message) {
        onAckSignal(message);
    }

    /**
     * StickerMessage is the only type this class routes to onSignal.
     */
    @Override
    public void visit(StickerMessage message) {
        onSignal(message);
    }

    @Override
    public void visit(ForwardMessage message) {
        onEndSignal(message);
    }

    @Override
    public void visit(PlainNotice plainNotice) {
        onPlainNotice(plainNotice);
    }

    @Override
    public void visit(SystemNotice systemNotice) {
        onSystemNotice(systemNotice);
    }

    @Override
    public void visit(MessageRecord message) {
        onMessageRecord(message);
    }

    /**
     * PrivateChatListenerHub's inner adapter overrides onEvent to store the target's owner and
     * reset its value.
     */
    @Override
    public void visit(PrivateChat privateChat) {
        onEvent(privateChat);
    }

    @Override
    public void visit(ChatKey event) {
    }

    @Override
    public void visit(MessageId id) {
    }

    /**
     * The group ImageMessage from the events package, the same type ConversationRefreshAdapter
     * forwards to its own onImageMessage.
     */
    @Override
    public void visit(ImageMessage message) {
        onImageMessage(message);
    }

    @Override
    public void visit(Reaction message) {
        onReaction(message);
    }

    public void onAcceptResult(VideoMessage message) {
    }

    /**
     * The parameter is MessageItem, not StickerMessage, so an override must keep MessageItem in
     * its signature to be called, and casts to use sticker-specific members.
     */
    public void onSignal(MessageItem message) {
    }

    public void onRejectSignal(LocationMessage message) {
    }

    public void onAckSignal(CardMessage message) {
    }

    public void onCancelSignal(AudioMessage message) {
    }

    public void onEndSignal(ForwardMessage message) {
    }

    public void onPlainNotice(PlainNotice notice) {
    }

    public void onSystemNotice(SystemNotice notice) {
    }

    public void onMessageRecord(MessageRecord record) {
    }

    public void onEvent(PrivateChat chat) {
    }

    public void onReaction(Reaction reaction) {
    }

    public void onImageMessage(ImageMessage message) {
    }
}
