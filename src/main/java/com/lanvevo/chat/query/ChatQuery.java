/*
 * Singleton facade that routes chat message reads and task creation to MessageSyncSecondary, which
 * it looks up anew on each call. listMessages returns the delegate's immutable page of TextMessage
 * values for the given chatId and limit.
 */
package com.lanvevo.chat.query;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncSecondary;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public final class ChatQuery extends QueryBase {

    public static ChatQuery getInstance() {

        return InstanceHolder.instance;
    }

    public ImmutableList<TextMessage> listMessages(long chatId, int limit) {
        return getDelegate().getMessages(chatId, limit);
    }

    /**
     * Returns the Task built by the delegate's createTask from the listener and the BalanceRecord;
     * this facade neither runs it nor stores it.
     */
    public Task queryMessage(MessageListener handler, BalanceRecord event) {
        return getDelegate().createTask(handler, event);
    }

    private MessageSyncSecondary getDelegate() {
        return MessageSyncSecondary.getInstance();
    }

    private static class InstanceHolder {
        private static final ChatQuery instance = new ChatQuery();
    }
}
