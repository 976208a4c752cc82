package com.dorlavo.im.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Job 3 from the app's start: A (Ann) opens the main tabs in turn; B's (Ben's) message then shows
 * in A's chats tab as a new conversation.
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
        assertEquals(0, rows(chats));

        final SecondClient ben = new SecondClient(standIn);
        ben.register("86", "13800000002", "Ben");
        ben.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(ben.uid, account.uid,
                new TextContent("hi Ann", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        ben.next("SCF", 5000);
        // The chats tab, opened again, lists B's new chat.
        await(() -> MessageEventManager.getInstance().findMessage(ben.uid).isPresent(), 5000);
        tab(main, MainTabActivity.TAB_CONTACT);
        tab(main, MainTabActivity.TAB_CHAT);
        await(() -> rows(chats) == 1, 5000);
        ben.close();
    }

    private static int rows(ChatConversationListActivity chats) {
        final ListAdapter list = ((ListView) chats.findViewById(R.id.lvMain)).getAdapter();
        int rows = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof ConversationInfo) {
                rows++;
            }
        }
        return rows;
    }
}
