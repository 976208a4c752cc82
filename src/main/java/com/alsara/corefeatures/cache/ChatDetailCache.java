/*
 * Keeps one decoded chat state per chat id in a process-wide singleton loading cache. Behind it is
 * a text table of encoded snapshots, with rows scoped by the current user id. getDetails answers a
 * batch by checking memory first and then storage, and it caches every id it was asked for. The
 * overridden hooks connect the base class to storage: single-key loads decode a stored row,
 * invalidation deletes the row, and bulk puts encode and write each value. saveDetail writes the
 * memory cache first and then persists the value.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.chat.codec.snapshot.ChatSnapshotCodec;
import com.alsara.corefeatures.cache2.LoadingCacheBase;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.chat.state.MutableChatState;
import com.alsara.corefeatures.model.chat.state.NullChatState;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.sqlite.TextTable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ChatDetailCache extends LoadingCacheBase {

    private ChatDetailCache() {
        super();
    }

    public static ChatDetailCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Map<Long, ChatState> getDetails(ImmutableSet<Long> idSet) {
        Set<Long> remainedIds = new HashSet<>(idSet);
        Map<Long, ChatState> result = new HashMap<>();

        // Only ids found in memory are removed here, so storage is queried solely for true misses.
        Map<Long, ChatState> fromMem = getAllPresent(remainedIds);
        remainedIds.removeAll(fromMem.keySet());

        if (!remainedIds.isEmpty()) {
            // Each row is decoded immediately. For ids {1,2,3} with 1 in memory and only 2 stored,
            // result becomes {2}, and 3 stays in remainedIds.
            Map<Long, String> fromPersist = getStore().getAll(currentUserId(), remainedIds);
            for (Map.Entry<Long, String> entry : fromPersist.entrySet()) {
                result.put(entry.getKey(), ChatSnapshotCodec.decode(entry.getValue()));
                remainedIds.remove(entry.getKey());
            }

            // At this point result holds only the entries decoded from storage; memory hits are
            // added after caching so they are not put again.
            getLoadingCache().putAll(result);

            // IDs missing from storage are cached with an empty state
            for (long id : remainedIds) {
                // Ids absent from storage are cached but not returned, so in the example the
                // caller gets {1,2} without 3.
                getLoadingCache().put(id, new MutableChatState());
            }
        }

        // fromMem and the storage entries cannot share keys, because memory hits were removed
        // before the storage query.
        result.putAll(fromMem);
        return result;
    }

    public void saveDetail(long chatId, ChatState chatState) {
        // The memory cache is updated before the encoded value is persisted under the current
        // user.
        putRaw((Long) chatId, chatState);
        storeDetail(chatId, chatState);
    }

    @Override
    protected Object loadValue(Object id) {
        // Assumes every key in this cache is a Long; any other key type fails at the cast.
        return loadDetail((Long) id);
    }

    protected ChatState loadDetail(Long chatId) {
        Optional<String> fromPersist = getStore().get(currentUserId(), chatId);
        // A missing row yields the shared NullChatState instance instead of null. getDetails uses
        // a new MutableChatState for the same case.
        return fromPersist.isPresent() ? ChatSnapshotCodec.decode(fromPersist.get())
                : NullChatState.getInstance();
    }

    @Override
    protected void onInvalidate(Object id) {
        // Invalidating a key also deletes its persisted row for the current user.
        deleteDetail((Long) id);
    }

    protected void deleteDetail(Long chatId) {
        getStore().remove(currentUserId(), chatId);
    }

    @Override
    protected void onPutAll(Map map) {
        Map<Long, String> valueMap = new HashMap<>();
        // The raw map is cast to Long keys and ChatState values; each value is encoded before one
        // bulk write.
        for (Map.Entry<Long, ChatState> entry : ((Map<Long, ChatState>)map).entrySet()) {
            valueMap.put(entry.getKey(), serialize(entry.getValue()));
        }

        getStore().putAll(currentUserId(), valueMap);
    }

    private String serialize(ChatState chatState) {
        return ChatSnapshotCodec.encode(chatState);
    }

    private void storeDetail(long chatId, ChatState chatState) {
        getStore().put(currentUserId(), chatId, serialize(chatState));
    }

    private TextTable getStore() {
        return Services.getFileService().getMeterLimit();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final ChatDetailCache INSTANCE = new ChatDetailCache();
    }

}
