/*
 * Counts emoji uses per package and item in two in-memory maps, mirrors them to AppPreferences as
 * JSON under per-user keys, and passes them to sorters. recordUsage updates downloadRecords in
 * memory only, and save writes both maps. sortNamesByUsage and sortListByUsage reload the stored
 * JSON and replace the in-memory map before sorting, so any count recorded since the last save is
 * dropped unless save runs first.
 */
package com.dorlavo.im.chat.emoji.catalog;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.media.MediaItem;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.emoji.sort.EmojiItemSorter;
import com.dorlavo.im.chat.emoji.sort.EmojiNameSorter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UsedRecordsCache {

    /**
     * Only sortNamesByUsage replaces this map, using the reloaded JSON. No method in this class
     * adds entries to it.
     */
    private Map<Object, Object> localRecords = new HashMap<>();
    /**
     * Keys are package ids as decimal strings; values map an item name to its count as a decimal
     * string, e.g. "12" → {"smile" → "3"}.
     */
    private Map<Object, Object> downloadRecords = new HashMap<>();

    private UsedRecordsCache() {
    }

    public static UsedRecordsCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 记录每个表情的使用情况
     */
    public synchronized void recordUsage(long packageId, String itemName) {
        // Negative package ids and empty or null names are ignored, so they are never counted.
        if (packageId >= 0 && !StringUtils.isEmpty(itemName)) {
            Map<Object, String> recordMap = new HashMap<>();//下载的表情用
            String countValue = String.valueOf(1);//使用次数
            try {
                Object downloadEmotionsMap = downloadRecords.get(String.valueOf(packageId));
                if (downloadEmotionsMap != null && downloadEmotionsMap instanceof Map) {
                    // Reusing the stored inner map keeps the counts of the package's other items.
                    // When there is none, the fresh map starts this item at "1".
                    recordMap = (Map<Object, String>) downloadEmotionsMap;
                    Object recordMapItem = recordMap.get(itemName);
                    if (recordMapItem != null && recordMapItem instanceof String) {
                        String countValueStr = (String) recordMapItem;
                        if (!StringUtils.isEmpty(countValueStr)) {
                            int count = Integer.parseInt(countValueStr);

                            // For example, a stored "3" becomes "4".
                            countValue = String.valueOf(count + 1);
                        }
                    }
                }

                recordMap.put(itemName, countValue);
                downloadRecords.put(String.valueOf(packageId), recordMap);

            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A null array returns null without touching storage. If parsing fails, the cache keeps its
     * previous map and the sorter receives null records.
     */
    public String[] sortNamesByUsage(String[] names) {
        if (names == null) {
            return null;
        }

        Map<Object, Object> records = loadLocalRecords();
        if (records != null) {
            localRecords.clear();
            localRecords = records;
        }

        return EmojiNameSorter.getInstance().sortStrings(names, records);
    }

    /**
     * 获取本地表情保存的内容
     */
    private Map<Object, Object> loadLocalRecords() {
        Map<Object, Object> records = null;
        try {
            records = CacheUtils.JsonUtil.parse(
                    AppPreferences.getCustomString(localRecordsKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * If the package's entry is missing or not a map, the list is still sorted, with null records.
     * Any exception returns the list in its original order.
     */
    public List<MediaItem> sortListByUsage(List<MediaItem> list, long packageId) {
        Map<Object, Object> localDownloadRecords = loadDownloadRecords();
        try {
            Object objectEmotionRecords = null;
            if (localDownloadRecords != null) {
                downloadRecords.clear();
                downloadRecords = localDownloadRecords;
                objectEmotionRecords = localDownloadRecords.get(String.valueOf(packageId));
            }
            if (objectEmotionRecords instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked") Map<Object, Object> localDownloadEmotionRecords = (Map<Object, Object>) objectEmotionRecords;
                return EmojiItemSorter.getInstance().sortItems(list, localDownloadEmotionRecords);
            }

            return EmojiItemSorter.getInstance().sortItems(list, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取下载的表情保存的内容
     */
    private Map<Object, Object> loadDownloadRecords() {
        Map<Object, Object> records = null;
        try {
            records = CacheUtils.JsonUtil.parse(
                    AppPreferences.getCustomString(downloadRecordsKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Each save is skipped when its map is null or empty, so an empty in-memory map never
     * overwrites JSON already stored.
     */
    public void save() {
        saveLocalRecords();
        saveDownloadRecords();
    }

    /**
     * 保存本地表情使用次数的数据
     */
    private void saveLocalRecords() {
        if (localRecords != null && localRecords.size() != 0) {
            try {
                AppPreferences.setCustomString(localRecordsKey(), CacheUtils.JsonUtil.toJson(localRecords));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存下载的表情使用次数的数据
     */
    private void saveDownloadRecords() {
        if (downloadRecords != null && downloadRecords.size() != 0) {
            try {
                AppPreferences.setCustomString(downloadRecordsKey(), CacheUtils.JsonUtil.toJson(downloadRecords));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The prefix is joined with the user id and a download URL from FileUploadService, which keeps
     * records separate per user and per download host. Loading and saving must build the same key
     * to find the same data.
     */
    private String localRecordsKey() {
        return "LOCAL_EMOTION_USED_RECORDS_NAME_KEY" +
                ChatHistoryStore.getInstance().getUserId() +
                FileUploadService.getDownloadHosts().getDownloadUrl("");
    }

    private String downloadRecordsKey() {
        return "DOWNLOAD_EMOTION_USED_RECORDS" +
                ChatHistoryStore.getInstance().getUserId() +
                FileUploadService.getDownloadHosts().getDownloadUrl("");
    }

    private static class InstanceHolder {
        public static final UsedRecordsCache instance = new UsedRecordsCache();
    }
}
