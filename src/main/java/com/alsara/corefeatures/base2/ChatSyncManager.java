/*
 * Exposes one process-wide instance that forwards conversation-state reads and writes to the
 * StateManager singleton, which is fetched again on each call rather than held in a field. Writes
 * pass getCurrentId from the clock base as their first argument, while the reads pass only the
 * chat type and ID. saveStates replaces every group and private chat state in one step.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.sync.StateManager;
import com.alsara.corefeatures.cache.mapper.EntryListConverter;
import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.server.data.common.model.ConversationTimes;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.EnumSet;
import java.util.List;

public final class ChatSyncManager extends ClockBase
{
    /**
     * Holder idiom: the JVM creates the instance on the first call to getInstance, once and
     * lazily, with no explicit locking.
     */
    private static class InstanceHolder
    {
        private static final ChatSyncManager instance = new ChatSyncManager();
    }

    private ChatSyncManager()
    {}

    public static ChatSyncManager getInstance()
    {
        return InstanceHolder.instance;
    }

    public List<SortKey> getChatList()
    {
        return getCommandStore().getAllStates();
    }
    
    public Optional<Long> getState(final ChatType type, final long hintId)
    {
        return getCommandStore().getState(type, hintId);
    }
    
    public boolean hasState(final ChatType type, final long recipientId)
    {
        return getCommandStore().hasState(type, recipientId);
    }
    
    public void saveStates(final List<ConversationTimes> records)
    {
        final StateManager commandStore = getCommandStore();
        // Removal runs before the empty check, so an empty list still clears both chat types'
        // states and then stores nothing.
        commandStore.removeStates(getCurrentId(), EnumSet.of(ChatType.GROUP_CHAT, ChatType.PRIVATE_CHAT));
        if(! records.isEmpty())
        {
            commandStore.setStates(getCurrentId(), EntryListConverter.convert(records));
        }
    }
    
    public void removeState(final ChatType type, final long recipientId)
    {
        getCommandStore().removeState(getCurrentId(), type, recipientId);
    }
    
    public void setStateWithValue(final ChatType type, final long recipientId, final long time)
    {
        getCommandStore().setStateWithValue(getCurrentId(), type, recipientId, time);
    }
    
    private StateManager getCommandStore()
    {
        return StateManager.getInstance();
    }
}
