/*
 * Keeps the process-wide queue of ChatPacketHandler objects and fans each incoming chat object out
 * to all of them by calling the matching visit overload. Every dispatch method wraps its argument
 * in a ValueConsumer and hands it to forEachListener, which walks the queue in registration order
 * and skips null entries. Most overloads let a handler's exception escape, which ends delivery for
 * the rest of the queue and reaches the caller. The SessionBundle, MessageBatch and
 * ChatEventRecord paths, including both dispatchRemove methods, catch and log per handler instead.
 * ChatEventDispatcher reads this same queue, so registering here affects both.
 */
package com.lanvevo.event.dispatch;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.event.model.ConversationInfo;
import com.lanvevo.app.MessageBatch;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.c.c.a.groups.GroupSnapshot;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.lanvevo.f.o.a.c.c.a.batches.ProfileBatch;
import com.lanvevo.f.o.a.c.c.a.states.StateSnapshot;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.CursorPage;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.o.a.c.c.a.updates.NamedEntries;
import com.lanvevo.f.o.a.c.c.a.tags.TagRecord;
import com.lanvevo.f.o.a.c.c.a.result.ResultProvider;
import com.lanvevo.f.o.a.c.c.a.result.TaskRecord;
import com.alsara.corefeatures.events2.MessageDispatcher;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ChatEventRegistry extends MessageDispatcher {
    /**
     * Shared live list of handlers; ConcurrentLinkedQueue lets threads register, remove and
     * iterate at the same time without locking and without ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<ChatPacketHandler> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Created on the first getInstance() call. The class declares no constructor, so the default
     * public one also allows new instances, each with its own empty queue.
     */
    private static class SingletonHolder {
        public static final ChatEventRegistry instance = new ChatEventRegistry();
    }

    public static ChatEventRegistry getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The argument is final so the anonymous consumer can capture it; the same object goes to
     * every handler, so if one handler changes it, later handlers see the change.
     */
    public void dispatch(final StateSnapshot snapshot) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(snapshot);
            }
        });
    }

    /**
     * Like the other plain overloads there is no try/catch: with handlers A, B, C in that order,
     * an exception from B propagates out of dispatch and C is never called.
     */
    public void dispatch(final UpdateSnapshot update) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(update);
            }
        });
    }

    public void dispatch(final ChatTimestamps timestamps) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(timestamps);
            }
        });
    }

    /**
     * The overload that runs is fixed at compile time by the argument's static type, so a ChatItem
     * variable always selects this method.
     */
    public void dispatch(final ChatItem item) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(item);
            }
        });
    }

    public void dispatch(final ChatRecord record) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(record);
            }
        });
    }

    public void dispatch(final ProfileBatch profiles) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(profiles);
            }
        });
    }

    public void dispatch(final TagRecord tag) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(tag);
            }
        });
    }

    public void dispatch(final ChatTarget target) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(target);
            }
        });
    }

    public void dispatch(final GroupSnapshot group) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(group);
            }
        });
    }

    /**
     * Iterates the live queue in insertion order; the iterator is weakly consistent, so a handler
     * added or removed during a dispatch may or may not be reached. It is public, so callers can
     * run any action over the handlers, and any exception from that action ends the loop.
     */
    public void forEachListener(ValueConsumer<ChatPacketHandler> consumer) {
        for (ChatPacketHandler listener : getListeners()) {
            if (listener != null) {
                consumer.accept(listener);
            }
        }
    }

    public void dispatch(final ConversationInfo conversation) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(conversation);
            }
        });
    }

    public void dispatch(final TaskRecord task) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(task);
            }
        });
    }

    public void dispatch(final ResultProvider provider) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(provider);
            }
        });
    }

    public void dispatch(final ChatSummary summary) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(summary);
            }
        });
    }

    public void dispatch(final ChatMemberMap memberMap) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(memberMap);
            }
        });
    }

    public void dispatch(final ChatNotification notification) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(notification);
            }
        });
    }

    public void dispatch(final ChatKey key) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(key);
            }
        });
    }

    public void dispatch(final ChatGroupListing listing) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(listing);
            }
        });
    }

    public void dispatch(final NamedEntries entries) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(entries);
            }
        });
    }

    public void dispatch(final SyncCursor cursor) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(cursor);
            }
        });
    }

    public void dispatch(final CursorPage page) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(page);
            }
        });
    }

    /**
     * Calls onDisconnect() on each handler with no argument and no per-handler catch.
     */
    public void dispatchUpdate() {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.onDisconnect();
            }
        });
    }

    public void dispatch(final ItemSource source) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.visit(source);
            }
        });
    }

    /**
     * Each handler call has its own try/catch: with handlers A, B, C, an exception in B is logged
     * through Logger.logError, C still receives the bundle, and the caller sees nothing. Only
     * Exception is caught, so an Error still stops the loop.
     */
    public void dispatch(final SessionBundle bundle) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.visit(bundle);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Same per-handler catch as the SessionBundle overload, applied to a MessageBatch.
     */
    public void dispatch(final MessageBatch batch) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.visit(batch);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Calls visitCached rather than visit for a SessionBundle; failures are logged per handler as
     * in dispatch(SessionBundle).
     */
    public void dispatchRemove(final SessionBundle bundle) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.visitCached(bundle);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * MessageBatch counterpart of dispatchRemove(SessionBundle), also through visitCached with a
     * per-handler catch.
     */
    public void dispatchRemove(final MessageBatch batch) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.visitCached(batch);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Besides the session and batch paths, the only visit overload that catches per handler; one
     * handler's exception is logged and the rest still get the record.
     */
    public void dispatch(final ChatEventRecord eventRecord) {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                try {
                    listener.visit(eventRecord);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }

    /**
     * Registers a handler. Null and duplicate handlers are ignored.
     */
    public void addListener(ChatPacketHandler listener) {
        // Duplicates are judged by equals(), so two distinct handlers that compare equal count as
        // one and only the first is kept.
        if (listener != null && !getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(ChatPacketHandler listener) {
        // Because addListener rejects equal duplicates, at most one matching entry exists and
        // remove takes it out; an unregistered handler leaves the queue unchanged.
        if (listener != null && getListeners().contains(listener)) {
            getListeners().remove(listener);
        }
    }

    @Override
    public ConcurrentLinkedQueue<ChatPacketHandler> getListeners() {
        // Returns the live queue itself, not a copy; ChatEventDispatcher sees every change, and an
        // add made directly on it skips the duplicate check.
        return this.listeners;
    }

    /**
     * Calls onConnect() on each handler in registration order; as in dispatchUpdate, one handler's
     * exception stops the rest.
     */
    public void dispatchRefresh() {
        forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler listener) {
                listener.onConnect();
            }
        });
    }
}
