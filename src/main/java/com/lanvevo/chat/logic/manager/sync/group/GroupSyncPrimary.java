/*
 * Group-sync variant backed by the LabelStore singleton and RoomShareTask. saveGroups converts
 * message lists to ChatInfo records and hands them to replaceRecords for the current id and
 * prefix. saveGroupMap first asks GroupChatManager to delete messages for each map key and value,
 * then stores the keys as names. The base-class getGroups later parses those names back.
 */
package com.lanvevo.chat.logic.manager.sync.group;

import com.lanvevo.f.d.d.label.LabelBase;
import com.lanvevo.f.d.d.label.LabelStore;
import com.lanvevo.chat.secret.data.chat.ChatInfo;
import com.lanvevo.chat.data.util.convert.RecordConverter;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.core.net.api.http.task.room.share.link.RoomShareTask;
import com.alsara.lib.behind.client.api.message.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GroupSyncPrimary extends GroupSyncBase {

    private static class GroupSyncPrimaryHolder {
        private static final GroupSyncPrimary instance = new GroupSyncPrimary();
    }

    public static GroupSyncPrimary getInstance() {
        return GroupSyncPrimary.GroupSyncPrimaryHolder.instance;
    }

    @Override
    public void createTask(final MessageListener listener, final BalanceRecord param) {
        RoomShareTask task = new RoomShareTask(listener, param);
        // The Task that buildRequest returns is discarded; only constructing the task and this
        // call take effect.
        task.buildRequest();
    }

    @Override
    public void saveGroups(long prefix, List<MessageList> groups) {
        List<ChatInfo> recordList = RecordConverter.convert(groups);
        getDbStore().replaceRecords(getCurrentId(), prefix, recordList);
    }

    @Override
    public void saveGroupMap(long prefix, Map<String, Long> groups) {
        List<String> nameList = new ArrayList<>();

        // Names are added in the map's own iteration order. An empty map skips every delete but
        // still calls storeNames with an empty list.
        for (Map.Entry<String, Long> entry : groups.entrySet()) {
            String name = entry.getKey();
            // Unboxing to long throws NullPointerException if a map value is null, before any
            // delete for that entry runs.
            long value = entry.getValue();
            GroupChatManager.getInstance().deleteMessageByKey(prefix, name, value);
            nameList.add(name);
        }
        getDbStore().storeNames(getCurrentId(), prefix, nameList);
    }

    @Override
    LabelBase getStore() {
        return getDbStore();
    }

    /**
     * getStore returns this same instance, widened to LabelBase, so the base-class read and delete
     * paths hit the same store that the save methods write.
     */
    LabelStore getDbStore() {
        return LabelStore.getInstance();
    }

}
