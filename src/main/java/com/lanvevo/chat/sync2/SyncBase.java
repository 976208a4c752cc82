/*
 * Template base in which each public final method forwards to the GroupSyncBase that a subclass's
 * getDelegate supplies, keyed by chatId. Subclasses choose only the delegate; they cannot override
 * the forwarding itself.
 */
package com.lanvevo.chat.sync2;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncBase;
import com.alsara.lib.behind.client.api.message.MessageListener;

import java.util.List;
import java.util.Map;

abstract class SyncBase {

    /**
     * Called once per forwarding call; both subclasses resolve it through a fresh getInstance call
     * each time.
     */
    abstract GroupSyncBase getDelegate();

    public final List<MessageList> listRecords(long chatId) {
        return getDelegate().getGroups(chatId);
    }

    public final void updateStates(long chatId, Map<String, Long> states) {
        getDelegate().saveGroupMap(chatId, states);
    }

    public final void saveSync(MessageListener handler, BalanceRecord event) {
        getDelegate().createTask(handler, event);
    }
}
