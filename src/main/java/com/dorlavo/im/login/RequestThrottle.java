/*
 * Tracks, per string key, the wall-clock time of the last request, so callers can space out
 * repeated requests. Checking and recording are separate calls. isIntervalElapsed never records,
 * so a caller must call recordTimestamp after sending, or every later check for that key keeps
 * passing.
 */
package com.dorlavo.im.login;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求频率控制工具类
 */
public class RequestThrottle {

    private static RequestThrottle instance =new RequestThrottle();

    /**
     * 上次请求时间戳映射表
     */
    Map<String, Long> timestamps = new HashMap<>();

    public static RequestThrottle getInstance() {
        if(instance == null){
            instance = new RequestThrottle();
        }
        return instance;
    }

    /**
     * Replaces the whole map, so every key then counts as never requested.
     */
    public void clearTimestamps(){
        timestamps = new HashMap<>();
    }

    /**
     * 检查是否可以发送请求
     *
     * @param key              请求标识
     * @param intervalMillis   最小间隔时间（毫秒）
     * @return true 表示可以发送，false 表示需要等待
     */
    public boolean isIntervalElapsed(String key, long intervalMillis) {
        // A null key is never throttled.
        if (key == null) {
            return true;
        }

        Long lastTimestamp = timestamps.get(key);
        if (lastTimestamp == null) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTimestamp;
        // The test is strict. With a record at 1000 and an interval of 60000, a check at 61000
        // sees 60000 and returns false, while one at 61001 returns true.
        return elapsedTime > intervalMillis;
    }

    /**
     * 记录请求发送时间
     * @param key 请求标识
     */
    public void recordTimestamp(String key) {
        if (key != null) {
            timestamps.put(key, System.currentTimeMillis());
        }
    }

    /**
     * 获取距离上次请求已经过去的时间
     *
     * @param key 请求标识
     * @return 已经过去的毫秒数，如果从未请求过则返回 -1L
     */
    public long getElapsedMillis(String key) {
        // -1 means no record for this key, including a null key.
        if (key == null) {
            return -1L;
        }

        Long lastTimestamp = timestamps.get(key);
        if (lastTimestamp == null) {
            return -1L;
        }

        return System.currentTimeMillis() - lastTimestamp;
    }
}
