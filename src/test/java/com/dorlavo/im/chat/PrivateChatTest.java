package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Job 4 from the app's start: A (Ann) is signed up through the app's screens; B (Bob) is another
 * phone. B's text reaches A's store and A's chat with B; A's empty send is refused by the input's
 * own check; A's "hello" shows in the chat and is stored as A's outgoing message. (A's socket
 * requests stay unsent: the login reply's session nonce sits under a hidden key, see README.)
 */
public class PrivateChatTest extends AppRun {

    @Test
    public void textWithB() throws Exception {
        start();
        signUp("86", "13800000001", "Ann");
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");

        // B's phone sends "hi Ann" as the app's own request class writes it; the server acks it.
        final String uuid = UUID.randomUUID().toString();
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("hi Ann", null), uuid, null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        JsonObject ack = bob.next("SCF", 5000);
        assertEquals(uuid, ModelReader.getString(ack, "uuid"));
        assertEquals(1, standIn.desk(ChatDesk.class).messages(ann, bob.uid).size());
        await(() -> !stored(bob.uid).isEmpty(), 5000);
        assertEquals(MessageDirection.IN, stored(bob.uid).get(0).getDirection());

        // The chat with B, as B's card's "send message" opens it (INTENT_KEY_USERID).
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();
        await(() -> texts(chat).contains("hi Ann"), 5000);

        // An empty text is not sent.
        final int rows = chat.messageAdapter.getCount();
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        assertEquals(rows, chat.messageAdapter.getCount());

        chat.chatWidget.getEdtMessageContent().setText("hello");
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        assertEquals("", chat.chatWidget.getEdtMessageContent().getText().toString());
        await(() -> texts(chat).contains("hello") && stored(bob.uid).size() == 2, 5000);
        PrivateChatMessage hello = stored(bob.uid).get(0);
        assertEquals("hello", ((TextContent) hello.getContent()).getText());
        assertEquals(MessageDirection.OUT, hello.getDirection());
        bob.close();
    }

    private static List<PrivateChatMessage> stored(long peer) {
        return ChatMessageFacade.getInstance().loadMessages(peer, null, 60);
    }

    private static List<String> texts(PersonalChatActivity chat) {
        final List<String> texts = new ArrayList<>();
        for (ChatMessage message : chat.messageAdapter.getMessages()) {
            texts.add(message.getGameContent());
        }
        return texts;
    }
}
