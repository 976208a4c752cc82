/*
 * Stores a single ExtraInfo default under a fixed key in a ValueCache. setDefault clears the cache
 * before each store, so getDefault sees only the latest non-null value.
 */
package com.alsara.lib.behind.client.cache;

import com.alsara.lib.behind.client.api.model.info.ExtraInfo;

public final class OtherSettingCache extends ValueCache<String, ExtraInfo> {
    /**
     * Never reset: after a non-null default, a later setDefault(null) empties the cache but this
     * flag stays true.
     */
    private volatile boolean defaultSet = false;

    public static OtherSettingCache getInstance() {
        return OtherSettingCacheHolder.INSTANCE;
    }

    @Override
    protected ExtraInfo loadValue(String key) {
        // Entries are only put explicitly; nothing is loaded on a miss
        return null;
    }


    public void setDefault(ExtraInfo defaultSetting) {
        clear();

        if (defaultSetting != null) {
            defaultSet = true;
            put("DEFAULT_OTHER_SETTING_KEY", defaultSetting);
        }
    }

    /**
     * On a miss the loader returns null, and Guava's getUnchecked throws rather than returning it.
     */
    public ExtraInfo getDefault() {
        return get("DEFAULT_OTHER_SETTING_KEY");
    }

    public boolean isDefaultSet() {
        return defaultSet;
    }

    /* **************************************************************************
     *   Internal class(es)
     * ***********************************************************************  */
    private static class OtherSettingCacheHolder {
        private static final OtherSettingCache INSTANCE = new OtherSettingCache();
    }
}
