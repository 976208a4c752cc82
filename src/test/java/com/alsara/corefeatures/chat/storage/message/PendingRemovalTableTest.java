/*
 * Checks that PendingRemovalTable keys its rows by message and removal reason. Two removals of one
 * message under different reasons are both kept, and deleting one reason leaves the other row in
 * place.
 */
package com.alsara.corefeatures.chat.storage.message;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.corefeatures.chat.timedevent.MessageEvent;
import com.alsara.corefeatures.model.message.RemovalReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Removals waiting to be sent are kept per message and reason, each deleted on its own answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendingRemovalTableTest {

    @Test
    public void aMessageRevokedThenRemovedKeepsBothRemovals() {
        PendingRemovalTable table = new PendingRemovalTable(new SqliteDatabase(), "im", "remove_packet");
        table.insert(42L, new MessageEvent(1, 200L, "m1", 7L, RemovalReason.REVOKE));
        table.insert(42L, new MessageEvent(1, 200L, "m1", 7L, RemovalReason.REMOVE_BY_MYSELF));
        // The two inserts share owner, message "m1" and every other field except the reason, yet
        // both rows are kept.
        assertEquals(2, table.loadAll(42L).size());

        table.delete(42L, "m1", RemovalReason.REVOKE);
        List<MessageEvent> left = table.loadAll(42L);
        assertEquals(1, left.size());
        // getPayload carries the reason, so the row that remains is the REMOVE_BY_MYSELF one.
        assertEquals(RemovalReason.REMOVE_BY_MYSELF, left.get(0).getPayload());
    }
}
