/*
 * Turns each ChatEventListener visit call into a named hook: every visit overload either forwards
 * its argument to one or two on-methods or returns at once, and every hook body is empty. A
 * subclass overrides just the hooks it needs, or overrides a visit overload directly for a type
 * that has no hook. When one visit feeds two hooks, both get the same object, always in the order
 * the visit lists them.
 */
package com.lanvevo.chat.event.listener.adapter;

import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.client.event.model.payload.GroupedBatchPayload;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.alsara.corefeatures.chat.message.item.ImageMessage;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.message.Reaction;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;

/**
 * Chat event listener that hands each event to a hook doing nothing by default, so a listener
 * overrides only the hooks it needs. Events without a hook are ignored.
 */
public abstract class ConversationEventAdapter implements ChatEventListener {

    @Override
    public void visit(ContactInfoPayload payload) {
        onContactInfo(payload);
    }

    @Override
    public void visit(GroupedBatchPayload payload) {
    }

    @Override
    public void visit(ChatMessageList messageList) {
    }

    @Override
    public void visit(MessageData message) {
    }

    /**
     * Both hooks get the same TextMessage, onPeerEvent first, so an override of onSessionDeleted
     * sees any change onPeerEvent made to it.
     */
    @Override
    public void visit(TextMessage message) {
        onPeerEvent(message);
        onSessionDeleted(message);
    }

    @Override
    public void visit(FileMessage message) {
        onCallResult(message);
    }

    /**
     * onCallInvite runs before onMessageDeleted on the same LinkMessage, and overriding one of
     * them leaves the other still called.
     */
    @Override
    public void visit(LinkMessage message) {
        onCallInvite(message);
        onMessageDeleted(message);
    }

    @Override
    public void visit(ImageMessage message) {
    }

    @Override
    public void visit(LinkNotice message) {
        onLinkNotice(message);
    }

    @Override
    public void visit(MediaNotice message) {
        onMediaNotice(message);
    }

    @Override
    public void visit(MessageRecord message) {
        onMessageRecord(message);
    }

    /**
     * This TextMessage is a separate type from the imported one, so it never reaches onPeerEvent
     * or onSessionDeleted; override this visit to handle it.
     */
    @Override
    public void visit(com.alsara.corefeatures.events.chat.message.target.single.TextMessage message) {
    }

    @Override
    public void visit(GroupChat message) {
        onEvent(message);
    }

    @Override
    public void visit(ChatKey event) {
        onChatKey(event);
    }

    @Override
    public void visit(MessageId id) {
    }

    /**
     * The group ImageMessage here is likewise not the imported ImageMessage and has no hook.
     */
    @Override
    public void visit(com.alsara.corefeatures.events.chat.message.group.ImageMessage message) {
    }

    @Override
    public void visit(Reaction message) {
    }

    /**
     * Every hook is empty, so an override does not need to call super.
     */
    public void onContactInfo(ContactInfoPayload payload) {
    }

    public void onPeerEvent(TextMessage message) {
    }

    public void onSessionDeleted(TextMessage message) {
    }

    public void onCallResult(FileMessage message) {
    }

    public void onCallInvite(LinkMessage message) {
    }

    public void onMessageDeleted(LinkMessage message) {
    }

    public void onLinkNotice(LinkNotice notice) {
    }

    public void onMediaNotice(MediaNotice notice) {
    }

    public void onMessageRecord(MessageRecord record) {
    }

    public void onEvent(GroupChat chat) {
    }

    public void onChatKey(ChatKey key) {
    }
}
