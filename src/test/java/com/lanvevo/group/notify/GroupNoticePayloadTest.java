/*
 * Builds each notice's payload with GroupNotifyDispatcher.toPayload and decodes its text with the
 * matching codec. The tests check kicked-out members with and without nicknames, a rename's name
 * and group type, and the order of a mute list. One case decodes a hand-written payload that has
 * no group type, to show that it reads as a normal group.
 */
package com.lanvevo.group.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alsara.corefeatures.model.Contact;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.GroupNameChangedEvent;
import com.alsara.corefeatures.notice.event.MemberKickedOutEvent;
import com.alsara.corefeatures.notice.event.MuteUsersEvent;
import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A group's system notices (kicked out, renamed, members muted) are stored in the chat as the
 * payload GroupNotifyDispatcher builds; each notice's codec reads that payload back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupNoticePayloadTest {

    @Before
    public void registerJsonFactory() {
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    @Test
    public void kickedOutNoticeKeepsMembersTheirRemarksAndTheGroupType() throws Exception {
        // One member has a nickname and one has none, so that both Optional states go through the
        // round trip; the channel type shows that the group type survives as well.
        JsonObject payload = GroupNotifyDispatcher.toPayload(new MemberKickedOutEvent(ImmutableList.of(
                new Contact(1L, Optional.of("Ann")), new Contact(2L, Optional.<String>absent())),
                GroupType.CHANNEL_GROUP));

        // The payload's "tp" holds the value of the system message type, read with ModelReader
        // before any decoding.
        assertEquals(SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP.getValue(), ModelReader.getInt(payload, "tp"));
        // decode takes the payload's text rather than the JsonObject, so the round trip goes
        // through serialisation.
        MemberKickedOutEvent back = MemberKickedOutCodec.decode(payload.toString());
        assertEquals(GroupType.CHANNEL_GROUP, back.getGroup());
        List<Contact> members = back.getMembers();
        assertEquals(2, members.size());
        assertEquals(1L, members.get(0).getUserId());
        assertEquals("Ann", members.get(0).getNickname().get());
        assertEquals(2L, members.get(1).getUserId());
        // An absent nickname must come back absent; Optional.of("") would count as present and
        // fail here.
        assertFalse(members.get(1).getNickname().isPresent());
    }

    @Test
    public void renameNoticeKeepsNameAndTypeAndAnOldPayloadReadsAsNormalGroup() throws Exception {
        JsonObject payload = GroupNotifyDispatcher.toPayload(
                new GroupNameChangedEvent("Weekend", GroupType.DISCUSS_GROUP));

        GroupNameChangedEvent back = GroupNameCodec.decode(payload.toString());
        assertEquals("Weekend", back.getGroupName());
        assertEquals(GroupType.DISCUSS_GROUP, back.getGroup());
        // A payload with only "new_group_name" and no type key reads as NORMAL_GROUP.
        assertEquals(GroupType.NORMAL_GROUP, GroupNameCodec.decode("{\"new_group_name\":\"Old\"}").getGroup());
    }

    @Test
    public void muteNoticeKeepsTheMutedUsersInOrder() throws Exception {
        // The ids 9 then 4 are deliberately unsorted, so a decode that sorted or reordered them
        // would fail the equality check.
        JsonObject payload = GroupNotifyDispatcher.toPayload(new MuteUsersEvent(ImmutableList.of(9L, 4L)));

        assertEquals(ImmutableList.of(9L, 4L), MuteUserCodec.decode(payload.toString()).getUserIds());
    }
}
