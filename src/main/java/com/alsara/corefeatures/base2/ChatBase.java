/*
 * Reads and writes chat entries for the current account in two shared singleton caches, keyed by
 * the current id from ClockBase plus an entry id. saveChatEntry sends a GROUP_CHAT entry, with its
 * timestamp, to the value cache and a PRIVATE_CHAT entry, without one, to the flag cache.
 * getMessageTime, findChatEntry and deleteMessage look only in the value cache.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.cache.entry.FlagEntryCache;
import com.alsara.corefeatures.cache.entry.ValueEntryCache;
import com.alsara.corefeatures.summary.base.PlainSummary;
import com.alsara.corefeatures.summary.base.TimedSummary;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.base.ClockBase;

public abstract class ChatBase extends ClockBase {
    public final Optional<Long> getMessageTime(long j) {
        Optional<TimedSummary> findChatEntry = findChatEntry(j);
        // A present entry becomes its creation time and an absent one stays absent, so a missing
        // id gives absent rather than zero.
        return findChatEntry.isPresent() ? Optional.of(Long.valueOf(findChatEntry.get().getCreatedAt())) : Optional.absent();
    }

    public final void deleteMessage(long j) {
        getChatStore().deleteEntry(getCurrentId(), j);
    }

    public final void saveChatEntry(ChatType chatType, long j, String str, String str2, long j2) {
        long currentId = getCurrentId();
        // Any chat type other than the two handled cases falls to the default branch and stores
        // nothing.
        switch (chatType) {
            case GROUP_CHAT:
                getChatStore().putValue(currentId, j, new TimedSummary(str2, str, j2));
                return;
            case PRIVATE_CHAT:
                getGroupStore().putValue(currentId, j, new PlainSummary(str2, str));
                return;
            default:
                return;
        }
    }

    public final void saveChatEntities(ImmutableList<ToggleAction> immutableList) {
        getGroupStore().replaceEntries(getCurrentId(), immutableList);
    }

    protected final Optional<TimedSummary> findChatEntry(long j) {
        return getChatStore().getValue(getCurrentId(), j);
    }

    protected final FlagEntryCache getGroupStore() {
        return FlagEntryCache.getInstance();
    }

    private ValueEntryCache getChatStore() {
        return ValueEntryCache.getInstance();
    }
}
