/*
 * Singleton that wraps chat-level actions such as typing, mute, read, recall and plain text in
 * value objects and posts each on a private Guava EventBus. Guava delivers an event to the
 * subscribers of its runtime class, so the object type built in each method, not the method name,
 * decides who is notified. An event that nobody subscribes to comes back as a DeadEvent.
 */
package com.lanvevo.events;

import com.google.common.eventbus.EventBus;
import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.core.bus.events.chat.conversation.target.ChatPairGroup;
import com.lanvevo.core.bus.events.chat.conversation.text.ChatNamedTextGroup;
import com.lanvevo.f.g.e.a.c.e.GroupMessageRecalledEvent;
import com.lanvevo.core.bus.events.chat.thread.ids.ThreadIdGroup;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.interval.OpenInterval;
import com.alsara.corefeatures.interval.PriorityInterval;
import com.alsara.corefeatures.pair.IdNamePair;
import com.alsara.corefeatures.data.model.content.entry.record.UserRecord;

public final class ChatEventPoster extends BaseEventPoster {
    private static final ChatEventPoster INSTANCE = new ChatEventPoster();
    private final EventBus eventBus = new EventBus();

    private ChatEventPoster() {
    }

    public static ChatEventPoster getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the private bus to any inherited code that calls eventBus(), so every post from this
     * poster goes to one bus instance.
     */
    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    public void postChatAction(long chatId, long uuid) {
        eventBus().post(new ChatPairGroup(chatId, uuid));
    }

    public void postChatMessage(GroupChatSession message) {
        eventBus().post(new ContactInfoPayload(message));
    }

    /**
     * Overrides the inherited page hook to post the account id and name as an IdNamePair.
     */
    @Override
    public void loadPage(long accountId, String name) {
        eventBus().post(new IdNamePair(accountId, name));
    }

    public void postChatText(long accountId, long messageId, String displayName) {
        eventBus().post(new ChatNamedTextGroup(accountId, messageId, displayName));
    }

    public void postChatRecall(GroupChatSession message) {
        eventBus().post(new GroupMessageRecalledEvent(message));
    }

    public void postChatRead(long chatId, String accountName, long messageId, long convId) {
        eventBus().post(new UserRecord(chatId, accountName, messageId, convId));
    }

    public void postChatTyping(long chatId, long convId) {
        eventBus().post(new OpenInterval(chatId, convId));
    }

    /**
     * Duration and expiry travel together in one PriorityInterval, in the argument order given.
     */
    public void postChatMute(long userId, long duration, long expireTime) {
        eventBus().post(new PriorityInterval(userId, duration, expireTime));
    }

    public void postChatClosed(long userId) {
        eventBus().post(new ThreadIdGroup(userId));
    }
}
