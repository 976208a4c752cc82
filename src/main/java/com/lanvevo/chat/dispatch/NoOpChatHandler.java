/*
 * Provides one shared ChatHandler whose five callbacks ignore their arguments;
 * SyncEventRouter.selectHandler returns it for chat types other than group, private and secured
 * private.
 */
package com.lanvevo.chat.dispatch;

import com.lanvevo.f.g.chat.listener.ChatHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;

/** A no-operation implementation of {@link ChatHandler} that ignores all chat events. */
public final class NoOpChatHandler implements ChatHandler {
    /**
     * Created eagerly when the class loads; the private constructor below keeps this the only
     * instance, so getInstance always returns the same object.
     */
    private static final NoOpChatHandler INSTANCE = new NoOpChatHandler();

    private NoOpChatHandler() {}

    public static NoOpChatHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onRecord(ChatRecord record) {}

    @Override
    public void onTimestamps(ChatTimestamps timestamps) {}

    @Override
    public void onSummary(ChatSummary summary) {}

    @Override
    public void onEventRecord(ChatEventRecord record) {}

    @Override
    public void onItem(ChatItem item) {}
}
