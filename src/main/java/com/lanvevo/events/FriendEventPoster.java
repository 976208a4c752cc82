/*
 * Singleton that posts friend and secret-chat events on its own Guava EventBus, kept apart from
 * the other posters' buses. Each method builds one value object from its arguments and posts it,
 * and subscribers are matched by that object's class. With the default bus, the post runs them on
 * the caller's thread before it returns.
 */
package com.lanvevo.events;

import com.google.common.eventbus.EventBus;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.core.bus.events.chat.conversation.pair.ChatPairBasicHolder;
import com.lanvevo.core.bus.events.chat.conversation.pair.ChatPairBasicItem;
import com.lanvevo.core.bus.events.chat.conversation.named.ChatNamedItem;
import com.lanvevo.core.bus.events.chat.conversation.target.ChatIdHolder;
import com.lanvevo.core.bus.events.chat.conversation.text.ChatNamedTextPrivate;
import com.lanvevo.f.g.e.a.c.e.SecretChatAcceptedEvent;
import com.lanvevo.f.n.d.b.tips.TipMessage;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.events.AbstractEventSink;

public final class FriendEventPoster extends AbstractEventSink {
    private static final FriendEventPoster INSTANCE = new FriendEventPoster();
    private final EventBus eventBus = new EventBus();

    private FriendEventPoster() {
    }

    public static FriendEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    public void postFriendRequest(SecretChatSession secretChat) {
        eventBus().post(new SingleItemPayload(secretChat));
    }

    public void postFriendRemoved(long contactId) {
        eventBus().post(new ChatIdHolder(contactId));
    }

    /**
     * Overrides the inherited page hook, sending the uuid and name out as a ChatNamedItem.
     */
    @Override
    public void loadPage(long uuid, String name) {
        eventBus().post(new ChatNamedItem(uuid, name));
    }

    public void postFriendNote(long uuid, long noteId, String name) {
        eventBus().post(new ChatNamedTextPrivate(uuid, noteId, name));
    }

    /**
     * Acceptance posts a SecretChatAcceptedEvent, while a request posts the same session type
     * inside a SingleItemPayload.
     */
    public void postFriendAccepted(SecretChatSession secretChat) {
        eventBus().post(new SecretChatAcceptedEvent(secretChat));
    }

    public void postFriendSearch(long accountId, String friendName, long uuid, long key) {
        eventBus().post(new TipMessage(accountId, friendName, uuid, key));
    }

    /**
     * Block and unblock carry the same two ids but use different holder classes, so a subscriber
     * to one doesn't see the other.
     */
    public void postFriendBlock(long uuid, long blockedBy) {
        eventBus().post(new ChatPairBasicItem(uuid, blockedBy));
    }

    public void postFriendUnblock(long uuid, long blockerId) {
        eventBus().post(new ChatPairBasicHolder(uuid, blockerId));
    }
}
