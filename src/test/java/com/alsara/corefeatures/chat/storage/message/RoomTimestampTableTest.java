/*
 * Tests RoomTimestampTable, which stores sort keys of room type, room id and timestamp per user
 * and returns them from loadAll. The expected lists are ordered, so the assertions also fix the
 * order loadAll gives for these rows. The rows helper flattens each key into "TYPE id timestamp"
 * text, so a whole list is compared in one assertion.
 */
package com.alsara.corefeatures.chat.storage.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.model.message.ChatType;
import com.google.common.collect.ImmutableList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The chat list's room timestamps are kept in a per-user SQLite table and read back as sort keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomTimestampTableTest {

    private static final long USER = 42L;

    private final RoomTimestampTable table =
            new RoomTimestampTable(new SqliteDatabase(), "im", "room_timestamp");

    @Test
    public void storedRoomsAreReadBack() {
        table.insertAll(USER, ImmutableList.of(
                new SortKey(ChatType.GROUP_CHAT, 100L, 5000L),
                new SortKey(ChatType.PRIVATE_CHAT, 200L, 6000L)));

        assertEquals(ImmutableList.of("GROUP_CHAT 100 5000", "PRIVATE_CHAT 200 6000"),
                rows(table.loadAll(USER)));
        // A user with no rows gets an empty list.
        assertEquals(ImmutableList.of(), rows(table.loadAll(USER + 1)));
    }

    @Test
    public void insertReplacesTheRoomsRowAndDeleteTakesOnlyTheGivenTypes() {
        // Room 200 is written as PRIVATE_CHAT at 6000, then as GROUP_CHAT at 6500, then as
        // PRIVATE_CHAT again at 7000. Only two rows remain, so a row is identified by type and
        // room id together, and the later insert replaces the 6000 timestamp.
        table.insert(USER, new SortKey(ChatType.PRIVATE_CHAT, 200L, 6000L));
        table.insert(USER, new SortKey(ChatType.GROUP_CHAT, 200L, 6500L));
        table.insert(USER, new SortKey(ChatType.PRIVATE_CHAT, 200L, 7000L));
        assertEquals(ImmutableList.of("GROUP_CHAT 200 6500", "PRIVATE_CHAT 200 7000"),
                rows(table.loadAll(USER)));

        // SECURED_PRIVATE_CHAT has no rows here. Only the PRIVATE_CHAT row goes, while the
        // GROUP_CHAT row for the same room stays.
        table.deleteRoomTypes(USER, EnumSet.of(ChatType.PRIVATE_CHAT, ChatType.SECURED_PRIVATE_CHAT));
        assertEquals(ImmutableList.of("GROUP_CHAT 200 6500"), rows(table.loadAll(USER)));
    }

    private static List<String> rows(List<SortKey> keys) {
        List<String> rows = new ArrayList<>();
        for (SortKey key : keys) {
            rows.add(key.getRoomType() + " " + key.getRoomId() + " " + key.getTimestamp());
        }
        return rows;
    }
}
