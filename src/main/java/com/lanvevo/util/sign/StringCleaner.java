package com.lanvevo.util.sign;

import com.google.common.base.Strings;

public final class StringCleaner {

    /**
     * Null or empty input gives "". Otherwise plus signs and spaces are removed, so "+86 138"
     * becomes "86138".
     */
    public static String clean(String source) {
        if (Strings.isNullOrEmpty(source)) {
            return "";
        }

        String result = source;
        result = result.replaceAll("\\+", "");
        result = result.replaceAll(" ", "");
        return result;
    }

}
