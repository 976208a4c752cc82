package com.dorlavo.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.stub.server.LoginDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.contact.NewContactActivity;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.login.PhoneLoginActivity;
import com.dorlavo.im.login.SelectCountryActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.virtual.SetAvatarNicknameActivity;
import com.dorlavo.im.virtual.VerifyActivity;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * The screens a user reaches within three touches of the app's start, on a phone of 360 by 740 dp
 * drawn with native graphics: every way in is a touch (ScreenCheck.touch fails when the control is
 * 0 px, off the window, covered or doesn't take the touch), and no screen on the way has a control
 * or text that is 0 px, off the window, covered or drawn in one colour. Pictures of the screens go
 * to target/screens.
 */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest extends AppRun {

    @Test
    public void theScreensWithinThreeTouchesOfTheStartAreUsable() throws Exception {
        final PhoneLoginActivity login = (PhoneLoginActivity) start();
        final Dialog licence = ShadowDialog.getLatestDialog();
        usable(licence.getWindow().getDecorView(), "licence");
        ScreenCheck.touch(licence.findViewById(R.id.tv_agree));
        usable(login, "login");
        ScreenCheck.touch(login.findViewById(R.id.rlSelectCountry));
        final SelectCountryActivity country = next(SelectCountryActivity.class, 30000);
        usable(country, "country");
        country.onBackPressed();

        ((EditText) login.findViewById(R.id.edtUserName)).setText("13800000001");
        ScreenCheck.touch(login.findViewById(R.id.btnLogin));
        final VerifyActivity verify = next(VerifyActivity.class, 30000);
        usable(verify, "code");
        ((CodeEditView) verify.findViewById(R.id.et_verify)).getEditText()
                .setText(standIn.desk(LoginDesk.class).codeSentTo("86", "13800000001"));
        final SetAvatarNicknameActivity nickname = next(SetAvatarNicknameActivity.class, 30000);
        usable(nickname, "nickname");
        ((EditText) nickname.findViewById(R.id.et_nickname)).setText("Ann");
        ScreenCheck.touch(nickname.findViewById(R.id.btn_set_avatar_nickname));
        final MainTabActivity main = next(MainTabActivity.class, 30000);
        account = standIn.accounts().find("86", "13800000001");
        await(() -> standIn.socket().isOnline(account.uid), 30000);

        final SecondClient ben = contact("86", "13800000002", "Ben");
        ben.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(ben.uid, account.uid,
                new TextContent("hi Ann", null), UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));

        // The chats tab: Ben's row opens the chat with him (its input bar drops taps within a
        // second of another, as a phone's does).
        ScreenCheck.touch(main.findViewById(R.id.main_tab_chat));
        final ListView chats = main.getLocalActivityManager().getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_CHAT])
                .findViewById(R.id.lvMain);
        await(() -> withText(chats, "Ben", false) != null, 10000);
        usable(main, "chats");
        ScreenCheck.touch(row(chats, "Ben"));
        final PersonalChatActivity chat = next(PersonalChatActivity.class, 10000);
        usable(chat, "chat");
        // The input bar's plus opens its panel of items.
        Thread.sleep(1100);
        ScreenCheck.touch(chat.chatWidget.findViewById(R.id.rlInputPlus));
        usable(chat, "chat-plus");
        chat.onBackPressed();

        // The contacts tab: the new contacts row opens the requests.
        ScreenCheck.touch(main.findViewById(R.id.main_tab_contact));
        final ListView contacts = main.getLocalActivityManager().getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_CONTACT])
                .findViewById(R.id.lv_friends);
        await(() -> withText(contacts, "Ben", false) != null, 10000);
        usable(main, "contacts");
        ScreenCheck.touch(contacts.getChildAt(0));
        usable(next(NewContactActivity.class, 10000), "new-contacts");

        ScreenCheck.touch(main.findViewById(R.id.main_tab_game));
        usable(main, "discover");

        // The me tab: its settings row opens the settings.
        ScreenCheck.touch(main.findViewById(R.id.main_tab_setting));
        usable(main, "me");
        ScreenCheck.touch(main.getLocalActivityManager().getActivity(MainTabActivity.sTabs[MainTabActivity.TAB_SETTING])
                .findViewById(R.id.item_setting));
        usable(next(Activity.class, 10000), "settings");
    }

    /** The list's row showing the text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text, false) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void usable(Activity screen, String name) throws Exception {
        usable(screen.getWindow().getDecorView(), name);
    }

    private static void usable(View window, String name) throws Exception {
        ScreenCheck.save(window, name);
        assertEquals(name, Collections.emptyList(), ScreenCheck.faults(window));
    }
}
