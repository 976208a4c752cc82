/*
 * Turns a TimedCount, a string or a list of TimedCounts into strings via ConfigAccess.
 */
package com.lanvevo.util.sign;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.util.ConfigAccess;

import java.util.List;

public final class SignUtil {

    private static final String SIGN_KEY = "SIGN_SALT_PLACEHOLDER";

    /**
     * Feeds model.toString() to getConfigValue, appends SIGN_KEY to that result and feeds it
     * through again. signString does the same starting from raw content.
     */
    public static String signModel(TimedCount model) {
        String content = model.toString();
        String result = ConfigAccess.getConfigValue(content);
        result = ConfigAccess.getConfigValue(result + SIGN_KEY);
        return result;
    }

    public static String signString(String content) {
        String result = ConfigAccess.getConfigValue(content);
        result = ConfigAccess.getConfigValue(result + SIGN_KEY);
        return result;
    }

    /**
     * Lists.transform returns a lazy view, so each get calls signModel again and changes to source
     * show through.
     */
    public static List<String> signList(List<TimedCount> source) {
        return Lists.transform(source, new Function<TimedCount, String>() {
            @Override
            public String apply(TimedCount input) {
                return signModel(input);
            }
        });
    }

}
