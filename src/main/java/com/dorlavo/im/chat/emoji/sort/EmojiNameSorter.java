/*
 * Reorders emoji name strings so names whose codes have a priority in the map come first, highest
 * priority first, followed by the remaining names in input order. CharacterUtil links the two
 * forms: the map is keyed by code, codeToEmoji turns a code into the name placed in the front
 * group, and nameToCode turns a name back into its code for priorityOf. The input is copied into
 * lists, so a new array is returned unless an early exit hands back srcArr itself.
 */
package com.dorlavo.im.chat.emoji.sort;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.utils.CharacterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 类描述：emoji名称名称表情表情排序
 */

public class EmojiNameSorter {
    private EmojiNameSorter() {

    }

    public static EmojiNameSorter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final EmojiNameSorter INSTANCE = new EmojiNameSorter();
    }

    /**
     * 按照优先级对数组进行排序
     *
     * @param srcArr 源数组
     * @param map    排序数据map
     * @return 排序后的数组
     */
    public String[] sortStrings(String[] srcArr, Map<Object, Object> map) {
        if (srcArr == null) {
            return null;
        }

        if (map == null || map.size() == 0 || srcArr.length == 0) {
            return srcArr;
        }

        List<String> list = new ArrayList<String>();
        List<String> listSort = new ArrayList<String>();

        Collections.addAll(list, srcArr);
        Collection<String> clist = CharacterUtil.nameToCode.values();
        // The front group is built from the map's keys, not from srcArr: every String key that is
        // a known code adds its name, so the result can hold names srcArr lacked, and remove drops
        // only the first matching name from the rest. The group starts in the map's key iteration
        // order.
        for (Object key : map.keySet()) {
            if (key != null && key instanceof String && clist.contains(key)) {
                // 获取名称(用于排序)
                String name = CharacterUtil.codeToEmoji.get(key).name;
                listSort.add(name);
                // 从srcArr中删除
                list.remove(name);
            }
        }

        quickSort(listSort, 0, listSort.size() - 1, map);

        list.addAll(0, listSort);

        srcArr = new String[list.size()];
        list.toArray(srcArr);
        return srcArr;

    }

    /**
     * 获取列表中元素的优先级
     *
     * @param name 化名名称
     * @param map  优先级表
     * @return 优先级
     */
    private int priorityOf(String name, Map<Object, Object> map) {
        int priority = 0;

        if (map == null || map.size() == 0 || StringUtils.isEmpty(name)) {
            return priority;
        }

        // 名称获取编码
        String code = CharacterUtil.nameToCode.get(name);
        // 获取优先级
        if (StringUtils.isEmpty(code)) {
            return priority;
        }
        Object priorityObject = map.get(code);
        if (priorityObject == null) {
            return priority;
        }
        // A name with no code or map entry, or a non-String or empty value, gets 0 instead of
        // failing; a non-numeric String still throws NumberFormatException.
        if (priorityObject instanceof String) {
            String strPriority = (String) priorityObject;
            if (StringUtils.isEmpty(strPriority)) {
                return priority;
            }
            // convert to int
            priority = Integer.parseInt(strPriority);
            return priority;
        } else {
            return priority;
        }

    }

    /**
     * 快速排序
     *
     * @param list 列表
     * @param left 起始索引
     * @param rght 终止索引
     * @param map  优先级表
     */
    public void quickSort(List<String> list, int left, int rght, Map<Object, Object> map) {
        // Same descending, pivot-first partition as in EmojiItemSorter, but each comparison maps
        // the name to its code and priority again; it is public, so a caller can sort a range
        // [left..rght] directly.
        if (list == null || list.size() == 0 || left > rght) {
            return;
        }

        int l = left;
        int r = rght;
        // 首元素作为轴
        String temp = list.get(l);
        int tempPriority = priorityOf(temp, map);

        while (l < r) {
            // 寻找第一个比轴大的元素
            while (l < r && priorityOf(list.get(r), map) <= tempPriority) {
                --r;
            }
            if (l < r) {
                list.set(l++, list.get(r));
            }
            // 寻找第一个不比轴大的元素
            while (l < r && priorityOf(list.get(l), map) > tempPriority) {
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
}
