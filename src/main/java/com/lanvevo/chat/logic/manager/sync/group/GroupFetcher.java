/*
 * Forwards link deletions and group reads to the MessageManager singleton. Each method puts
 * getCurrentId() ahead of the caller's prefix, so every deletion and read applies to whatever id
 * the ClockBase parent reports at the moment of the call. No state is kept here besides the lazily
 * created singleton.
 */
package com.lanvevo.chat.logic.manager.sync.group;

import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.f.n.d.message.MessageList;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.List;

public final class GroupFetcher extends ClockBase {

    private GroupFetcher() {

    }

    private static class GroupFetcherHolder {
        private static final GroupFetcher instance = new GroupFetcher();
    }

    public static GroupFetcher getInstance() {
        return GroupFetcherHolder.instance;
    }

    public void deleteLinkUuid(long prefix,String uuid) {
        getStore().deleteLinkUuid(getCurrentId(), prefix, uuid);
    }

    public void deleteLinkUuids(long prefix, List<String> uuids) {
        getStore().deleteLinkUuids(getCurrentId(), prefix, uuids);
    }

    /**
     * Deletes the target links stored for this prefix (MessageManager.deleteTargetLinks).
     */
    public void deleteTargetLinks(long prefix) {
        getStore().deleteTargetLinks(getCurrentId(), prefix);
    }

    /**
     * Returns the list from loadMessages as it is, with no copy, filter or conversion.
     */
    public List<MessageList> getGroups(long prefix) {
        return getStore().loadMessages(getCurrentId(), prefix);
    }

    private MessageManager getStore() {
        return MessageManager.getInstance();
    }

}
