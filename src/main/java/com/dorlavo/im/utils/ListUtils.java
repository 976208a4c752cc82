/*
 * Treats a null list like an empty one, so callers can skip a separate null check.
 */
package com.dorlavo.im.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }
}
