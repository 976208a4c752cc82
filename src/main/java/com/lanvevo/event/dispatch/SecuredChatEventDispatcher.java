/*
 * Broadcasts secured-chat events to every registered UserEventListener on the calling thread. Each
 * notify method wraps one visit call in a ValueConsumer and passes it to dispatch, which walks the
 * shared ConcurrentLinkedQueue and logs, rather than rethrows, any exception a listener raises.
 * Several notify methods build a new event object inside accept, so each listener gets its own
 * instance built from the same arguments. The single instance is reached through getInstance.
 */
package com.lanvevo.event.dispatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.client.event.model.payload.GroupedItemsPayload;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.lanvevo.client.event.model.payload.SingleItemPayload;
import com.lanvevo.core.bus.events.chat.notice.secured.SecuredThreadItem;
import com.lanvevo.core.bus.events.chat.conversation.target.SecuredPrivateChatItem;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatDetailHolder;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMessageHolder;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.events2.EventDispatcher;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class SecuredChatEventDispatcher extends EventDispatcher {

    private SecuredChatEventDispatcher() {
    }

    /**
     * Null entries are skipped, and a failure in one listener is logged so the remaining listeners
     * still run; the queue's iterator does not throw if listeners are added or removed meanwhile.
     */
    public void dispatch(final ValueConsumer<UserEventListener> listenerConsumer) {
        for (UserEventListener item : listeners) {
            try {
                if (item != null) {
                    listenerConsumer.accept(item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * The JVM initialises Holder on first use, so the instance is built once, on the first call.
     */
    public static SecuredChatEventDispatcher getInstance() {
        return Holder.instance;
    }

    /**
     * Returns the live queue, not a copy, so changes made through it affect later dispatches.
     */
    @Override
    public ConcurrentLinkedQueue<UserEventListener> getListeners() {
        return listeners;
    }

    private static class Holder {

        private static final SecuredChatEventDispatcher instance = new SecuredChatEventDispatcher();
    }

    public void addListener(UserEventListener listener) {
        // Null and duplicate registrations are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserEventListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Which visit overload runs is fixed at compile time by the argument's declared type, here
     * ChatDetailHolder.
     */
    public void notifyChatDetail(final ChatDetailHolder listItem) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(listItem);
            }
        });
    }

    public void notifyChatMessage(final ChatMessageHolder message) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(message);
            }
        });
    }

    /**
     * Both ids go to SecuredPrivateChatItem in the order they arrive.
     */
    public void notifyRecordPair(final long firstId, final long lastId) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(new SecuredPrivateChatItem(firstId, lastId));
            }
        });
    }

    public void notifyIdEvent(final long id) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(new IdRequestPayload(id));
            }
        });
    }

    /**
     * The id and name become a ChatKey, built anew for each listener.
     */
    public void notifyNamedEvent(final long id, final String name) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(new ChatKey(id, name));
            }
        });
    }

    public void notifySecretSession(final SecretChatSession item) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener listener) {
                listener.visit(new SingleItemPayload(item));
            }
        });
    }

    public void notifyItemGroups(final ImmutableMap<Long, ImmutableList<SecretChatSession>> itemGroups) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener listener) {
                listener.visit(new GroupedItemsPayload(itemGroups));
            }
        });
    }

    /**
     * Overrides EventDispatcher, so callers holding the base type reach these listeners; arguments
     * go to MessageRecord in the order receiptId, chatKey, messageId.
     */
    @Override
    public void sendEvent(final long receiptId, final String chatKey, final long messageId) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(new MessageRecord(receiptId, chatKey, messageId));
            }
        });
    }

    /**
     * The MessageType argument is passed with firstId into a new SecuredThreadItem.
     */
    public void notifyRecordList(final long firstId, final MessageType lastId) {
        dispatch(new ValueConsumer<UserEventListener>() {
            @Override
            public void accept(final UserEventListener item) {
                item.visit(new SecuredThreadItem(firstId, lastId));
            }
        });
    }

    /**
     * Declared last, but field initialisers run before the constructor body, so the queue exists
     * before Holder hands the instance out.
     */
    private final ConcurrentLinkedQueue<UserEventListener> listeners = new ConcurrentLinkedQueue<UserEventListener>();
}
