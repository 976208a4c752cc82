package com.dorlavo.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorlavo.im.AppRun;
import com.dorlavo.im.mainview.MainTabActivity;
import com.lanvevo.app.ChatHistoryStore;

import org.junit.Test;

/**
 * Jobs 1 and 2: from the launcher a new phone signs up through the login, code and nickname
 * screens to the main tabs; the stand-in holds the account and the socket is logged in.
 */
public class SignUpLoginTest extends AppRun {

    @Test
    public void newPhoneSignsUpToTheMainTabs() throws Exception {
        assertEquals(PhoneLoginActivity.class, start().getClass());
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        assertFalse(main.isFinishing());
        assertEquals("Ann", account.nickname);
        assertEquals(account.uid, ChatHistoryStore.getInstance().getUserId());
        assertEquals("Ann", ChatHistoryStore.getInstance().getNickname());
        await(() -> standIn.socket().isOnline(account.uid), 15000);
    }
}
