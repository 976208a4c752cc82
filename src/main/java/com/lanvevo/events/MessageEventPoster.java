/*
 * Singleton that posts private-message events such as forward, edit, revoke, read and batch
 * delivery on its own Guava EventBus. Each method builds one value object and posts it. Guava
 * dispatches by that object's class, so changing which class a method constructs changes which
 * subscribers are called.
 */
package com.lanvevo.events;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.lanvevo.client.event.model.payload.ConversationMessagesPayload;
import com.lanvevo.client.event.model.payload.SingleMessagePayload;
import com.lanvevo.core.bus.events.chat.conversation.target.ChatPairDirect;
import com.lanvevo.core.bus.events.chat.conversation.text.ChatNamedTextDirect;
import com.lanvevo.f.g.e.a.c.e.PrivateMessageRevokedEvent;
import com.lanvevo.core.bus.events.chat.thread.ids.ThreadIdDirect;
import com.alsara.corefeatures.interval.ClosedInterval;
import com.alsara.corefeatures.interval.IntervalKey;
import com.alsara.corefeatures.pair.NamedKey;
import com.alsara.corefeatures.data.model.content.entry.record.RoomRecord;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

import java.util.List;

public final class MessageEventPoster extends BaseEventPoster {
    private static final MessageEventPoster INSTANCE = new MessageEventPoster();
    private final EventBus eventBus = new EventBus();

    private MessageEventPoster() {
    }

    public static MessageEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    public void postMessageForward(long accountId, long messageId) {
        eventBus().post(new ChatPairDirect(accountId, messageId));
    }

    public void postMessageItem(PrivateChatMessage message) {
        eventBus().post(new SingleMessagePayload(message));
    }

    /**
     * Overrides the inherited page hook; here the account id and name are posted as a NamedKey.
     */
    @Override
    public void loadPage(long accountId, String name) {
        eventBus().post(new NamedKey(accountId, name));
    }

    public void postMessageEdit(long chatId, long contentType, String message) {
        eventBus().post(new ChatNamedTextDirect(chatId, contentType, message));
    }

    public void postMessageRevoke(PrivateChatMessage message) {
        eventBus().post(new PrivateMessageRevokedEvent(message));
    }

    public void postMessageSearch(long conversationId, String content, long registryId, long convId) {
        eventBus().post(new RoomRecord(conversationId, content, registryId, convId));
    }

    /**
     * Delivered and read both send two longs but use ClosedInterval and IntervalKey respectively,
     * which keeps the two kinds apart for subscribers.
     */
    public void postMessageDelivered(long chatId, long startTime) {
        eventBus().post(new ClosedInterval(chatId, startTime));
    }

    public void postMessageRead(long chatId, long messageId) {
        eventBus().post(new IntervalKey(chatId, messageId));
    }

    /**
     * ImmutableList.copyOf keeps order and duplicates but snapshots the list, so later changes by
     * the caller don't reach subscribers. A null element throws NullPointerException before
     * anything is posted, and an empty list is still posted.
     */
    public void postMessageBatch(long chatId, List<PrivateChatMessage> messages) {
        eventBus().post(new ConversationMessagesPayload(chatId, ImmutableList.copyOf(messages)));
    }

    /**
     * Deletion carries only the chat id.
     */
    public void postMessageDeleted(long chatId) {
        eventBus().post(new ThreadIdDirect(chatId));
    }
}
