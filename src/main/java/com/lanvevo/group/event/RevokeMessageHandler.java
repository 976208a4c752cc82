/*
 * On a successful holder, finds the cached group for the item's room id and runs a chat name
 * updater, built from the holder, against it.
 */
package com.lanvevo.group.event;

import com.google.common.base.Optional;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.m.chat.updater.ChatUpdaterFactory;

public final class RevokeMessageHandler {

    public void handle(AgHolder holder) {
        if (holder.isSuccess()) {
            revokeMessage(holder);
        }
    }

    private GroupAgent getCacheManager() {
        return GroupAgent.getInstance();
    }

    private void revokeMessage(AgHolder holder) {
        Optional<GroupInfo> groupInfo = getCacheManager().getGroup(holder.getItem().getRoomId());
        if (groupInfo.isPresent()) {
            GroupInfo info = groupInfo.get();
            // The group is dispatched only when the updater returns true; an absent group or a
            // false result dispatches nothing.
            if (ChatUpdaterFactory.getInstance().createChatNameUpdater(holder).apply(info)) {
                getCacheManager().dispatch(info);
            }
        }
    }

}
