/*
 * Reads and writes chat settings as CachedValue records in ChatDataManager's RecordService, keyed
 * by the current user's id and a setting key. The single shared instance comes from the holder
 * class.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.RecordService;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.corefeatures.model.base.CachedValue;

/**
 * Stores chat settings by key for the current user.
 */
public final class ChatSettingManager extends ClockBase {

    private ChatSettingManager() {
    }

    private static class InstanceHolder {
        private static final ChatSettingManager INSTANCE = new ChatSettingManager();
    }

	public static ChatSettingManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

    /**
     * Returns the store's Optional as it is; the caller handles an absent value.
     */
    public Optional<CachedValue> getSetting(final String key) {
        return getSettingStore().loadRecord(getCurrentId(), key);
    }

	public void setSetting(final String key, final CachedValue value) {
		getSettingStore().saveRecord(getCurrentId(), key, value);
	}

	/**
	 * Fetched from ChatDataManager on every call, so reads and writes always reach the
	 * RecordService it currently returns.
	 */
	private RecordService getSettingStore() {
		return ChatDataManager.getInstance().getRecordService();
	}
}
