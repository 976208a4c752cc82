/*
 * Exercises GroupChatMessageDao on Robolectric's SQLite. The tests store messages per owner and
 * group, find them by uuid or by cursor, soft-delete them, bulk-save without overwriting rows
 * already present, and promote statuses to READ up to a cursor. Every call passes OWNER and GROUP,
 * and one lookup under a different group shows that rows are scoped by group. The @Before hook
 * installs the UrlProcessor before any insert, and the stored content carries a quote and braces
 * so that the encode-on-write and decode-on-read pair is exercised.
 */
package com.alsara.corefeatures.chat.storage.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.SqliteDatabase;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.provider.ServiceProvider;
import com.alsara.lib.behind.client.request.UrlProcessor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A group chat's messages are stored in its SQLite table and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatMessageDaoTest {

    private static final long OWNER = 42L;
    /**
     * GROUP + 1 is used later as a group that holds no rows.
     */
    private static final long GROUP = 9L;

    /**
     * JUnit creates a new test instance for every test method, so each test works with its own DAO
     * object.
     */
    private final GroupChatMessageDao dao = new GroupChatMessageDao(new SqliteDatabase(), "im");

    /**
     * The app's UrlProcessor (not in the tree) escapes text written into SQL literals and decodes
     * it when read; here it URL-encodes and decodes.
     */
    @Before
    public void registerUrlProcessor() {
        // Uses URLEncoder to encode and URLDecoder to decode, both in UTF-8, so text encoded on
        // write decodes back to exactly the same string.
        final UrlProcessor urls = new UrlProcessor() {
            @Override
            public String decode(String text) {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            }

            @Override
            public String encode(String text) {
                return URLEncoder.encode(text, StandardCharsets.UTF_8);
            }
        };
        // ServiceProvider is an interface, so a dynamic proxy answers createUrlProcessor with the
        // processor above and every other method with null.
        new ServiceAccessor() {
        }.dispatch((ServiceProvider) Proxy.newProxyInstance(ServiceProvider.class.getClassLoader(),
                new Class<?>[]{ServiceProvider.class},
                (proxy, method, args) -> "createUrlProcessor".equals(method.getName()) ? urls : null));
    }

    private static CallRecordDetail message(String uuid, String content, long cursor,
                                            MessageDirection direction, MessageStatus status) {
        // Sets the fields the tests read back: uuid, content, type TEXT, cursor, an end time of
        // 1000 plus the cursor, direction, status, user 77 and group type CHANNEL_GROUP. The
        // remaining fields are empty, zero or false.
        return new CallRecordDetail(uuid, content, ContentType.TEXT.getValue(), cursor, 1000L + cursor,
                direction.getValue(), status, "", "", 77L, "", "", 0, false, 0L, "", "", false, "", "",
                "", "", GroupType.CHANNEL_GROUP, "", 0);
    }

    @Test
    public void storedMessageIsFoundByUuidAndByCursor() {
        // The content has an apostrophe and JSON quotes, so it must pass through the
        // UrlProcessor's encoding and decoding to come back intact.
        dao.insertOrReplace(OWNER, GROUP,
                message("m-1", "it's {\"t\":\"hi\"}", 5L, MessageDirection.IN, MessageStatus.SERVER_RECEIVED));

        CallRecordDetail read = dao.findByUuid(OWNER, GROUP, "m-1").get();
        // getTitle returns the stored content.
        assertEquals("it's {\"t\":\"hi\"}", read.getTitle());
        assertEquals(ContentType.TEXT.getValue(), read.getType());
        assertEquals(5L, read.getCursor());
        // 1005 is 1000 plus cursor 5, as built by the message helper.
        assertEquals(1005L, read.getEndTime());
        assertEquals(MessageDirection.IN.getValue(), read.getDirection());
        assertEquals(MessageStatus.SERVER_RECEIVED, read.getMessageStatus());
        assertEquals(77L, read.getUserId());
        assertEquals(GroupType.CHANNEL_GROUP, read.getGroup());
        assertEquals("m-1", dao.findByCursor(OWNER, GROUP, 5L).get().getUuid());
        // The same owner and uuid under group GROUP + 1 find nothing.
        assertFalse(dao.findByUuid(OWNER, GROUP + 1, "m-1").isPresent());
    }

    @Test
    public void softDeletedMessageIsHiddenAndSyncDoesNotOverwriteStoredOnes() {
        dao.insertOrReplace(OWNER, GROUP, message("m-1", "first", 5L, MessageDirection.IN, MessageStatus.READ));
        // m-1 comes again with new content, next to the new m-2. The assertions below show that
        // m-1 keeps "first", so saveGroups adds rows it lacks and leaves existing rows alone.
        dao.saveGroups(OWNER, ImmutableMap.of(GROUP, ImmutableList.of(
                message("m-1", "again", 5L, MessageDirection.IN, MessageStatus.READ),
                message("m-2", "second", 6L, MessageDirection.IN, MessageStatus.READ))));
        assertEquals("first", dao.findByUuid(OWNER, GROUP, "m-1").get().getTitle());
        assertEquals("second", dao.findByCursor(OWNER, GROUP, 6L).get().getTitle());

        // After this call the uuid and cursor lookups stop returning m-1, while containsText still
        // answers true for it.
        dao.markDeletedByUuid(OWNER, GROUP, "m-1");
        assertFalse(dao.findByUuid(OWNER, GROUP, "m-1").isPresent());
        assertFalse(dao.findByCursor(OWNER, GROUP, 5L).isPresent());
        assertTrue(dao.containsText(OWNER, GROUP, "m-1"));
        assertFalse(dao.containsText(OWNER, GROUP, "m-2"));
    }

    @Test
    public void markReadBeforePromotesOnlyReceivedMessagesOfThatDirectionUpToTheCursor() {
        // Four messages with cursors 1 to 4 mix direction and status, so each condition of
        // markReadBefore has its own row.
        dao.replaceAll(OWNER, GROUP, ImmutableList.of(
                message("in-1", "a", 1L, MessageDirection.IN, MessageStatus.SERVER_RECEIVED),
                message("out-2", "b", 2L, MessageDirection.OUT, MessageStatus.SERVER_RECEIVED),
                message("in-3", "c", 3L, MessageDirection.IN, MessageStatus.FAILED),
                message("in-4", "d", 4L, MessageDirection.IN, MessageStatus.SERVER_RECEIVED)));

        // Only IN messages with a cursor up to 3 and status SERVER_RECEIVED should become READ.
        dao.markReadBefore(OWNER, GROUP, 3L, MessageDirection.IN);

        // in-1 meets all three conditions. out-2 has the other direction, in-3 is FAILED, and in-4
        // lies past cursor 3, so those three keep their status.
        assertEquals(MessageStatus.READ, dao.getStatus(OWNER, GROUP, "in-1"));
        assertEquals(MessageStatus.SERVER_RECEIVED, dao.getStatus(OWNER, GROUP, "out-2"));
        assertEquals(MessageStatus.FAILED, dao.getStatus(OWNER, GROUP, "in-3"));
        assertEquals(MessageStatus.SERVER_RECEIVED, dao.getStatus(OWNER, GROUP, "in-4"));
        // in-4 is the only row with a cursor above 3, hence the count of 1.
        assertEquals(1, dao.countIncomingAfter(OWNER, GROUP, 3L));
    }
}
