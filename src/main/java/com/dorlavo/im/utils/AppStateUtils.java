package com.dorlavo.im.utils;

import android.content.Context;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.model.UserInfo;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.setting.myself.aboutme.Md5Util;

/**
 * App-wide state that follows the stored version-check result.
 */
public final class AppStateUtils {

    private AppStateUtils() {
    }

    /**
     * Sets the log mode again after a version check, on the cache thread: it stops only for a
     * signed-in user who is neither listed by hash nor marked a test user by the stored check
     * result; otherwise logging stays permanent.
     */
    public static void refresh(Context context) {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                long userId = ChatHistoryStore.getInstance().getUserId();
                UserInfo result = AppPreferences.getCheckVersionResult();
                boolean testUser = result != null && result.getUserKey() == userId && result.isTestUserFlag();
                if (userId >= 0L && !Md5Util.containsHash("" + userId) && !testUser) {
                    ChatCacheManager.getInstance().sendMessageWithCallback(AppPreferences.LogMode.STOP, 0L);
                } else {
                    ChatCacheManager.getInstance().sendMessageWithCallback(AppPreferences.LogMode.PERMANENT, 0L);
                }
            }
        });
    }
}
