/*
 * Singleton that adds three stores to AppSettingTables: a LongValueTable, an IntegerTable and an
 * ActivityTable. All three share the inherited database and the "metoo" table name, and each is
 * told apart by its own name string. Instead of overriding clear, this class overrides
 * ensureCreated, which runs the inherited step and then calls clearKnown on each store.
 */
package com.lanvevo.cache.secured;

import com.alsara.corefeatures.cache.table.AppSettingTables;
import com.alsara.lib.behind.client.sqlite.IntegerTable;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.alsara.lib.behind.client.storage.local.db.sqlite.ActivityTable;

/**
 * A singleton holding last active times, activity times and the group audio mute settings.
 */
public final class UserActivityCache extends AppSettingTables {

    private final LongValueTable lastActiveStore;
    private final IntegerTable audioMuteStore;
    private final ActivityTable activityStore;

    private UserActivityCache() {
        lastActiveStore = new LongValueTable(getDatabase(), getTableName(), "last_active_time_invisible_user");
        audioMuteStore = new IntegerTable(getDatabase(), getTableName(), "group_audio_chat_mute_setting");
        activityStore = new ActivityTable(getDatabase(), getTableName(), "user_activity_time");
    }

    public static UserActivityCache getInstance() {
        return UserActivityCacheHolder.instance;
    }

    public IntegerTable getAudioMuteStore() {
        return audioMuteStore;
    }

    public ActivityTable getActivityStore() {
        return activityStore;
    }

    public LongValueTable getLastActiveStore() {
        return lastActiveStore;
    }

    /**
     * The inherited ensureCreated runs before the three stores are touched. A store added to this
     * class needs its own clearKnown call here to be handled the same way.
     */
    @Override
    public void ensureCreated() {
        super.ensureCreated();
        lastActiveStore.clearKnown();
        audioMuteStore.clearKnown();
        activityStore.clearKnown();
    }

    @Override
    protected String getTableName() {
        return "metoo";
    }

    public static final class UserActivityCacheHolder {
        private static final UserActivityCache instance = new UserActivityCache();
    }
}
