package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.cp.CpChatMessage;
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
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.widget.SearchBar;
import com.google.common.collect.ImmutableList;
import com.dorlavo.im.widget.popup.ListItem;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * From the app's start: A (Ann) is signed up through the app's screens; B (Bob) is another
 * phone. B's text reaches A's store and shows on the chats tab with one unread message; the row
 * opens A's chat with B, which shows it, clears the count and sends B the read receipt;
 * A's empty send is refused by the input's own check; A's "hello" and "second" show in the chat,
 * are stored as A's outgoing messages, reach B's phone in order and are marked sent when the
 * server's SCF comes back; "hello" is in the chat record search's index (the search screen finds no
 * unknown word). Through a row's long-press menu A copies "hello", deletes B's text, recalls
 * "second" (B gets the recall, A's chat shows the notice, whose re-edit puts "second" back in the
 * input) and forwards "hello" to the contact C,
 * picked on the forward screen, whose phone gets it.
 */
public class PrivateChatTest extends AppRun {

    @Test
    public void textWithB() throws Exception {
        start();
        final ChatConversationListActivity chats = (ChatConversationListActivity) tab(signUp("86", "13800000001", "Ann"), MainTabActivity.TAB_CHAT);
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");

        // B's phone sends "hi Ann" as the app's own request class writes it; the server acks it.
        final String uuid = UUID.randomUUID().toString();
        final long sentAt = System.currentTimeMillis();
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("hi Ann", null), uuid, null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        JsonObject ack = bob.next("SCF", 5000);
        assertEquals(uuid, ModelReader.getString(ack, "uuid"));
        assertEquals(1, standIn.desk(ChatDesk.class).messages(ann, bob.uid).size());
        await(() -> !stored(bob.uid).isEmpty(), 5000);
        assertEquals(MessageDirection.IN, stored(bob.uid).get(0).getDirection());

        // The chats tab shows B's row with one unread message and its text; a tap opens the chat,
        // which shows the text and clears the count.
        final ListView tab = chats.findViewById(R.id.lvMain);
        await(() -> "1".contentEquals(text(row(tab), R.id.tvNewMessageNumber)) && "hi Ann".contentEquals(text(row(tab), R.id.tvGroupMessage)), 5000);
        // Its time is the message's: just now, not 01-01 00:00.
        assertEquals(chats.getString(R.string.time_passed_less_than_a_minute), text(row(tab), R.id.timeText).toString());
        click(row(tab));
        final PersonalChatActivity chat = next(PersonalChatActivity.class, 5000);
        // The message list has room on the screen.
        assertTrue(chat.getChatListView().getHeight() > 150);
        await(() -> texts(chat).contains("hi Ann") && row(tab).findViewById(R.id.tvNewMessageNumber).getVisibility() == View.GONE, 5000);
        // Opening the chat with B's message sends B the read receipt.
        JsonObject receipt = bob.next("RCF", 5000);
        assertEquals(ann, ModelReader.getLong(receipt, "msuid"));
        assertTrue(receipt.toString().contains(uuid));
        // B's bubble shows his words, its time label the message's time (not 12/31 23:59).
        final View hi = rowOf(chat, "hi Ann");
        assertEquals("hi Ann", text(hi, R.id.tvPersonalChatContent).toString().trim());
        final String time = text(hi, R.id.chatRowTimeLabel).toString();
        final SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        assertTrue(time, time.equals(hm.format(sentAt)) || time.equals(hm.format(System.currentTimeMillis())));
        // The date divider above it shows today's date, not 1 January.
        final Calendar today = Calendar.getInstance();
        assertEquals(chat.getString(R.string.date_month_day, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                text(chat.messageAdapter.getView(0, null, chat.getChatListView()), R.id.dateText).toString());

        // An empty text is not sent.
        final int rows = chat.messageAdapter.getCount();
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        assertEquals(rows, chat.messageAdapter.getCount());

        final List<JsonObject> got = new ArrayList<>();
        for (String text : new String[] {"hello", "second"}) {
            chat.chatWidget.getEdtMessageContent().setText(text);
            Thread.sleep(1100);
            click(chat.chatWidget.findViewById(R.id.btnSend));
            assertEquals("", chat.chatWidget.getEdtMessageContent().getText().toString());
            await(() -> texts(chat).contains(text) && find(stored(bob.uid), text) != null, 5000);
            assertEquals(MessageDirection.OUT, find(stored(bob.uid), text).getDirection());
            // B's phone gets each text from A, in order; A's message shows as sent once the server's SCF is back.
            got.add(bob.next("TM", 5000));
            assertEquals(ann, ModelReader.getLong(got.get(got.size() - 1), "msuid"));
            assertTrue(got.get(got.size() - 1).toString().contains(text));
            await(() -> find(stored(bob.uid), text).getStatus() == MessageStatus.SERVER_RECEIVED, 5000);
        }
        // The in-app message bar leaves out A's own text; a message's copy for web plugins names its sender.
        final FrameLayout root = new FrameLayout(chat);
        new ChatBarPresenter(root, null).showPrivateMessage(find(stored(bob.uid), "hello"));
        assertEquals(View.INVISIBLE, root.getChildAt(0).getVisibility());
        assertEquals(bob.uid, CpChatMessage.fromMessage(find(stored(bob.uid), "hi Ann")).getSenderId());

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
        assertEquals(ImmutableList.of(ModelReader.getLong(got.get(0), "mscs")), ChatMessageFacade.getInstance().searchMessageIds(bob.uid, "hello"));

        // The long-press menu of a row: Copy puts the text on the clipboard.
        menu(chat, "hello", R.string.copy);
        assertEquals("hello", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().trim());
        // Delete (B's "hi Ann", confirmed in the dialog) takes it from A's chat and A's store.
        menu(chat, "hi Ann", R.string.delete);
        clickInDialog(chat.getString(R.string.delete));
        await(() -> !texts(chat).contains("hi Ann") && find(stored(bob.uid), "hi Ann") == null, 5000);
        // Revoke recalls "second": B's phone gets the recall, A's chat shows the recall notice.
        final String secondId = find(stored(bob.uid), "second").getUniqueId();
        menu(chat, "second", R.string.revoke);
        JsonObject recall = bob.next("DLM", 5000);
        assertEquals(ann, ModelReader.getLong(recall, "msuid"));
        assertTrue(recall.toString().contains(secondId));
        final String notice = chat.getString(R.string.myself_revoke_system_message);
        await(() -> find(stored(bob.uid), "second") == null && !texts(chat).contains("second")
                && chat.messageAdapter.getMessages().stream().anyMatch(m -> notice.equals(m.getDisplayText())), 5000);
        // The recall row shows the notice and, within two minutes of A's own recall, re-edit; its tap puts "second" back in the input.
        final TextView recalled = withText(rowOf(chat, notice), notice + "," + chat.getString(R.string.re_edit), false);
        assertTrue(recalled != null);
        click(recalled);
        assertEquals("second", chat.chatWidget.getEdtMessageContent().getText().toString());
        // The date divider above the notice row shows the recalled message's date (today), not 1 January.
        View divider = null;
        for (int i = 0; !notice.equals(((BaseChatRow) chat.messageAdapter.getItem(i)).getMessage().getDisplayText()); i++) {
            final View row = chat.messageAdapter.getView(i, null, chat.getChatListView());
            divider = row.findViewById(R.id.dateText) != null ? row : divider;
        }
        assertEquals(chat.getString(R.string.date_month_day, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                text(divider, R.id.dateText).toString());
        // The chats tab's row, refilled after the recall, keeps the last message's time (not 01-01 00:00).
        assertEquals(chats.getString(R.string.time_passed_less_than_a_minute), text(row(tab), R.id.timeText).toString());
        // B's text after the recall shows below the notice, and the day keeps its one divider.
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("see you", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        await(() -> texts(chat).contains("see you"), 5000);
        final List<String> order = new ArrayList<>();
        for (ChatMessage m : chat.messageAdapter.getMessages()) {
            order.add(m.getMessageFrom() == ChatItemType.DATE ? "divider" : m.getGameContent() == null ? m.getDisplayText() : m.getGameContent());
        }
        assertEquals(ImmutableList.of("divider", "hello", notice, "see you"), order);
        // Forward "hello" to the contact C, picked on the forward screen's contacts page: C's phone gets it.
        final SecondClient cat = contact("86", "13800000003", "Cat");
        menu(chat, "hello", R.string.forward);
        final ForwardActivity forward = next(ForwardActivity.class, 5000);
        final ListView friends = forward.findViewById(R.id.lv_friends);
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            final View row = friends.getAdapter().getView(i, null, friends);
            if (withText(row, "Cat", false) != null) {
                click(row.findViewById(R.id.rlContent));
            }
        }
        clickInDialog(forward.getString(R.string.forward));
        next(PersonalChatActivity.class, 5000);
        JsonObject forwarded = cat.next("TM", 5000);
        assertEquals(ann, ModelReader.getLong(forwarded, "msuid"));
        assertTrue(forwarded.toString().contains("hello"));
        await(() -> find(stored(cat.uid), "hello") != null, 5000);
        cat.close();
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
        final List<String> entries = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            entries.add(((ListItem) items.getItemAtPosition(i)).getText());
            if (chat.getString(entry).equals(entries.get(i))) {
                items.performItemClick(null, i, i);
            }
        }
        assertTrue(text + ": " + entries, entries.contains(chat.getString(entry)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat's row of the message with the text (its words or its notice), as the list draws it. */
    private static View rowOf(PersonalChatActivity chat, String text) {
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            final ChatMessage message = ((BaseChatRow) chat.messageAdapter.getItem(i)).getMessage();
            if (text.equals(message.getGameContent()) || text.equals(message.getDisplayText())) {
                return chat.messageAdapter.getView(i, null, chat.getChatListView());
            }
        }
        throw new AssertionError(text);
    }

    /** The chats tab's first conversation row. */
    private static View row(ListView rows) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof ConversationInfo) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return View.inflate(rows.getContext(), R.layout.item_chat_conversation, null);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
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
