/*
 * Exercises LongTable against a real SQLite database under Robolectric. The tests check that a put
 * on an existing key overwrites it, and that reads are scoped to one user id. They also check that
 * putAllIfAbsent skips stored keys while putAll overwrites them, and that getAll and removeAll act
 * only on the keys they are given.
 */
package com.alsara.lib.behind.client.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Per-user key/value storage of lib (KeyValueTable, here as LongTable) over real SQLite: each user
 * id gets its own table, made on first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueTableTest {

    private static final long USER = 11L;
    private static final long OTHER_USER = 12L;

    /**
     * JUnit builds a new test object for each test method, so each test gets its own LongTable
     * instance.
     */
    private final LongTable table = new LongTable(new SqliteDatabase(), "im", "read_cursor");

    @Test
    public void valuesPutForAUserAreReadBackForThatUserOnly() {
        table.put(USER, 5L, 500L);
        table.put(USER, 6L, 600L);
        // A second put on key 5 replaces 500 with 501 instead of adding a row, so getEntries holds
        // two entries, not three.
        table.put(USER, 5L, 501L);

        assertEquals(501L, (long) table.get(USER, 5L).get());
        assertEquals(ImmutableMap.of(5L, 501L, 6L, 600L), table.getEntries(USER));
        // OTHER_USER never wrote anything, so key 5 under that id reads back as absent.
        assertFalse(table.get(OTHER_USER, 5L).isPresent());
    }

    @Test
    public void putIfAbsentKeepsStoredValuesWhilePutAllReplacesThem() {
        table.put(USER, 1L, 10L);

        // Key 1 already holds 10, so its 99 is dropped and only the new key 2 is written.
        table.putAllIfAbsent(USER, ImmutableMap.of(1L, 99L, 2L, 20L));
        assertEquals(ImmutableMap.of(1L, 10L, 2L, 20L), table.getEntries(USER));

        table.putAll(USER, ImmutableMap.of(1L, 11L, 2L, 21L));
        assertEquals(ImmutableMap.of(1L, 11L, 2L, 21L), table.getEntries(USER));
    }

    @Test
    public void getAllAndRemoveAllTouchOnlyTheNamedKeys() {
        table.putAll(USER, ImmutableMap.of(1L, 10L, 2L, 20L, 3L, 30L));

        // Key 4 was never stored, so it is simply missing from the result rather than mapped to a
        // null value.
        assertEquals(ImmutableMap.of(1L, 10L), table.getAll(USER, ImmutableList.of(1L, 4L)));

        // Keys 1 and 3 go and key 2 stays, which getEntries confirms.
        table.removeAll(USER, ImmutableSet.of(1L, 3L));
        assertEquals(ImmutableMap.of(2L, 20L), table.getEntries(USER));
    }
}
