/*
 * Narrows EntryStore to MessageEntry entries holding GroupConversation values. It reads and
 * updates an entry's group id, renames cached conversations from a list of accounts, and removes
 * an entry when its conversation title equals a ChatKey's name, while subclasses supply the entry
 * map, the lookup, the listing and the refresh.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry.store;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chatlist.model.entry.MessageEntry;
import com.alsara.corefeatures.conversation.GroupConversation;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConversationStore extends EntryStore {

    public abstract List<? extends MessageEntry> getConversations();

    /** Reloads one conversation's entry from its store, dropping it when the store has none. */
    public abstract void refresh(long entityId);


    @Override
    protected abstract Optional<? extends MessageEntry> findEntry(long j);


    @Override
    protected abstract LockableConcurrentMap<Long, ? extends MessageEntry> getEntryMap();


    /**
     * Returns -1 when j has no entry, so a stored group id of -1 cannot be told apart from a
     * missing entry.
     */
    public final long getGroupIdOf(long j) {

        Optional<? extends MessageEntry> findEntry = findEntry(j);
        long j2 = -1;
        if (findEntry.isPresent()) {
            j2 = findEntry.get().getGroupId();
        }
        return j2;
    }

    /**
     * True only when the entry exists and its group id really changes; passing the current value
     * returns false and writes nothing.
     */
    public final boolean updateGroupId(long j, long j2) {
        Optional<? extends MessageEntry> findEntry = findEntry(j);
        boolean z = false;
        if (findEntry.isPresent()) {
            if (j2 != findEntry.get().getGroupId()) {
                findEntry.get().setGroupId(j2);
                z = true;
            }
        }
        return z;
    }

    /**
     * Loads first so getConversations covers the whole store; cleared conversations are skipped,
     * and a group code with no matching account id keeps its name.
     */
    public final void applyAliases(List<? extends GeneralAccount> list) {
        ensureLoaded();
        Map<Long, String> buildAliasMap = buildAliasMap(list);
        for (MessageEntry messageEntry : getConversations()) {
            Optional<GroupConversation> message = messageEntry.getMessage();
            if (message.isPresent()) {
                GroupConversation groupConversation = message.get();
                long groupCode = groupConversation.getGroupCode();
                if (buildAliasMap.containsKey(Long.valueOf(groupCode))) {
                    groupConversation.setGroupName(buildAliasMap.get(Long.valueOf(groupCode)));
                }
            }
        }
    }

    /**
     * If two accounts share an id, the later one in the list wins.
     */
    private Map<Long, String> buildAliasMap(List<? extends GeneralAccount> list) {
        Map<Long, String> hashMap = new HashMap<>();
        for (GeneralAccount generalAccount : list) {
            hashMap.put(Long.valueOf(generalAccount.getId()), generalAccount.getName());
        }
        return hashMap;
    }


    @Override
    protected final Optional<GroupConversation> findMessage(long j) {
        Optional<GroupConversation> absent = Optional.absent();
        Optional<? extends MessageEntry> findEntry = findEntry(j);
        if (findEntry.isPresent()) {
            absent = findEntry.get().getMessage();
        }
        return absent;
    }


    /**
     * An entry with no conversation is kept; otherwise it is removed when
     * StringUtils.equalsCaseSensitiveNullSafe accepts its title and chatKey's name.
     */
    protected final void removeMatchingEntry(ChatKey chatKey) {
        long chatId = chatKey.getChatId();
        Optional<String> messageText = getMessageText(chatId);
        if (messageText.isPresent() && StringUtils.equalsCaseSensitiveNullSafe(messageText.get(), chatKey.getName())) {
            removeEntry(chatId);
        }
    }
}
