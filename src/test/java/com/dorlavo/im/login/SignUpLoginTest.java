package com.dorlavo.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.LoginDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.MyInfomationActivity;
import com.dorlavo.im.virtual.VerifyActivity;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;

import org.junit.Test;

/**
 * Jobs 1 and 2 from the launcher: the login screen's number rule, a new phone's sign-up through
 * the code and nickname screens to the main tabs (account on the stand-in, socket logged in),
 * the next start straight to the main tabs, logout, and the login with the password the user set
 * on their other phone, after a wrong one.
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

        main.finish();
        main = (MainTabActivity) launch();

        click(tab(main, MainTabActivity.TAB_SETTING).findViewById(R.id.avatar_row));
        final MyInfomationActivity info = next(MyInfomationActivity.class, 10000);
        click(info.findViewById(R.id.tv_logout));
        clickInDialog(info.getString(R.string.logout));
        final PhoneLoginActivity login = next(PhoneLoginActivity.class, 10000);
        assertEquals(account.uid, (long) standIn.desk(LoginDesk.class).loggedOut.get(0));

        final SecondClient otherPhone = new SecondClient(standIn);
        otherPhone.login("86", "13800000001");
        otherPhone.http("yxuser/bindpas", new JsonObject().put("pwd", "secret123"));
        shareKey();
        ((EditText) login.findViewById(R.id.edtUserName)).setText("13800000001");
        click(login.findViewById(R.id.btnLogin));
        final VerifyActivity verify = next(VerifyActivity.class, 10000);
        ((CodeEditView) verify.findViewById(R.id.et_verify)).getEditText()
                .setText(standIn.desk(LoginDesk.class).codeSentTo("86", "13800000001"));
        final InputPasswordActivity password = next(InputPasswordActivity.class, 10000);
        ((EditText) password.findViewById(R.id.edtPassword)).setText("secret12");
        click(password.findViewById(R.id.btn_next));
        await(() -> password.getString(R.string.error_password).equals(toast()), 10000);
        ((EditText) password.findViewById(R.id.edtPassword)).setText("secret123");
        click(password.findViewById(R.id.btn_next));
        next(MainTabActivity.class, 10000);
        assertEquals(account.token, SessionState.getInstance().getToken());
    }
}
