/*
 * Holds one static, process-wide mutable map from string keys to long values, with no locking.
 */
package com.dorlavo.im.chat;

import java.util.HashMap;
import java.util.Map;

public class ChatTimeCache {

    public static Map<String, Long> lastTimeByKey = new HashMap<>();
}
