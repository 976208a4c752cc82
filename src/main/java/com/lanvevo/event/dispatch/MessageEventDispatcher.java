/*
 * Delivers chat message lists and group chat sessions to every registered ChatEventListener,
 * logging each failure per listener in the private forEachListener. Sessions are wrapped in a new
 * ContactInfoPayload or GroupedBatchPayload for each listener, while a ChatMessageList is passed
 * unchanged to all.
 */
package com.lanvevo.event.dispatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.client.event.model.payload.ContactInfoPayload;
import com.lanvevo.client.event.model.payload.GroupedBatchPayload;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The parent is the library ChatEventDispatcher from com.alsara, not the same-named class in this
 * package.
 */
public final class MessageEventDispatcher extends com.alsara.corefeatures.events2.ChatEventDispatcher {
    private final ConcurrentLinkedQueue<ChatEventListener> listeners = new ConcurrentLinkedQueue<>();

    private static class SingletonHolder {
        private static final MessageEventDispatcher instance = new MessageEventDispatcher();
    }

    private MessageEventDispatcher() {
    }

    public static MessageEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The same ChatMessageList instance goes to every listener in registration order;
     * ChatRoomEventDispatcher has a matching overload with its own separate listeners.
     */
    public void dispatch(final ChatMessageList messages) {
        forEachListener(new ValueConsumer<ChatEventListener>() {
            @Override
            public void accept(ChatEventListener listener) {
                listener.visit(messages);
            }
        });
    }

    public void dispatch(final GroupChatSession session) {
        forEachListener(new ValueConsumer<ChatEventListener>() {
            @Override
            public void accept(ChatEventListener listener) {
                listener.visit(new ContactInfoPayload(session));
            }
        });
    }

    public void dispatch(final ImmutableMap<Long, ImmutableList<GroupChatSession>> groups) {
        forEachListener(new ValueConsumer<ChatEventListener>() {
            @Override
            public void accept(ChatEventListener listener) {
                // A new GroupedBatchPayload per listener, all wrapping the same immutable map
                // keyed by Long.
                listener.visit(new GroupedBatchPayload(groups));
            }
        });
    }

    public void addListener(ChatEventListener listener) {
        // Duplicates are judged by equals(); null is ignored.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(ChatEventListener listener) {
        if (listener != null && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    @Override
    protected ConcurrentLinkedQueue<ChatEventListener> getListeners() {
        // Returns the live queue, not a copy.
        return this.listeners;
    }

    // A failing listener is logged and does not stop delivery to the others.
    private void forEachListener(ValueConsumer<ChatEventListener> consumer) {
        // An exception from a payload constructor or a visit call is logged, and the loop moves on
        // to the next listener; Errors are not caught.
        Iterator<ChatEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            try {
                ChatEventListener listener = it.next();
                if (listener != null) {
                    consumer.accept(listener);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }
}
