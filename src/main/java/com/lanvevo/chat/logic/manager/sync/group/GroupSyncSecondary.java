/*
 * Group-sync variant backed by the LabelWriter singleton and ProfileShareTask. Unlike the primary
 * variant, saveGroups hands the converted ChatInfo records to appendRecords. saveGroupMap also
 * deletes messages through ChatSessionManager rather than GroupChatManager. The names stored by
 * saveGroupMap are what the base-class getGroups later parses.
 */
package com.lanvevo.chat.logic.manager.sync.group;

import com.lanvevo.f.d.d.label.LabelBase;
import com.lanvevo.f.d.d.label.LabelWriter;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.lanvevo.chat.data.util.convert.RecordConverter;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.core.net.api.http.task.room.share.link.ProfileShareTask;
import com.alsara.lib.behind.client.api.message.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class  GroupSyncSecondary extends GroupSyncBase {

    private static class GroupSyncSecondaryHolder {
        private static final GroupSyncSecondary instance = new GroupSyncSecondary();
    }

    public static GroupSyncSecondary getInstance() {
        return GroupSyncSecondary.GroupSyncSecondaryHolder.instance;
    }

    @Override
    public void createTask(final MessageListener listener, final BalanceRecord param) {
        ProfileShareTask task = new ProfileShareTask(listener, param);
        // As in the primary variant, the value buildRequest returns is not kept.
        task.buildRequest();
    }

    @Override
    public void saveGroups(long prefix, List<MessageList> groups) {
        List<ChatInfo> recordList = RecordConverter.convert(groups);
        getDbStore().appendRecords(getCurrentId(), prefix, recordList);
    }

    @Override
    public void saveGroupMap(long prefix, Map<String, Long> groups) {
        List<String> nameList = new ArrayList<>();

        for (Map.Entry<String, Long> entry : groups.entrySet()) {
            String name = entry.getKey();
            long value = entry.getValue();
            // Argument order here is name, value, then prefix, unlike the prefix-first call in the
            // primary variant.
            ChatSessionManager.getInstance().deleteMessageByKey(name, value, prefix);
            nameList.add(name);
        }
        // Names are stored only after every per-entry delete has returned. If one delete throws,
        // no names are stored at all.
        getDbStore().storeNames(getCurrentId(), prefix, nameList);
    }

    @Override
    LabelBase getStore() {
        return getDbStore();
    }

    LabelWriter getDbStore() {
        return LabelWriter.getInstance();
    }

}
