package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.widget.SearchBar;
import com.google.common.collect.ImmutableList;
import com.dorlavo.im.widget.popup.ListItem;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Job 4 from the app's start: A (Ann) is signed up through the app's screens; B (Bob) is another
 * phone. B's text reaches A's store and A's chat with B, whose opening sends B the read receipt;
 * A's empty send is refused by the input's own check; A's "hello" shows in the chat, is stored as
 * A's outgoing message, reaches B's phone, is marked sent when the server's SCF comes back and is
 * in the chat record search's index (the search screen finds no unknown word), is copied through
 * its row's long-press menu, and A's recall of
 * it reaches B and takes it from A's store.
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
        // Opening the chat with B's message sends B the read receipt.
        JsonObject receipt = bob.next("RCF", 5000);
        assertEquals(ann, ModelReader.getLong(receipt, "msuid"));
        assertTrue(receipt.toString().contains(uuid));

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
        assertEquals(MessageDirection.OUT, find(stored(bob.uid), "hello").getDirection());

        // B's phone gets "hello" from A; A's message shows as sent once the server's SCF is back.
        JsonObject got = bob.next("TM", 5000);
        assertEquals(ann, ModelReader.getLong(got, "msuid"));
        assertTrue(got.toString().contains("hello"));
        await(() -> find(stored(bob.uid), "hello").getStatus() == MessageStatus.SERVER_RECEIVED, 5000);

        // Chat record search (the chat's search entry): a word in no message finds nothing.
        chat.searchMessage();
        SearchChatRecordActivity search = next(SearchChatRecordActivity.class, 5000);
        final EditText keyword = ((SearchBar) search.findViewById(R.id.slSearchBar)).getEditTextView();
        keyword.setText("zebra");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final View empty = search.findViewById(R.id.evView);
        final RecyclerView results = ((View) empty.getParent()).findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
        // A's sent text is in the chat record search's index, under the cursor the server's SCF gave it.
        assertEquals(ImmutableList.of(ModelReader.getLong(got, "mscs")), ChatMessageFacade.getInstance().searchMessageIds(bob.uid, "hello"));

        // The long-press menu of a row: Copy puts the text on the clipboard.
        menu(chat, "hello", R.string.copy);
        assertEquals("hello", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().trim());
        // A recalls "hello" (the row menu's REVOKE entry): B's phone gets the recall.
        final String helloId = find(stored(bob.uid), "hello").getUniqueId();
        for (ChatMessage row : chat.messageAdapter.getMessages()) {
            if ("hello".equals(row.getGameContent())) {
                chat.revokeMessage(row);
            }
        }
        JsonObject recall = bob.next("DLM", 5000);
        assertEquals(ann, ModelReader.getLong(recall, "msuid"));
        assertTrue(recall.toString().contains(helloId));
        await(() -> find(stored(bob.uid), "hello") == null, 5000);
        bob.close();
    }

    /** Long-presses the row showing text, as a finger on its bubble does, and taps the menu entry. */
    private static void menu(PersonalChatActivity chat, String text, int entry) {
        final ListView list = chat.getChatListView();
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            if (text.equals(((BaseChatRow) chat.messageAdapter.getItem(i)).getMessage().getGameContent())) {
                assertTrue(((ChatMessageViewHolder) chat.messageAdapter.getView(i, null, list).getTag()).getMenuView().performLongClick());
            }
        }
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < items.getCount(); i++) {
            if (chat.getString(entry).equals(((ListItem) items.getItemAtPosition(i)).getText())) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<PrivateChatMessage> stored(long peer) {
        return ChatMessageFacade.getInstance().loadMessages(peer, null, 60);
    }

    private static PrivateChatMessage find(List<PrivateChatMessage> messages, String text) {
        for (PrivateChatMessage message : messages) {
            if (message.getContent() instanceof TextContent && text.equals(((TextContent) message.getContent()).getText())) {
                return message;
            }
        }
        return null;
    }

    private static List<String> texts(PersonalChatActivity chat) {
        final List<String> texts = new ArrayList<>();
        for (ChatMessage message : chat.messageAdapter.getMessages()) {
            texts.add(message.getGameContent());
        }
        return texts;
    }
}
