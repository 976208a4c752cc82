package com.dorlavo.im.http;

import android.util.LruCache;
import android.text.TextUtils;

import com.lanvevo.chat.session.SecretChatSession;

/**
 * Secured messages being sent, by message key, so the status broadcasts that follow can find
 * them. The oldest entries leave the cache first.
 */
public final class MessageRecordCache {

    private static final MessageRecordCache instance = new MessageRecordCache();

    private final LruCache<String, SecretChatSession> records = new LruCache<>(100);

    private MessageRecordCache() {
    }

    public static MessageRecordCache getInstance() {
        return instance;
    }

    public void put(String key, SecretChatSession record) {
        if (!TextUtils.isEmpty(key) && record != null) {
            records.put(key, record);
        }
    }

    public SecretChatSession get(String key) {
        return TextUtils.isEmpty(key) ? null : records.get(key);
    }
}
