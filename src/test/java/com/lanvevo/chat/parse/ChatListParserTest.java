/*
 * Parses JSON strings with ModelFactory once the JSON factory is installed, passes each bundle to
 * ChatListParser.parseItems and checks the resulting ChatRoomDetail list. One test covers a reply
 * without the list. A second covers a full room record, and a third covers a record with most keys
 * absent plus a list entry that is not an object.
 */
package com.lanvevo.chat.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.chat.room.model.ChatRoomOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The group chat list from the server ("gmrich") becomes room details with their unread counts;
 * each room record goes through GroupChatParser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListParserTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    private static List<ChatRoomDetail> parse(String json) {
        return ChatListParser.parseItems(ModelFactory.parseBundle(json));
    }

    @Test
    public void responseWithoutListGivesNoRooms() {
        // Without the "gmrich" key the result is an empty list, not an error.
        assertTrue(parse("{\"other\":{}}").isEmpty());
    }

    @Test
    public void roomRecordCarriesCountsSettingsAndMembersSortedByJoinTime() {
        // Each outer "ich" entry holds the unread count "cs" and the room record under an inner
        // "ich". The count 4 comes back as the detail's optional id.
        ChatRoomDetail detail = parse("{\"gmrich\":{\"ich\":[{\"cs\":4,\"ich\":{\"rid\":11,\"rn\":\"Team\","
                + "\"rtp\":2,\"mu\":1000,\"ij\":1,\"erma\":0,\"ermarm\":1,\"jml\":["
                + "{\"uid\":1,\"tp\":0,\"jrtms\":300},{\"uid\":2,\"tp\":0,\"jrtms\":100}]}}]}}").get(0);
        ChatRoomOptions room = detail.getRoom();

        assertEquals(4L, (long) detail.getOptionalId().get());
        assertEquals("Team", room.getName().get());
        assertEquals(GroupType.CHANNEL_GROUP, room.getPrivacy());
        assertEquals(SendLimit.ONE_THOUSAND, room.getRole().get());
        assertTrue(room.getArchived().get());
        assertFalse(room.getHidden().get());
        assertTrue(room.getAllMuted().get());
        // Members arrive with join times 300 then 100 and come back as sequences 100 then 300, so
        // they are ordered by ascending join time.
        List<SequencedItem> members = room.getMembers().get();
        assertEquals(100L, members.get(0).getSequence());
        assertEquals(300L, members.get(1).getSequence());
    }

    @Test
    public void absentKeysReadAsDefaultsAndABrokenEntryIsSkipped() {
        // The bare 7 in the list is skipped, leaving one room. With only rid given, the role,
        // archived, all-muted and members values are absent and privacy reads NORMAL_GROUP. The
        // hidden, archived2 and locked flags read true.
        List<ChatRoomDetail> rooms = parse("{\"gmrich\":{\"ich\":[7,{\"ich\":{\"rid\":12}}]}}");

        assertEquals(1, rooms.size());
        ChatRoomDetail detail = rooms.get(0);
        ChatRoomOptions room = detail.getRoom();
        assertFalse(detail.getOptionalId().isPresent());
        assertEquals(GroupType.NORMAL_GROUP, room.getPrivacy());
        assertFalse(room.getRole().isPresent());
        assertFalse(room.getArchived().isPresent());
        assertFalse(room.getAllMuted().isPresent());
        assertFalse(room.getMembers().isPresent());
        assertTrue(room.getHidden().get());
        assertTrue(room.getArchived2().get());
        assertTrue(room.getLocked().get());
    }
}
