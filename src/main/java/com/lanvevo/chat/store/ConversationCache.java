/*
 * Keeps an in-memory map of BotMessage entries keyed by uuid, mirroring the custom sticker table
 * rows of the current user. Every public read or write first calls ensureLoaded, which fills the
 * map from storage once per lock cycle. Writes then change the map and storage together. All
 * methods synchronize on the single instance, so loading and updates never interleave.
 */
package com.lanvevo.chat.store;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.bot.entry.BotMessage;
import com.lanvevo.f.d.b.tables.CustomStickerTable;
import com.alsara.lib.behind.client.datamodel.a.LockableHashMap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 表情资源
 */
public class ConversationCache extends BaseService {
// 数据存储
private LockableHashMap<String, BotMessage> entries = new LockableHashMap<>();

    private ConversationCache() {
        super();
    }

    /**
     * 表情协议缓存初始化(强制)
     */
    public synchronized void clear() {
        // Unlocking empties the map and marks it as not loaded, so the next access reloads from
        // storage.
        entries.unlock();
    }

    public synchronized boolean contains(String uuid) {
        ensureLoaded();
        return entries.containsKey(uuid);
    }

    /**
     * Copies the values, sorts them by BotMessage's natural order and returns an immutable copy,
     * so callers cannot change the map through the result.
     */
    public synchronized ImmutableList<BotMessage> getAll() {
        ensureLoaded();
        ArrayList<BotMessage> items = Lists.newArrayList(entries.values());
        Collections.sort(items);
        return ImmutableList.copyOf(items);
    }

    /**
     * The click count is raised in memory first, and that new count is then written to storage. An
     * unknown uuid changes nothing.
     */
    public synchronized void refresh(String uuid) {
        ensureLoaded();
        BotMessage matchedItem = entries.get(uuid);
        if (matchedItem != null) {
            matchedItem.incrementClickTimes();
            this.getStorage().updateClickTimes(getUserId(), uuid, matchedItem.getClickTimes());
        }
    }

    /**
     * @param unit 表情
     */
    public synchronized void save(BotMessage unit) {
        // An entry with the same uuid is replaced in the map, while insertSticker is called in
        // every case.
        ensureLoaded();
        entries.put(unit.getUuid(), unit);
        this.getStorage().insertSticker(getUserId(), unit);

    }

    public synchronized void remove(String uuid) {
        ensureLoaded();
        entries.remove(uuid);
        this.getStorage().deleteSticker(getUserId(), uuid);
    }

    // 加载内容
    private synchronized void ensureLoaded() {
        // The lock state serves as the loaded flag: locking before the query means later calls
        // skip reloading until clear unlocks the map.
        if (!entries.isLocked()) {
            entries.lock();
            CustomStickerTable npTable = getStorage();
            ImmutableList<BotMessage> items = npTable.queryStickers(getUserId());
            for (BotMessage li : items) {
                entries.put(li.getUuid(), li);
            }
        }
    }

    /**
     * The user id is read on each call, while the map loads only once per lock cycle. After a user
     * change, the entries from the earlier load remain until clear runs.
     */
    private long getUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    private CustomStickerTable getStorage(){
        return this.getDataService().getCustomStickerTable();
    }

    public static ConversationCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder creates the instance when getInstance first touches it.
     */
    public static final class Holder {
        private static final ConversationCache INSTANCE = new ConversationCache();
    }
}
