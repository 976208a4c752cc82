package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.lanvevo.f.sync.GroupAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Job 5, groups, from the app's start: B (another phone) makes "Team" with A (this phone) and C;
 * A's app holds the group under its name and C is told; A's group chat opens on it. A's "hi team"
 * typed in it reaches B's and C's phones.
 */
public class GroupJobTest extends AppRun {

    @Test
    public void groupReachesTheMembersAndTheirMessagesEachOther() throws Exception {
        start();
        signUp("86", "13800000001", "Ann");
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");
        final SecondClient cat = new SecondClient(standIn);
        cat.register("86", "13800000003", "Cat");

        final JsonObject made = bob.http("yxroom/cret", new JsonObject()
                .put("uids", bob.uid + "," + account.uid + "," + cat.uid).put("rn", "Team"));
        assertEquals("0", String.valueOf(made.get("r")));
        final GroupDesk.Group team = standIn.desk(GroupDesk.class).byName("Team");
        assertEquals(3, team.members.size());
        final JsonObject told = cat.next("TM", 5000);
        assertEquals(team.id, ModelReader.getLong(told, "msrid"));
        await(() -> GroupAgent.getInstance().getGroup(team.id).isPresent(), 10000);
        assertEquals("Team", GroupAgent.getInstance().getGroup(team.id).get().getTitle().orNull());

        // A's group chat, as the chats tab opens it (INTENT_KEY_GROUPID).
        final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                        .putExtra("INTENT_KEY_GROUPID", team.id)).setup().get();
        chat.chatWidget.getEdtMessageContent().setText("hi team");
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        await(() -> texts(chat).contains("hi team"), 5000);
        for (SecondClient phone : new SecondClient[] {bob, cat}) {
            final JsonObject got = chatMessage(phone);
            assertNotNull(got);
            assertEquals(account.uid, ModelReader.getLong(got, "msuid"));
            assertTrue(got.toString().contains("hi team"));
        }
        bob.close();
        cat.close();
    }

    /** The next group message the phone gets that is not a group notice (msgtp 5). */
    private static JsonObject chatMessage(SecondClient phone) throws Exception {
        JsonObject m = phone.next("TM", 5000);
        while (m != null && ModelReader.getIntOrZero(m, "msgtp") == 5) {
            m = phone.next("TM", 5000);
        }
        return m;
    }

    private static List<String> texts(GroupChatActivity chat) {
        final List<String> texts = new ArrayList<>();
        for (ChatMessage message : chat.messageAdapter.getMessages()) {
            texts.add(message.getGameContent());
        }
        return texts;
    }
}
