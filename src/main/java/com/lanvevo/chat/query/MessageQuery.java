/*
 * Twin of ChatQuery with the same two calls, but backed by MessageSyncPrimary instead of
 * MessageSyncSecondary. Like ChatQuery, it is a holder-created singleton that keeps no state of
 * its own.
 */
package com.lanvevo.chat.query;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncBase;
import com.lanvevo.chat.logic.manager.sync.message.MessageSyncPrimary;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public final class MessageQuery extends QueryBase {

    public static MessageQuery getInstance() {

        return InstanceHolder.instance;
    }

    public ImmutableList<TextMessage> listMessages(long chatId, int limit) {
        return getDelegate().getMessages(chatId, limit);
    }

    public Task queryMessage(MessageListener handler, BalanceRecord event) {
        return getDelegate().createTask(handler, event);
    }

    /**
     * Declared as MessageSyncBase, so both public methods use only what the base type offers;
     * pointing this at another MessageSyncBase subclass needs no other edit.
     */
    private MessageSyncBase getDelegate() {
        return MessageSyncPrimary.getInstance();
    }

    private static class InstanceHolder {
        private static final MessageQuery instance = new MessageQuery();
    }
}
