/*
 * Delivers sync events on the caller's thread: each notify method wraps a one-line visit call in a
 * ValueConsumer and hands it to dispatch, which walks the listener queue in insertion order.
 * Listeners live in a ConcurrentLinkedQueue owned by the single instance, so registration can
 * happen while a dispatch is iterating without a ConcurrentModificationException. A listener that
 * throws is logged and the rest still receive the event. The instance comes from a lazy holder
 * class, and getListeners exposes the same queue to the StatusDispatcher superclass.
 */
package com.lanvevo.event.dispatch;

import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.lanvevo.chat.envelope.MessageList;
import com.lanvevo.chat.envelope.RetryCounter;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptDetail;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.alsara.corefeatures.events2.StatusDispatcher;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that fans sync events out to every registered SyncEventListener; every notify method
 * passes its argument to visit unchanged.
 */
public final class SyncEventDispatcher extends StatusDispatcher {

    /**
     * Private so that Holder's instance is the only one, and every caller shares its listener
     * queue.
     */
    private SyncEventDispatcher() {
    }

    public static SyncEventDispatcher getInstance() {
        return Holder.instance;
    }

    /**
     * The one listener store: dispatch, add and remove all work on this queue.
     */
    private final ConcurrentLinkedQueue<SyncEventListener> listeners = new ConcurrentLinkedQueue<SyncEventListener>();

    /**
     * Protected override of StatusDispatcher; it returns the live queue, so the superclass works
     * on the same registrations made here.
     */
    @Override
    protected ConcurrentLinkedQueue<SyncEventListener> getListeners() {
        return listeners;
    }

    /**
     * Private here, unlike the public dispatch in SecuredChatEventDispatcher, so only this class's
     * notify methods can fan out events.
     */
    private void dispatch(final ValueConsumer<SyncEventListener> listenerConsumer) {
        for (SyncEventListener item : getListeners()) {
            try {
                // Null entries are skipped rather than ending the loop.
                if (item != null) {
                    listenerConsumer.accept(item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * The visit overload is picked at compile time from ChatEventRecord, the declared parameter
     * type; the other notify methods work the same way.
     */
    public void notifyStatusUpdate(final ChatEventRecord record) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(record);
            }
        });
    }

    public void notifyMessageSent(final ChatPosition result) {
        dispatch(new ValueConsumer<SyncEventListener>() {

            @Override
            public void accept(final SyncEventListener item) {
                item.visit(result);
            }
        });
    }

    public void notifyTyping(final ReceiptInfo result) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(result);
            }
        });
    }

    public void notifyReadReceipt(final ReadReceiptEvent result) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(result);
            }
        });
    }

    public void notifyOnlineChange(final IdNamePair result) {
        dispatch(new ValueConsumer<SyncEventListener>() {

            @Override
            public void accept(final SyncEventListener item) {
                item.visit(result);
            }
        });
    }

    public void notifyKickout(final ReceiptDetail result) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(result);
            }
        });
    }

    /**
     * This ChatSessionKind is the imported alt type; notifyGroupChange takes the basic type with
     * the same simple name, so each reaches a different visit overload.
     */
    public void notifyContactChange(final ChatSessionKind data) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(data);
            }
        });
    }

    /**
     * The fully qualified name is needed because the simple name ChatSessionKind already refers to
     * the imported alt type.
     */
    public void notifyGroupChange(final com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind data) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(data);
            }
        });
    }

    public void notifyRetryCount(final RetryCounter data) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(data);
            }
        });
    }

    /**
     * The event object is passed through as is, so every listener receives the same
     * RoomMembersEvent instance.
     */
    public void notifyRoomMembers(final RoomMembersEvent entities) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(entities);

            }
        });
    }

    public void notifyRoomState(final RoomStateEvent roomState) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(roomState);

            }
        });
    }

    public void notifyMessageList(final MessageList messageList) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(messageList);
            }
        });
    }

    public void notifyItemList(final ItemListHolder itemList) {
        dispatch(new ValueConsumer<SyncEventListener>() {
            @Override
            public void accept(final SyncEventListener item) {
                item.visit(itemList);
            }
        });
    }

    /**
     * As with the other notify methods, listeners run one after another on the calling thread, so
     * a slow visit delays the listeners after it.
     */
    public void notifyItem(final ItemHolder updated) {
        dispatch(new ValueConsumer<SyncEventListener>() {

            @Override
            public void accept(final SyncEventListener item) {
                item.visit(updated);
            }
        });
    }

    public void addListener(SyncEventListener lis) {
        // Null and already-present listeners are not added again.
        if (lis != null && !listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    /**
     * Unlike SecuredChatEventDispatcher, this skips the contains check; remove already does nothing when
     * the listener is absent.
     */
    public void removeListener(SyncEventListener lis) {
        if (lis != null) {
            listeners.remove(lis);
        }
    }

    /**
     * The JVM initialises Holder on the first getInstance call, creating the single instance
     * exactly once.
     */
    private static class Holder {

        private static final SyncEventDispatcher instance = new SyncEventDispatcher();
    }
}
