package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.SecondClient;
import com.alsara.lib.stub.server.SecuredDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.lanvevo.f.config.ServerSettings;
import com.lanvevo.facade.SecuredChatFacade;

import org.junit.Test;

/**
 * From the app's start, as far as the code lets it run: A (Ann) starts a secured chat from
 * B's (Bob's) profile; the request with the public key A's app made reaches B's phone. The answers
 * stop there: the app reads the result of its own request, and the other side's public key and the
 * chat's id, under the hidden key (ContactParser, GroupParser), so A's request ends with the code's
 * failure answer and B's reply leaves A without a secured chat.
 */
public class SecuredChatTest extends AppRun {

    @Test
    public void securedChatRequestReachesTheOtherSide() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient b = contact("86", "13800000002", "Bob");
        main.startActivity(NewPersonDetailActivity.getStartIntent(main, b.uid, "Bob", null));
        final NewPersonDetailActivity profile = next(NewPersonDetailActivity.class, 10000);

        click(profile.findViewById(R.id.ll_initiate_secure_chat));
        final JsonObject request = b.next("SRREQ", 5000);
        assertEquals(account.uid, ModelReader.getLong(request, "msuid"));
        final String key = ModelReader.getString(request, "pbk");
        assertFalse(key.isEmpty());
        assertEquals(key, standIn.desk(SecuredDesk.class).chat(account.uid, b.uid).starterKey);
        await(() -> profile.getString(R.string.failed).equals(toast()), 5000);

        // B's phone answers with a key of its own (made by the same key code) and the chat's id.
        final String bobKey = ServerSettings.getInstance().getCipherService().getCurrentAccount().getPublicKey();
        b.send("SRREP", new JsonObject().put("msuid", b.uid).put("mstuid", account.uid).put("pbk", bobKey)
                .put("rid", 7).put("rmtp", 2).put("referuuid", ModelReader.getString(request, "uuid")));
        await(() -> standIn.desk(SecuredDesk.class).chat(account.uid, b.uid).rid == 7, 5000);
        Thread.sleep(500);
        assertFalse(SecuredChatFacade.getInstance().findLastMessageTime(b.uid).isPresent());
        b.close();
    }
}
