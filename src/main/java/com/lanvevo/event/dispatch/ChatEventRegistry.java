package com.lanvevo.event.dispatch;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.model.ConversationEvent;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.core.model.session.MessageBundle;
import com.lanvevo.core.net.proto.client.chat.data.state.ChatState;
import com.lanvevo.core.net.proto.server.chat.push.group.ChatGroup;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.core.net.proto.server.chat.push.message.ChatListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.core.net.proto.server.chat.push.message.EventRecord;
import com.lanvevo.core.net.proto.server.chat.push.message.MemberMap;
import com.lanvevo.core.net.proto.server.chat.push.message.MessageTarget;
import com.lanvevo.core.net.proto.server.chat.push.message.MessageTimestamps;
import com.lanvevo.core.net.proto.server.chat.push.message.SessionKey;
import com.lanvevo.core.net.proto.server.chat.push.profile.ProfileList;
import com.lanvevo.core.net.proto.server.chat.push.snapshot.ChatSnapshot;
import com.lanvevo.core.net.proto.server.chat.push.sync.ChatCursor;
import com.lanvevo.core.net.proto.server.chat.push.sync.ChatPage;
import com.lanvevo.core.net.proto.server.chat.push.sync.ChatUpdate;
import com.lanvevo.core.net.proto.server.chat.push.sync.EntryList;
import com.lanvevo.core.net.proto.server.chat.push.tag.ChatTag;
import com.lanvevo.core.net.proto.server.chat.push.task.ChatProvider;
import com.lanvevo.core.net.proto.server.chat.push.task.ChatTask;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.alsara.lib.behind.client.util.Logger2;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that delivers chat protocol packets to ChatPacketHandler instances. Unlike the other
 * dispatchers, most of its methods do not catch listener exceptions.
 */
public final class ChatEventRegistry extends MessageDispatcher {
    /**
     * Shared with ChatEventDispatcher through getListeners, so it holds the handlers for both
     * classes.
     */
    private final ConcurrentLinkedQueue<ChatPacketHandler> listeners = new ConcurrentLinkedQueue<>();

    private static class SingletonHolder {
        /**
         * The holder defers creation until first use; the class-loading guarantee ensures a single
         * instance.
         */
        public static final ChatEventRegistry instance = new ChatEventRegistry();
    }

    public static ChatEventRegistry getInstance() {
        return SingletonHolder.instance;
    }

    public void dispatch(final ChatSnapshot snapshot) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(snapshot);
            }
        });
    }

    public void dispatch(final ChatUpdate update) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(update);
            }
        });
    }

    public void dispatch(final MessageTimestamps timestamps) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(timestamps);
            }
        });
    }

    public void dispatch(final ChatItem item) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(item);
            }
        });
    }

    public void dispatch(final ChatRecord record) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(record);
            }
        });
    }

    public void dispatch(final ProfileList profiles) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(profiles);
            }
        });
    }

    public void dispatch(final ChatTag tag) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(tag);
            }
        });
    }

    /**
     * Despite the method name, this calls the same handle overload as the other dispatch methods,
     * with a MessageTarget argument.
     */
    public void notifyMessageDelete(final MessageTarget target) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(target);
            }
        });
    }

    public void dispatch(final ChatGroup group) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(group);
            }
        });
    }

    /**
     * Has no exception handling: a handler that throws aborts the loop, the handlers after it are
     * skipped, and the exception reaches the caller. Only the MessageBundle, MessageBatch and
     * EventRecord methods wrap each call in their own try.
     */
    public void forEachListener(ValueConsumer<ChatPacketHandler> consumer) {
        // The enhanced for loop uses the queue's weakly consistent iterator, so concurrent
        // registration does not throw.
        for (ChatPacketHandler listener : getListeners()) {
            if (listener != null) {
                consumer.accept(listener);
            }
        }
    }

    public void dispatch(final ConversationEvent conversation) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(conversation);
            }
        });
    }

    public void dispatch(final ChatTask task) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(task);
            }
        });
    }

    public void dispatch(final ChatProvider provider) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(provider);
            }
        });
    }

    public void dispatch(final ChatSummary summary) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(summary);
            }
        });
    }

    public void dispatch(final MemberMap memberMap) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(memberMap);
            }
        });
    }

    public void dispatch(final ChatNotification notification) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(notification);
            }
        });
    }

    public void dispatch(final SessionKey key) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(key);
            }
        });
    }

    public void dispatch(final ChatListing listing) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(listing);
            }
        });
    }

    public void dispatch(final EntryList entries) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(entries);
            }
        });
    }

    public void dispatch(final ChatCursor cursor) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(cursor);
            }
        });
    }

    public void dispatch(final ChatPage page) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(page);
            }
        });
    }

    /**
     * Calls onDisconnect on each handler, not an update callback.
     */
    public void dispatchUpdate() {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.onDisconnect();
            }
        });
    }

    /**
     * Delivers a ChatState. Exceptions propagate and stop the loop, as in the other unwrapped
     * methods.
     */
    public void dispatch2(final ChatState source) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.handle(source);
            }
        });
    }

    /**
     * Each handler call is wrapped in its own try, so a failing handler is logged and the
     * remaining handlers still receive the bundle.
     */
    public void dispatch(final MessageBundle bundle) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.handle(bundle);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * Like the bundle overload, a failure in one handler is logged and does not block the others.
     */
    public void dispatch(final MessageBatch batch) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.handle(batch);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * Calls handleRemove rather than handle. Failures are logged for each handler separately.
     */
    public void dispatchRemove(final MessageBundle bundle) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.handleRemove(bundle);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * Calls handleRemove with the batch. Each handler is isolated from failures in the others.
     */
    public void dispatchRemove(final MessageBatch batch) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.handleRemove(batch);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * Failures are logged for each handler, so one bad handler cannot stop delivery of the record.
     */
    public void dispatch(final EventRecord eventRecord) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.handle(eventRecord);
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });
    }

    /**
     * This overload registers a handler instead of dispatching anything. Null and duplicate
     * handlers are ignored.
     */
    public void dispatch(ChatPacketHandler listener) {
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    /**
     * Removing a null or unregistered handler does nothing.
     */
    public void removeListener(ChatPacketHandler listener) {
        if (listener != null && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    /**
     * Public and live: callers and ChatEventDispatcher work on this queue directly, not on a copy.
     */
    @Override
    public ConcurrentLinkedQueue<ChatPacketHandler> getListeners() {
        return this.listeners;
    }

    /**
     * Calls onRefresh on each handler. Exceptions are not caught here.
     */
    public void dispatchRefresh() {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.onRefresh();
            }
        });
    }
}
