package com.dorlavo.im.utils;

/**
 * 徽标数字格式化工具类
 * <p>
 * 徽标数字显示规则：
 * <ul>
 * <li>≤ 99: 显示实际数字</li>
 * <li>&gt; 99: 显示 "99+"</li>
 * </ul>
 */
public class BadgeFormatter {

    /**
     * 格式化徽标数字
     * <p>
     * 当数字 ≤ 99 时显示实际数字，>99 时显示 "99+"
     *
     * @param count
     *            原始数字
     * @return 格式化后的字符串
     */
    public static String formatBadgeCount(long count) {
        // Negative counts fall in the first branch and are shown as they are, for example "-1".
        return count <= 99 ? String.valueOf(count) : "99+";
    }

    /**
     * 格式化徽标数字
     * <p>
     * ≤ 99 显示实际数字，>99 显示 "99+"
     *
     * @param count
     *            原始数字
     * @return 格式化后的字符串
     */
    public static String formatTabBadgeCount(long count) {
        return count <= 99 ? String.valueOf(count) : "99+";
    }

    /**
     * 格式化徽标数字
     * <p>
     * ≤ 99 显示实际数字，>99 显示 "99+"
     *
     * @param count
     *            原始数字
     * @return 格式化后的字符串
     */
    public static String formatListBadgeCount(long count) {
        return count <= 99 ? String.valueOf(count) : "99+";
    }

    /**
     * 格式化徽标数字
     * <p>
     * ≤ 99 显示实际数字，>99 显示 "99+"
     *
     * @param count
     *            原始数字
     * @return 格式化后的字符串
     */
    public static String formatMenuBadgeCount(long count) {
        return count <= 99 ? String.valueOf(count) : "99+";
    }

}
