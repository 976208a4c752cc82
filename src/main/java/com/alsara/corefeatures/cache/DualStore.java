/*
 * Keeps per-chat message data in two tables that subclasses supply: a SearchIndexTable as primary
 * and a NestedLongMapTable as secondary. removeItem, updateAt, setIds and setTime pass the same
 * arguments to both tables, primary first. Searches, counts and the save methods use only the
 * primary table. The extra key/value pairs are written to one table at a time: setDbExtra writes
 * the primary, and setExtra and clearExtra write the secondary.
 */
package com.alsara.corefeatures.cache;

import com.google.common.collect.Multimap;
import com.alsara.corefeatures.chat.storage.message.SearchIndexTable;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;

import java.util.List;
import java.util.Set;

public abstract class DualStore {

    /**
     * If the primary call throws, the secondary table is not touched, because the calls run in
     * sequence.
     */
    public void removeItem(long chatId, long messageId) {
        this.getPrimaryStore().invalidate(chatId, messageId);
        this.getSecondaryStore().invalidate(chatId, messageId);
    }

    public void updateAt(long chatId, long messageId, long newTimestamp) {
        this.getPrimaryStore().deleteRow(chatId, messageId, newTimestamp);
        this.getSecondaryStore().removeKey(chatId, messageId, newTimestamp);
    }

    public final void setIds(long chatId, long timestamp, Set<Long> ids) {
        this.getPrimaryStore().deleteRows(chatId, timestamp, ids);
        this.getSecondaryStore().removeKeys(chatId, timestamp, ids);
    }

    public void setTime(long chatId, long messageId, long timestamp) {
        this.getPrimaryStore().deleteUpTo(chatId, messageId, timestamp);
        this.getSecondaryStore().removeBelow(chatId, messageId, timestamp);
    }

    public final Set<Long> findIds(long chatId, long timestamp, String keyword) {
        return this.getPrimaryStore().containsText(chatId, timestamp, keyword);
    }

    public final Set<Long> findIdsAt(long chatId, long timestamp, String keyword, long timestampFrom) {
        return this.getPrimaryStore().searchRowIdsFrom(chatId, timestamp, keyword, timestampFrom);
    }

    /**
     * The count is whatever findLatestRowId on the primary table returns; nothing is tallied here.
     */
    public final long getCount(long chatId, long timestamp, String keyword) {
        return this.getPrimaryStore().findLatestRowId(chatId, timestamp, keyword);
    }

    public final void saveEntries(long chatId, Multimap<Long, IdContent> buckets) {
        this.getPrimaryStore().insertMultimap(chatId, buckets);
    }

    public final void saveList(long chatId, long id, List<IdContent> items) {
        this.getPrimaryStore().insertList(chatId, id, items);
    }

    public final void saveEntry(long chatId, long id, IdContent item) {
        this.getPrimaryStore().insertContent(chatId, id, item);
    }

    public final void setExtra(long chatId, long id, long key, long value) {
        this.getSecondaryStore().putEntry(chatId, id, key, value);
    }

    public final void setDbExtra(long chatId, long id, long key, long value) {
        this.getPrimaryStore().replaceContent(chatId, id, key, value);
    }

    /**
     * Passes oldValue for the key through updateKey on the secondary table only; the primary copy
     * written by setDbExtra is left as it is.
     */
    public void clearExtra(long chatId, long id, long key, long oldValue) {
        this.getSecondaryStore().updateKey(chatId, id, key, oldValue);
    }

    protected abstract SearchIndexTable getPrimaryStore();

    protected abstract NestedLongMapTable getSecondaryStore();
}
