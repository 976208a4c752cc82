/*
 * Builds a SqliteDatabase with a registry table, one empty private message table and one empty
 * group message table. It then runs two migrations in order and reads the stored version after
 * each.
 */
package com.lanvevo.db.migration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pending-queue index steps of an upgrade run through when a chat's message table is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendingQueueMigrationTest {

    @Test
    public void anUpgradeWithEmptyChatTablesReachesItsVersion() {
        final SqliteDatabase db = new SqliteDatabase();
        db.execute("CREATE TABLE `metoo_registry` (`key` INTEGER PRIMARY KEY, `value` TEXT)");
        db.execute("CREATE TABLE `metoo_private_chat_message_7` (`user_id` INTEGER, `cursor` INTEGER)");
        db.execute("CREATE TABLE `metoo_group_chat_message_7_9` (`user_id` INTEGER, `cursor` INTEGER)");

        // The version is read from the registry row with key 0: 10 after PendingQueueMigration,
        // and 11 once TextMessageIndexMigration has followed it.
        new PendingQueueMigration(db).migrate();
        assertEquals("10", db.queryValue("SELECT `value` FROM `metoo_registry` WHERE `key` = 0"));
        new TextMessageIndexMigration(db).migrate();
        assertEquals("11", db.queryValue("SELECT `value` FROM `metoo_registry` WHERE `key` = 0"));
    }
}
