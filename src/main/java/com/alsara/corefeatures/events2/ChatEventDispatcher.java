/*
 * Fans chat events out to listeners: each public notify method packs its arguments into an event
 * object and passes a visitor callback to the private dispatch, which calls visit on every
 * listener in the queue the subclass supplies through getListeners. Because getListeners narrows
 * the inherited return type, the methods inherited from EventDispatcher reach the same queue,
 * through that class's own loop. Some methods build the event once before the loop, so all
 * listeners share it. Others build it inside the callback, one per listener, so a failing
 * constructor there is caught and logged per listener rather than thrown to the caller.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.alsara.corefeatures.chat.message.item.ImageMessage;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.MessageData;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;
import com.alsara.corefeatures.messages.listeners.EventVisitor;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ChatEventDispatcher extends EventDispatcher {
    /**
     * Builds the TextMessage before dispatch, so one instance is shared by every listener, and an
     * exception from its constructor reaches the caller instead of the per-listener catch.
     */
    public final void notifyChatMessage(final long requestId, final long recordId, final long dialogId, final AudioChatEndReason senderId, final String joinUrl, final AudioChatEndSource resourcePath) {
        final TextMessage message = new TextMessage(requestId, recordId, dialogId, senderId, joinUrl, resourcePath);
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                item.visit(message);
            }
        });
    }

    /**
     * Same pattern as above: a single MessageData is built up front and shared across listeners.
     */
    public final void notifyChatUpdate(final int durationSeconds, final long receiverId, final long joinerId, final long messageTimestamp, final String contentJson) {
        final MessageData data = new MessageData(durationSeconds, receiverId, joinerId, messageTimestamp, contentJson);
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(data);
            }
        });
    }

    public final void notifyChatCreate(final int joinStatus, final long creatorId, final AudioChatStatus state, final long senderId, final long receiverId, final String sessionId, final long chatId, final long timeoutSeconds, final String deviceToken) {
        // One shared FileMessage for all listeners.
        final FileMessage messageEntity = new FileMessage(joinStatus, creatorId, state, senderId, receiverId, sessionId, chatId, timeoutSeconds, deviceToken);
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(messageEntity);
            }
        });
    }

    public final void notifyChatInvite(final long receiver_id, final long sender_id, final AudioChatRole entityId, final long timestamp, final long message_id, final String caption, final String milestone) {
        // One shared LinkMessage for all listeners; the role goes fourth, as the constructor takes it.
        final LinkMessage message = new LinkMessage(receiver_id, sender_id, timestamp, entityId, message_id, caption, milestone);
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(message);
            }
        });
    }

    /**
     * Unlike the methods above, the GroupChat is created inside the callback, so each listener
     * gets its own instance and nothing is allocated when the queue is empty.
     */
    public final void notifyChatRead(final long readerId, final long messageId) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(new GroupChat(readerId, messageId));
            }
        });
    }

    public final void notifyChatTitle(final long senderId, final String displayName) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(new ChatKey(senderId, displayName));
            }
        });
    }

    /**
     * Implements the abstract sendEvent of EventDispatcher by sending a new MessageRecord, built
     * from the three arguments, to each listener in this class's queue.
     */
    @Override
    public final void sendEvent(final long request_Id, final String receiver_id, final long sender_id) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(new MessageRecord(request_Id, receiver_id, sender_id));
            }
        });
    }

    /**
     * The ImageMessage is created once and shared, and the arguments go to its constructor in the
     * order received.
     */
    public final void notifyChatJoin(final int receiverId, final long messageId, final AudioChatStatus actorId, final long isActor, final long requestId, final String resourcePath, final long durationSeconds, final long timestampMillis, final String caption) {
        final ImageMessage self = new ImageMessage(receiverId,messageId  ,  actorId,  isActor,  requestId,  resourcePath,  durationSeconds,  timestampMillis,  caption);
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(self);
            }
        });
    }

    /**
     * The TextMessage here is a different class from the imported one, so it is written with its
     * full package name to avoid the name clash.
     */
    public final void notifyChatBlock(final long streamId, final String dataJson, final long messageTimestamp) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    // A fresh TextMessage is built per listener.
                    item.visit(new com.alsara.corefeatures.events.chat.message.target.single.TextMessage(streamId, dataJson, messageTimestamp));
            }
        });
    }

    /**
     * LinkNotice here and MediaNotice below are both built per listener from the same four values.
     */
    public final void notifyChatAlert(final long targetId, final MessageType requestId, final long message_timestamp, final String url) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(new LinkNotice(targetId, requestId, message_timestamp, url));
            }
        });
    }

    public final void notifyChatSignal(final long chatId, final MessageType targetId, final long messageId, final String operatorId) {
        dispatch(new ValueConsumer<EventVisitor>() {
            @Override
            public void accept(EventVisitor item) {
                    item.visit(new MediaNotice(chatId, targetId, messageId, operatorId));
            }
        });
    }

    /**
     * Walks the queue with its weakly consistent iterator, so listeners added or removed during a
     * pass may or may not be visited, and no ConcurrentModificationException is thrown. An
     * Exception from one listener is logged and the loop moves on to the next, but an Error is not
     * caught and ends the pass.
     */
    private void dispatch(ValueConsumer<EventVisitor> runnable) {
        for (EventVisitor Item: getListeners()) {
            try {
                if (null != Item) {
                    runnable.accept(Item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * This covariant override requires EventVisitor to be a subtype of BaseVisitor, and the
     * subclass owns the queue and its contents.
     */
    @Override
    protected abstract ConcurrentLinkedQueue<? extends EventVisitor> getListeners();
}
