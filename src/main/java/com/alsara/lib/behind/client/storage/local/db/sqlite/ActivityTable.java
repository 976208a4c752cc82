package com.alsara.lib.behind.client.storage.local.db.sqlite;

import com.alsara.lib.behind.client.sqlite.LongTable;
import com.alsara.lib.behind.client.sqlite.SqlDatabase;

/**
 * Per-user table of activity times (milliseconds) by user id, beside the last-active and
 * audio-mute tables.
 */
public final class ActivityTable extends LongTable {

    public ActivityTable(SqlDatabase db, String name, String suffix) {
        super(db, name, suffix);
    }
}
