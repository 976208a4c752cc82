package com.lanvevo.chat.sync2;

import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.logic.manager.sync.group.GroupFetcher;

import java.util.List;

/**
 * Singleton facade over GroupFetcher; unlike SyncBase it stores a list of strings, not a map of
 * states.
 */
public final class SyncQuery {

    public static SyncQuery getInstance() {

        return InstanceHolder.instance;
    }

    public List<MessageList> listRecords(long lastTime) {
        return getDelegate().getGroups(lastTime);
    }

    /**
     * Calls saveGroups, keyed by the same lastTime that listRecords reads with.
     */
    public void updateStates(long lastTime, List<String> list) {
        getDelegate().saveGroups(lastTime, list);
    }

    private GroupFetcher getDelegate() {
        return GroupFetcher.getInstance();
    }

    private static class InstanceHolder {
        private static final SyncQuery instance = new SyncQuery();
    }
}
