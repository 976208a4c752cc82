/*
 * Singleton holder that builds one RedPacketThemeTable on the inherited database and the "metoo"
 * table name, and returns that table from getSettingsStore.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.chat.storage.message.RedPacketThemeTable;
import com.alsara.lib.behind.client.holder.HolderBase;

public final class SettingsCache extends HolderBase {

    private final RedPacketThemeTable settingsStore;

    private SettingsCache() {
        // No name string is passed here; the table is built from just the database and the table
        // name.
        settingsStore = new RedPacketThemeTable(getDatabase(), getTableName());
    }

    public static SettingsCache getInstance() {
        return SettingsCacheHolder.instance;
    }

    public RedPacketThemeTable getSettingsStore() {
        return settingsStore;
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    private static class SettingsCacheHolder {
        private static final SettingsCache instance = new SettingsCache();
    }
}
