package com.lanvevo.facade.manager;

import com.lanvevo.f.o.a.b.b.b.query.EnabledFlagData;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Group settings the current user changes for himself in a group.
 */
public final class GroupSettingManager {

    private static class InstanceHolder {
        private static final GroupSettingManager INSTANCE = new GroupSettingManager();
    }

    private GroupSettingManager() {
    }

    public static GroupSettingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Turns anonymous chatting in the group on or off. */
    public Task setAnonymousChat(MessageListener listener, long groupId, boolean enabled) {
        return GroupAgent.getInstance().setAnonymousChat(listener, new EnabledFlagData(groupId, enabled));
    }
}
