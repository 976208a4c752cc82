package com.dorlavo.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.LoginDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.dorlavo.im.virtual.VerifyActivity;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * From the launcher: the login screen's number rule, a new phone's sign-up through
 * the code and nickname screens to the main tabs (account on the stand-in, socket logged in),
 * the next start straight to the main tabs, logout, another account's sign-up on the same phone
 * (session and socket his, none of the first user's chats, contacts, groups or red dots), his
 * logout, and the login with the password the first user set on their other phone, after a wrong
 * one, to the first user's own chats.
 */
public class SignUpLoginTest extends AppRun {

    @Test
    public void signUpRestartLogoutAndPasswordLogin() throws Exception {
        final PhoneLoginActivity first = (PhoneLoginActivity) start();
        agreeLicense();
        ((EditText) first.findViewById(R.id.tvDistrictNo)).setText("86");
        assertFalse(first.findViewById(R.id.btnLogin).isEnabled());
        ((EditText) first.findViewById(R.id.edtUserName)).setText("1380000000");
        assertFalse(first.findViewById(R.id.btnLogin).isEnabled());

        MainTabActivity main = signUp("86", "13800000001", "Ann");
        assertEquals("Ann", account.nickname);
        assertEquals(account.uid, ChatHistoryStore.getInstance().getUserId());
        assertEquals("Ann", ChatHistoryStore.getInstance().getNickname());
        assertTrue(standIn.socket().isOnline(account.uid));
        // Ann's own: Ben, her contact, writes to her and makes the group Duo with her.
        final SecondClient ben = contact("86", "13800000003", "Ben");
        ben.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(ben.uid, account.uid,
                new TextContent("hi Ann", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        ben.http("yxroom/cret", new JsonObject().put("uids", String.valueOf(account.uid)).put("rn", "Duo"));
        final ListView annChats = tab(main, MainTabActivity.TAB_CHAT).findViewById(R.id.lvMain);
        await(() -> names(annChats).containsAll(Arrays.asList("Ben", "Duo")), 10000);

        main.finish();
        main = (MainTabActivity) launch();

        logOut(main);
        final Account ann = account;
        assertEquals(ann.uid, (long) standIn.desk(LoginDesk.class).loggedOut.get(0));
        // Another account on the same phone: the session and the socket (signUp waits for it) are
        // Bob's, and the me tab shows his name.
        shareKey();
        main = signUp("86", "13800000002", "Bob");
        assertEquals(account.uid, ChatHistoryStore.getInstance().getUserId());
        assertTrue(withText(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.avatar_row), "Bob", false) != null);
        // None of Ann's chats, contacts, groups or red dots shows to Bob.
        final Activity bobChats = tab(main, MainTabActivity.TAB_CHAT);
        await(() -> bobChats.getString(R.string.search_chat_record_no_result).equals(text(bobChats, R.id.tv_search_empty)), 10000);
        assertEquals(View.VISIBLE, bobChats.findViewById(R.id.evView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_contact).findViewById(R.id.tvNewMessageNumber).getVisibility());
        assertFalse(DataFacade.getInstance().hasItem(ben.uid) || GroupAgent.getInstance().isMember(standIn.desk(GroupDesk.class).byName("Duo").id));
        final PhoneLoginActivity login = logOut(main);

        final SecondClient otherPhone = new SecondClient(standIn);
        otherPhone.login("86", "13800000001");
        otherPhone.http("yxuser/bindpas", new JsonObject().put("pwd", "secret123"));
        shareKey();
        ((EditText) login.findViewById(R.id.edtUserName)).setText("13800000001");
        click(login.findViewById(R.id.btnLogin));
        final VerifyActivity verify = next(VerifyActivity.class, 30000);
        ((CodeEditView) verify.findViewById(R.id.et_verify)).getEditText()
                .setText(standIn.desk(LoginDesk.class).codeSentTo("86", "13800000001"));
        final InputPasswordActivity password = next(InputPasswordActivity.class, 30000);
        ((EditText) password.findViewById(R.id.edtPassword)).setText("secret12");
        click(password.findViewById(R.id.btn_next));
        await(() -> password.getString(R.string.error_password).equals(toast()), 30000);
        ((EditText) password.findViewById(R.id.edtPassword)).setText("secret123");
        click(password.findViewById(R.id.btn_next));
        main = next(MainTabActivity.class, 30000);
        assertEquals(ann.token, SessionState.getInstance().getToken());
        assertEquals(ann.uid, ChatHistoryStore.getInstance().getUserId());
        // Her own chats and contact are hers again (per-account tables follow the user id).
        final ListView again = tab(main, MainTabActivity.TAB_CHAT).findViewById(R.id.lvMain);
        await(() -> names(again).containsAll(Arrays.asList("Ben", "Duo")) && DataFacade.getInstance().hasItem(ben.uid), 10000);
        ben.close();
    }

    /** The names on the chats tab's rows. */
    private static List<String> names(ListView chats) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (chats.getAdapter().getItem(i) instanceof ConversationInfo) {
                names.add(((ConversationInfo) chats.getAdapter().getItem(i)).getRoomName());
            }
        }
        return names;
    }

    /** Settings, the avatar row, Log out and its confirmation; returns the login screen. */
    private PhoneLoginActivity logOut(MainTabActivity main) throws InterruptedException {
        click(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.avatar_row));
        final MyInfomationActivity info = next(MyInfomationActivity.class, 30000);
        click(info.findViewById(R.id.tv_logout));
        clickInDialog(info.getString(R.string.logout));
        return next(PhoneLoginActivity.class, 30000);
    }
}
