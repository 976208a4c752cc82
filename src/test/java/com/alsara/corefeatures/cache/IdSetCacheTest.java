/*
 * Tests an IdSetCache bound to owner 7 over a LongValueTable on an in-memory database. Separate
 * cache instances share that table, so one cache's writes show in another only after it loads
 * again.
 */
package com.alsara.corefeatures.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.lib.behind.client.sqlite.LongValueTable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An owner's id set is kept in memory and written through to its SQLite table, so a cache that
 * loads later from the same table sees the same ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdSetCacheTest {

    /**
     * JUnit builds a new test object for each test, so each test starts with a fresh, empty
     * database.
     */
    private final LongValueTable table = new LongValueTable(new SqliteDatabase(), "im", "ids");

    private IdSetCache newCache() {
        return new IdSetCache(table) {
            @Override
            protected long getOwnerId() {
                // Both caches in a test use the same owner, so they read and write the same rows.
                return 7L;
            }
        };
    }

    @Test
    public void idsAddedAreKeptAndLoadedBack() {
        IdSetCache cache = newCache();
        cache.addId(11L);
        cache.addId(12L);
        cache.removeId(11L);

        // A new cache sees only what reached the table, which proves that add and remove write
        // through.
        IdSetCache reloaded = newCache();
        assertEquals(ImmutableSet.of(12L), reloaded.getIds());
        assertTrue(reloaded.contains(12L));
        assertFalse(reloaded.contains(11L));
    }

    @Test
    public void replaceAllDropsEarlierIdsAndClearReloadsFromTheTable() {
        IdSetCache cache = newCache();
        cache.addId(1L);
        cache.replaceAll(ImmutableList.of(2L, 3L));
        assertEquals(ImmutableSet.of(2L, 3L), cache.getIds());

        newCache().addId(4L);
        // The first cache holds its ids in memory and does not see rows another cache added.
        assertFalse(cache.contains(4L));
        cache.clear();
        // clear drops the in-memory copy and reloads from the table rather than deleting rows, so
        // it picks up 4 beside 2 and 3.
        assertEquals(ImmutableSet.of(2L, 3L, 4L), cache.getIds());
    }
}
