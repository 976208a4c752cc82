/*
 * Defines the common shape of group syncing. Subclasses supply the network task, both save paths
 * and the label store, while deletion and reading are fixed here on top of getStore(). Every store
 * call is keyed by getCurrentId() plus the caller's prefix.
 */
package com.lanvevo.chat.logic.manager.sync.group;

import com.lanvevo.f.d.d.label.LabelBase;
import com.lanvevo.chat.data.util.convert.RecordConverter;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GroupSyncBase extends ClockBase {

    public abstract void createTask(final MessageListener listener, final BalanceRecord param);

    public abstract void saveGroups(long prefix, List<MessageList> groups);

    public abstract void saveGroupMap(long prefix, Map<String, Long> groups);

    abstract LabelBase getStore();

    public final void deleteGroups(long prefix) {
        getStore().remove(getCurrentId(), prefix);
    }

    public final List<MessageList> getGroups(long prefix) {
        // Each stored name string is parsed back into message lists by RecordConverter. For
        // example, three stored strings where one parses to nothing and another to two lists give
        // a result of two entries.
        List<String> namesData = getStore().loadNames(getCurrentId(), prefix);

        List<MessageList> result = new ArrayList<>();
        for (String data : namesData) {
            // only the first parsed entry of each stored record is kept
            List<MessageList> msgList = RecordConverter.parse(data);
            if (msgList.isEmpty()) continue;

            result.add(msgList.get(0));
        }

        return result;
    }

}
