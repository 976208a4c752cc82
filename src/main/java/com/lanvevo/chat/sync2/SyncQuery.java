/*
 * Standalone singleton outside the SyncBase hierarchy whose listRecords mirrors SyncBase's but
 * reads from GroupFetcher. Its updateStates shares its name with SyncBase.updateStates, yet it
 * takes a list of strings and passes them to deleteLinkUuids instead of saving a state map.
 */
package com.lanvevo.chat.sync2;

import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.logic.manager.sync.group.GroupFetcher;

import java.util.List;

public final class SyncQuery {

    public static SyncQuery getInstance() {

        return InstanceHolder.instance;
    }

    public List<MessageList> listRecords(long chatId) {
        return getDelegate().getGroups(chatId);
    }

    /**
     * Calls deleteLinkUuids, keyed by the same chatId that listRecords reads with.
     */
    public void updateStates(long chatId, List<String> list) {
        getDelegate().deleteLinkUuids(chatId, list);
    }

    private GroupFetcher getDelegate() {
        return GroupFetcher.getInstance();
    }

    private static class InstanceHolder {
        private static final SyncQuery instance = new SyncQuery();
    }
}
