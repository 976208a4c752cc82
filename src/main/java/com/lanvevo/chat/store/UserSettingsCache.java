/*
 * Caches one boolean and one long from UnreadStateManager in memory. Each is loaded on its first
 * read and written through only when the value changes. Neither cache is keyed by chatId: the
 * first chatId used fills the value, and calls with any other chatId get that value until
 * clearCache runs.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.lanvevo.f.sync.UnreadStateManager;

public final class UserSettingsCache {
    private static final UserSettingsCache INSTANCE = new UserSettingsCache();

    private Optional<Boolean> cachedFlag;
    private Optional<Long> cachedLong;

    private UserSettingsCache() {
        cachedFlag = Optional.absent();
        cachedLong = Optional.absent();
    }

    public synchronized long getLongValue(long chatId) {
        if (!cachedLong.isPresent()) {
            cachedLong = Optional.of(UnreadStateManager.getInstance().getLatestId(chatId));
        }
        return cachedLong.or(-1L);
    }

    /**
     * Compares against the cached value, or against -1 when nothing is cached. With an empty cache
     * and id 5, -1 differs from 5, so 5 is cached and written. With id -1, nothing is cached or
     * written.
     */
    public synchronized void setLongValue(long chatId, long id) {
        if (cachedLong.or(-1L) != id) {
            cachedLong = Optional.of(id);
            UnreadStateManager.getInstance().setLatestId(chatId, id);
        }
    }

    public synchronized boolean getBooleanValue(long chatId) {
        if (!cachedFlag.isPresent()) {
            cachedFlag = Optional.of(UnreadStateManager.getInstance().isMuted(chatId));
        }
        return cachedFlag.get();
    }

    /**
     * Both values then reload from UnreadStateManager on their next read.
     */
    public synchronized void clearCache() {
        cachedFlag = Optional.absent();
        cachedLong = Optional.absent();
    }

    /**
     * The flag is loaded before comparing, so an unchanged value causes no write. Reads go through
     * isMuted, while writes go through setHidden.
     */
    public synchronized void setBooleanValue(long chatId, boolean flag) {
        if (!cachedFlag.isPresent()) {
            cachedFlag = Optional.of(UnreadStateManager.getInstance().isMuted(chatId));
        }
        if (cachedFlag.or(false) != flag) {
            cachedFlag = Optional.of(flag);
            UnreadStateManager.getInstance().setHidden(chatId, flag);
        }
    }

    public static UserSettingsCache getInstance() {
        return INSTANCE;
    }
}
