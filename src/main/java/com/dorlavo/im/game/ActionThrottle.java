/*
 * Rate-limits actions by tag through one static map of last-allowed times that all callers share.
 */
package com.dorlavo.im.game;

import java.util.HashMap;
import java.util.Map;

/**
 * 方法间隔500ms以上才可以执行
 */
public class ActionThrottle {

    private static Map<String, Long> lastTriggerTimes = new HashMap<>();

    /**
     * A tag with no recorded time always passes and is not recorded. Otherwise it passes only
     * after more than 500 ms: a call 400 ms later fails, and a pass stores the new time.
     */
    public static boolean canProceed(String tag) {
        boolean canProceed = true;
        if (lastTriggerTimes.containsKey(tag)) {
            long triggerTime = lastTriggerTimes.get(tag);
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - triggerTime;
            if (500 < timeInterval) {
                canProceed = true;
                lastTriggerTimes.put(tag, currentTime);
            } else {
                canProceed = false;
            }
        }
        return canProceed;
    }

    // 标记tag时间
    public static void recordTime(String tag) {
        lastTriggerTimes.put(tag, System.currentTimeMillis());
    }

    // 清空某个时间戳
    public static void clearTime(String tag) {
        if (lastTriggerTimes.containsKey(tag)) {
            lastTriggerTimes.remove(tag);
        }
    }
}
