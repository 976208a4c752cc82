package com.dorlavo.im.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.widget.popup.ListItem;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * From the app's start: A (Ann) opens the main tabs in turn; B's (Ben's) message then shows
 * in A's open chats tab as a new conversation with one unread message, counted on the tab's dot;
 * the row's menu entry "Delete history and dialog" takes the chat and its message away.
 */
public class MainTabsTest extends AppRun {

    @Test
    public void tabsAndNewChat() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final ChatConversationListActivity chats = (ChatConversationListActivity) tab(main, MainTabActivity.TAB_CHAT);
        assertNotNull(tab(main, MainTabActivity.TAB_CONTACT));
        assertNotNull(tab(main, MainTabActivity.TAB_GAME));
        assertNotNull(tab(main, MainTabActivity.TAB_SETTING));
        assertEquals(chats, tab(main, MainTabActivity.TAB_CHAT));
        assertEquals(0, rows(chats).size());

        final SecondClient ben = new SecondClient(standIn);
        ben.register("86", "13800000002", "Ben");
        ben.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(ben.uid, account.uid,
                new TextContent("hi Ann", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        ben.next("SCF", 5000);
        // The chats tab, left open, lists B's new chat with one unread message; the tab's red dot
        // shows the count.
        await(() -> rows(chats).size() == 1 && rows(chats).get(0).getUnreadCount() == 1, 10000);
        assertEquals(ben.uid, rows(chats).get(0).getUserId());
        // The stranger's nickname from the message is kept in his user record, and his row shows it.
        assertEquals("Ben", ChatCache.getInstance().getContact(ben.uid).getName());
        await(() -> "Ben".equals(rows(chats).get(0).getRoomName()), 5000);
        // The tab content fills the screen above the tab bar, and the chat's row shows in it.
        final View content = main.getTabHost().getTabContentView();
        assertTrue(content.getHeight() > 0 && content.getBottom() <= main.getTabHost().getTabWidget().getTop());
        assertTrue(((ListView) chats.findViewById(R.id.lvMain)).getChildCount() > 0);
        final TextView dot = main.findViewById(R.id.main_tab_chat).findViewById(R.id.tvNewMessageNumber);
        await(() -> dot.getVisibility() == View.VISIBLE && "1".contentEquals(dot.getText()), 5000);
        // A new chat isn't pinned; the row's long-press menu "topmost" pins it.
        assertFalse(rows(chats).get(0).isSticky());
        pick(chats, R.string.chat_message_menu_topmost_label);
        await(() -> rows(chats).get(0).isSticky(), 5000);
        // The menu's "Delete history and dialog": B's chat leaves the tab with its message.
        pick(chats, R.string.delete_history_and_dialog);
        await(() -> rows(chats).isEmpty() && ChatMessageFacade.getInstance().loadMessages(ben.uid, null, 60).isEmpty(), 5000);
        ben.close();
    }

    /** Long-presses the chats tab's row and picks the menu entry with that label. */
    private static void pick(ChatConversationListActivity chats, int label) {
        final ListView list = chats.findViewById(R.id.lvMain);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ConversationInfo) {
                assertTrue(list.getAdapter().getView(i, null, list).performLongClick());
            }
        }
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < items.getCount(); i++) {
            if (chats.getString(label).equals(((ListItem) items.getItemAtPosition(i)).getText())) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** The conversation rows of the chats tab (the list's headers left out). */
    private static List<ConversationInfo> rows(ChatConversationListActivity chats) {
        final ListAdapter list = ((ListView) chats.findViewById(R.id.lvMain)).getAdapter();
        final List<ConversationInfo> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof ConversationInfo) {
                rows.add((ConversationInfo) list.getItem(i));
            }
        }
        return rows;
    }
}
