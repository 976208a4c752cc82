/*
 * Builds sync requests from GroupSnapshot values with SyncPayloadBuilder.buildSyncRequest and
 * inspects the result with ModelReader. One test gives one record per list and checks that each
 * lands in its own section under "data" with its id and cursor. The other gives empty lists and
 * checks which sections come out empty and which still carry a zero "cs". The helpers fix every
 * other snapshot field, so only the four lists vary.
 */
package com.lanvevo.sync.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.remote.api.chat.model.record.ChannelRef;
import com.alsara.corefeatures.remote.api.chat.model.record.ClosedRecord;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageRef;
import com.alsara.corefeatures.remote.api.chat.model.record.OpenRecord;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.network.api.chat.model.entity.group.GroupSnapshot;
import com.lanvevo.core.network.api.chat.model.entity.group.MessageSyncInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The full sync asks the server for what changed since the client's cursors: one cursor per group
 * chat, private chat, secured chat and tagged channel, plus the section sequences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncPayloadBuilderTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    /**
     * Fixes uid 7 and "device-uuid", zeros for the eight longs, an absent optional, an empty
     * MessageRef list and a final zero, so a test chooses only the group, private, secured and tag
     * lists.
     */
    private static GroupSnapshot snapshot(ImmutableList<ClosedRecord> groups, ImmutableList<OpenRecord> privates,
                                          ImmutableList<MessageSyncInfo> secured, ImmutableList<ChannelRef> tags) {
        return new GroupSnapshot(7L, "device-uuid", groups, privates, secured, tags,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, Optional.<Long>absent(), ImmutableList.<MessageRef>of(), 0L);
    }

    /**
     * Reads the first object of a section's "cvs" array, so it expects the section to hold at
     * least one entry there.
     */
    private static JsonObject first(JsonObject data, String section) {
        return ModelReader.getBundleArray(ModelReader.getBundle(data, section), "cvs").getObject(0);
    }

    @Test
    public void eachChatCursorGoesToItsSectionKeyedByRoomOrUser() {
        // Ids 11, 22, 33 and 44 and cursors 500 to 800 are all different, so a record that ends up
        // in the wrong section or under the wrong key fails an assertion.
        JsonObject request = new SyncPayloadBuilder().buildSyncRequest(snapshot(
                ImmutableList.of(new ClosedRecord(11L, 500L, 0L, 0L, 0L)),
                ImmutableList.of(new OpenRecord(22L, 600L, 0L, 0L, 0L)),
                ImmutableList.of(new MessageSyncInfo(33L, 700L, 0L)),
                ImmutableList.of(new ChannelRef(44L, 800L))));
        JsonObject data = ModelReader.getBundle(request, "data");

        // The uid and device id sit at the top level of the request, beside "data" rather than
        // inside it.
        assertEquals(7L, ModelReader.getLong(request, "msuid"));
        assertEquals("device-uuid", ModelReader.getString(request, "uuid"));
        assertEquals(11L, ModelReader.getLong(first(data, "rmsg"), "rid"));
        assertEquals(500L, ModelReader.getLong(first(data, "rmsg"), "cs"));
        // Only the presence of "cvstp" beside "cvs" in the "rmsg" section is checked, not its
        // value.
        assertTrue(ModelReader.getBundle(data, "rmsg").has("cvstp"));
        // Private chat entries are keyed by "uid" where group entries use "rid".
        assertEquals(22L, ModelReader.getLong(first(data, "pmsg"), "uid"));
        assertEquals(600L, ModelReader.getLong(first(data, "pmsg"), "cs"));
        assertEquals(33L, ModelReader.getLong(first(data, "srmsg"), "rid"));
        // Secured chat entries carry "rid" but no "tp".
        assertFalse(first(data, "srmsg").has("tp"));
        // Tagged channels sit in an "ich" array under "rmmich" instead of "cvs", which is why
        // first() is not used here.
        JsonObject tag = ModelReader.getBundleArray(ModelReader.getBundle(data, "rmmich"), "ich").getObject(0);
        assertEquals(44L, ModelReader.getLong(tag, "rid"));
        assertEquals(800L, ModelReader.getLong(tag, "cs"));
    }

    @Test
    public void firstSyncSendsEmptySectionsAndZeroOnlyWhereTheServerNeedsIt() {
        // With all four lists empty, no record reaches any section.
        ImmutableList<ClosedRecord> none = ImmutableList.of();
        JsonObject data = ModelReader.getBundle(new SyncPayloadBuilder().buildSyncRequest(snapshot(none,
                ImmutableList.<OpenRecord>of(), ImmutableList.<MessageSyncInfo>of(),
                ImmutableList.<ChannelRef>of())), "data");

        // Each of these nine sections must be present as an object with no keys at all; the
        // section name is the assertion message, so a failure names it.
        for (String section : new String[]{"rmsg", "pmsg", "srmsg", "rmmich", "pdmsg", "mcc", "omcc", "dmc", "srich"}) {
            assertFalse(section, ModelReader.getBundle(data, section).keys().hasNext());
        }
        // These four sections must each still hold a "cs" of 0 even when there is nothing to sync.
        for (String section : new String[]{"rich", "uich", "acich", "msich"}) {
            assertEquals(section, 0L, ModelReader.getLong(ModelReader.getBundle(data, section), "cs"));
        }
    }
}
