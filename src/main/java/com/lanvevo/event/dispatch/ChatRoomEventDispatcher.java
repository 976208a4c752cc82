/*
 * Turns raw chat and audio-call fields into event objects and delivers them to every registered
 * RoomEventListener through visit. Each dispatch or sendEvent method wraps construction and the
 * visit call in a ValueConsumer and passes it to the private forEachListener, which walks the
 * queue in registration order and logs any exception per listener so the rest still run. Because
 * construction happens inside the consumer, most methods build a fresh event object for each
 * listener; the MessageData overload builds one and shares it. Overloads differ by parameter types
 * and count, and some same-signature variants differ only by method name.
 */
package com.lanvevo.event.dispatch;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.lanvevo.client.event.model.payload.GroupedMessagesPayload;
import com.lanvevo.client.event.model.payload.IdPairPayload;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.alsara.corefeatures.events2.MediaEventDispatcher;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.message.item.AudioMessage;
import com.alsara.corefeatures.chat.message.item.CardMessage;
import com.alsara.corefeatures.chat.message.item.ForwardMessage;
import com.alsara.corefeatures.chat.message.item.LocationMessage;
import com.alsara.corefeatures.chat.message.item.StickerMessage;
import com.alsara.corefeatures.chat.message.item.VideoMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.target.PrivateChat;
import com.alsara.corefeatures.notice.link.PlainNotice;
import com.alsara.corefeatures.notice.media.SystemNotice;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ChatRoomEventDispatcher extends MediaEventDispatcher {
    private static class SingletonHolder {
        private static final ChatRoomEventDispatcher instance = new ChatRoomEventDispatcher();
    }

    private ChatRoomEventDispatcher() {
    }

    public static ChatRoomEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Initialised during construction even though it appears after the constructor, so the queue
     * is empty when the holder creates the single instance.
     */
    private final ConcurrentLinkedQueue<RoomEventListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Builds a new CardMessage per listener: with three listeners, three CardMessage objects with
     * equal fields are created, so listeners never share one instance.
     */
    public void dispatch(final long chatId, final long ownerId, final int type, final String title, final int count) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new CardMessage(chatId, ownerId, type, title, count));
            }
        });
    }

    /**
     * AudioMessage takes timestamp before senderId, the reverse of this method's order:
     * dispatch(7, 3, 1000, ...) builds AudioMessage(7, 1000, 3, ...). Each listener's class name
     * is logged before its visit call, so the log shows one line per listener even if that visit
     * throws.
     */
    public void dispatch(final long chatId, final long senderId, final long timestamp, final AudioChatEndReason reason, final String text, final AudioChatEndSource source, final int seq) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                Logger.log2("postAudioChatEndEvent listener:" + listener.getClass().getName());
                listener.visit(new AudioMessage(chatId, timestamp, senderId, reason, text, source, seq));
            }
        });
    }

    /**
     * MessageData is built once before the loop, so every listener receives the same object; if
     * its constructor throws, the exception reaches the caller rather than being logged, and no
     * listener is called.
     */
    public void dispatch(final int kind, final long senderId, final long receiverId, final long timestamp, final String body) {
        final MessageData data = new MessageData(kind, senderId, receiverId, timestamp, body);
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(data);
            }
        });
    }

    /**
     * Same four leading parameters as the CardMessage overload but without the trailing count,
     * which is how the compiler tells them apart.
     */
    public void dispatch(final long chatId, final long ownerId, final int type, final String title) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new LocationMessage(chatId, ownerId, type, title));
            }
        });
    }

    /**
     * Same parameters as dispatchRetry except the trailing constructor argument, which is 0 here and 1
     * in dispatchRetry.
     */
    public void dispatch(final int type, final long chatId, final AudioChatStatus status, final long senderId, final long receiverId, final String body, final long timestamp, final long fileSize, final String url) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new VideoMessage(type, chatId, status, senderId, receiverId, body, timestamp, fileSize, url, 0));
            }
        });
    }

    public void dispatchRetry(final int type, final long chatId, final AudioChatStatus status, final long senderId, final long receiverId, final String body, final long timestamp, final long fileSize, final String url) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new VideoMessage(type, chatId, status, senderId, receiverId, body, timestamp, fileSize, url, 1));
            }
        });
    }

    /**
     * Arguments reach ForwardMessage in the order they arrive; seq is a long here but an int in
     * the audio-end overload.
     */
    public void dispatch(final long chatId, final long senderId, final long timestamp, final AudioChatRole role, final long seq, final String text, final String extra, final int flags) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new ForwardMessage(chatId, senderId, timestamp, role, seq, text, extra, flags));
            }
        });
    }

    /**
     * Builds a PrivateChat, whereas dispatchIdPair with the same (long, long) signature builds a
     * IdPairPayload. The method name decides which event is produced.
     */
    public void dispatch(final long chatId, final long ownerId) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new PrivateChat(chatId, ownerId));
            }
        });
    }

    /**
     * The list is passed as is, so all listeners share the same ChatMessageList object.
     */
    public void dispatch(final ChatMessageList messages) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(messages);
            }
        });
    }

    /**
     * Builds the com.alsara ChatKey imported here, not the ChatKey model type that
     * ChatEventRegistry dispatches.
     */
    public void dispatch(final long chatId, final String title) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new ChatKey(chatId, title));
            }
        });
    }

    /**
     * Overrides a MediaEventDispatcher method, so a call made through a base-type reference also
     * reaches these listeners; each gets a new MessageRecord.
     */
    @Override
    public void sendEvent(final long chatId, final String title, final long timestamp) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new MessageRecord(chatId, title, timestamp));
            }
        });
    }

    /**
     * Each listener gets its own GroupedMessagesPayload around the same map; as a Guava
     * ImmutableMap of ImmutableLists, no listener can change it through those references.
     */
    public void dispatch(final ImmutableMap<Long, ImmutableList<PrivateChatMessage>> groups) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new GroupedMessagesPayload(groups));
            }
        });
    }

    public void dispatchIdPair(final long chatId, final long duration) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new IdPairPayload(chatId, duration));
            }
        });
    }

    /**
     * Takes the VideoMessage parameters plus a trailing int kind, passed to StickerMessage as
     * given; ten arguments select this method over the nine-argument ones.
     */
    public void dispatch(final int type, final long chatId, final AudioChatStatus status, final long senderId, final long receiverId, final String body, final long timestamp, final long fileSize, final String url, final int kind) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new StickerMessage(type, chatId, status, senderId, receiverId, body, timestamp, fileSize, url, kind));
            }
        });
    }

    /**
     * Delivers a PlainNotice. dispatchSystemNotice with the same signature delivers a SystemNotice instead.
     */
    public void dispatch(final long groupId, final MessageType messageType) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new PlainNotice(groupId, messageType));
            }
        });
    }

    public void dispatchSystemNotice(final long groupId, final MessageType messageType) {
        forEachListener(new ValueConsumer<RoomEventListener>() {
            @Override
            public void accept(RoomEventListener listener) {
                listener.visit(new SystemNotice(groupId, messageType));
            }
        });
    }

    public void addListener(RoomEventListener listener) {
        // Duplicates are judged by equals(); null is dropped before it reaches the queue, which
        // rejects null elements.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(RoomEventListener listener) {
        // Does nothing for null or for a listener that is not registered.
        if (listener != null && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    @Override
    protected ConcurrentLinkedQueue<RoomEventListener> getListeners() {
        // Returns the live queue, not a copy, so changes made through it are seen by the next
        // dispatch.
        return this.listeners;
    }

    // A failing listener is logged and does not stop delivery to the others.
    private void forEachListener(ValueConsumer<RoomEventListener> consumer) {
        // The try covers it.next() and the listener call, including event construction inside the
        // consumer, so an Exception from a constructor is logged once per listener. Error
        // subclasses are not caught and end the loop.
        Iterator<RoomEventListener> it = getListeners().iterator();
        while (it.hasNext()) {
            try {
                RoomEventListener listener = it.next();
                if (listener != null) {
                    consumer.accept(listener);
                }
            } catch (Exception e1) {
                Logger.logError(e1);
            }
        }
    }
}
