/*
 * Reorders media items so those with an entry in a priority map come first, highest priority
 * first, with the rest keeping their relative order behind them. sortItems pulls matching items
 * out of the caller's list, orders them with a recursive quicksort that compares through
 * priorityOf, and reinserts them at the front. The list is changed in place and returned, so it
 * must be modifiable.
 */
package com.dorlavo.im.chat.emoji.sort;

import com.alsara.corefeatures.model.media.MediaItem;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：表情类别排序
 */

public class EmojiItemSorter {
    private EmojiItemSorter() {

    }

    public static EmojiItemSorter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final EmojiItemSorter INSTANCE = new EmojiItemSorter();
    }

    /**
     * 按照优先级对数组进行排序
     *
     * @param srcArr 源列表
     * @param map 排序数据map
     * @return 排序后的列表
     */
    public List<MediaItem> sortItems(List<MediaItem> srcArr, Map<Object, Object> map) {
        if (srcArr == null) {
            return null;
        }

        // Null input yields null; an empty list or a null or empty map returns the list untouched.
        if (map == null || map.size() == 0 || srcArr.size() == 0) {
            return srcArr;
        }

        List<MediaItem> listSort = new ArrayList<MediaItem>();
        Iterator<MediaItem> it = srcArr.iterator();
        while (it.hasNext()) {
            MediaItem item = it.next();
            // Only non-null map values under keyOf's key count; null items stay in the unsorted
            // rest.
            if (item != null && (map.get(keyOf(item)) != null)) {
                // 从srcArr中取出元素
                listSort.add(item);
                // remove item
                it.remove();
            }
        }

        quickSort(listSort, 0, listSort.size() - 1, map);

        srcArr.addAll(0, listSort);

        return srcArr;

    }

    /**
     * The map key is the string of the type followed directly by the id, with no separator.
     */
    private String keyOf(MediaItem item) {
        return item.getType() + item.getId();
    }

    /**
     * 快速排序
     *
     * @param list 列表
     * @param left 起始索引
     * @param rght 终止索引
     * @param map 优先级表
     */
    private void quickSort(List<MediaItem> list, int left, int rght, Map<Object, Object> map) {
        // Orders list[left..rght] by descending priority, with the first element as pivot and
        // holes filled from both ends: higher priorities end left of the pivot, equal or lower
        // ones right. Example: priorities [2, 5, 1] become [5, 2, 1]. Ties keep no fixed order.
        if (list == null || list.size() == 0 || left > rght) {
            return;
        }

        int l = left;
        int r = rght;
        // 首元素作为轴
        MediaItem temp = list.get(l);
        int tempPriority = priorityOf(keyOf(temp), map);

        while (l < r) {
            // 寻找第一个比轴大的元素
            while (l < r && priorityOf(keyOf(list.get(r)), map) <= tempPriority) {
                --r;
            }
            if (l < r) {
                list.set(l++, list.get(r));
            }
            // 寻找第一个不比轴大的元素
            while (l < r && priorityOf(keyOf(list.get(l)), map) > tempPriority) {
                ++l;
            }
            if (l < r) {
                list.set(r--, list.get(l));
            }
        }

        list.set(l, temp);

        quickSort(list, left, l - 1, map);
        quickSort(list, l + 1, rght, map);
    }

    /**
     * 获取列表中元素的优先级
     *
     * @param name 元素的排序键
     * @param map 优先级表
     * @return 优先级
     */
    private int priorityOf(String name, Map<Object, Object> map) {
        // Missing keys give 0; a present value is cast to String and parsed, so a non-String value
        // throws ClassCastException and a non-numeric one NumberFormatException.
        int priority = 0;

        if (map == null || map.size() == 0 || StringUtils.isEmpty(name)) {
            return priority;
        }

        // 获取优先级
        String strPriority = (String) map.get(name);
        if (strPriority != null)
            priority = Integer.parseInt(strPriority);

        return priority;
    }
}
