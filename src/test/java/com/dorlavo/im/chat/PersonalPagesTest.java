package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.dorlavo.im.setting.myself.MySettingActivity;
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
 * From the app's start: B's personal page (from the chat with B) and A's own (the me tab's
 * avatar row) show their names, B's with its online state; A collects B's
 * message into the cloud disk (the forward screen's cloud disk row), it shows in the me tab's
 * cloud disk and A removes it there.
 */
public class PersonalPagesTest extends AppRun {

    @Test
    public void pagesAndCollections() throws Exception {
        start();
        MainTabActivity main = signUp("86", "13800000181", "Ann");
        final long ann = account.uid;
        SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000182", "Bob");

        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("note this", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();
        await(() -> row(chat, "note this") >= 0, 10000);
        // B's page from the chat's title bar; A's own from the me tab's avatar row.
        chat.openRoomDetail();
        NewPersonDetailActivity bobPage = next(NewPersonDetailActivity.class, 5000);
        await(() -> "Bob".equals(text(bobPage, R.id.tv_info_remark)), 10000);
        // B's phone is connected: the stand-in's online state shows (yxuser/getstas).
        await(() -> bobPage.getString(R.string.chat_state_online).equals(text(bobPage, R.id.tv_info_status)), 10000);
        bobPage.finish();
        MySettingActivity me = (MySettingActivity) tab(main, MainTabActivity.TAB_SETTING);
        click(me.findViewById(R.id.avatar_row));
        MyInfomationActivity annPage = next(MyInfomationActivity.class, 5000);
        assertTrue(withText(annPage.getWindow().getDecorView(), "Ann", false) != null);
        annPage.finish();

        // The row menu's FORWARD entry, then the forward screen's cloud disk row and Forward.
        chat.forwardMessage(chat.messageAdapter.getMessages().get(row(chat, "note this")));
        ForwardActivity forward = next(ForwardActivity.class, 5000);
        View cloud = withText(forward.getWindow().getDecorView(), forward.getString(R.string.cloud_disk), false);
        while (!cloud.hasOnClickListeners()) {
            cloud = (View) cloud.getParent();
        }
        click(cloud);
        clickInDialog(forward.getString(R.string.forward));
        PersonalChatActivity collected = next(PersonalChatActivity.class, 10000);
        await(() -> row(collected, "note this") >= 0, 10000);
        await(() -> stored(ann).size() == 1, 10000);
        collected.finish();

        click(me.findViewById(R.id.item_cloud_disc));
        PersonalChatActivity disk = next(PersonalChatActivity.class, 5000);
        await(() -> row(disk, "note this") >= 0, 10000);
        disk.onClickPopupMenuItemDelete(row(disk, "note this"), disk.messageAdapter.getMessages().get(row(disk, "note this")));
        clickInDialog(disk.getString(R.string.delete));
        assertEquals(-1, row(disk, "note this"));
        await(() -> stored(ann).isEmpty(), 5000);
        bob.close();
    }

    private static int row(PersonalChatActivity chat, String text) {
        List<ChatMessage> rows = chat.messageAdapter.getMessages();
        for (int i = 0; i < rows.size(); i++) {
            if (text.equals(rows.get(i).getGameContent())) {
                return i;
            }
        }
        return -1;
    }

    private static List<PrivateChatMessage> stored(long peer) {
        return ChatMessageFacade.getInstance().loadMessages(peer, null, 60);
    }
}
