package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.CallDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.lanvevo.facade.ChatMessageFacade;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 9 from the app's start: A (Ann) calls B (Bob) from their chat and waits; B's phone gets the
 * request, answers and hangs up: the stand-in keeps the call with its length and its record lands in
 * A's chat; A calls again, B rejects, and A's call screen shows the rejection, recorded in the chat too.
 * (The app stores a call record without its content: encodeContent has no call case.)
 */
public class CallTest extends AppRun {

    @Test
    public void voiceCallAnsweredThenRejected() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final Account bob = standIn.accounts().create("86", "13800000002");
        bob.nickname = "Bob";
        final SecondClient b = new SecondClient(standIn);
        b.connect(bob.uid, standIn.accounts().issueToken(bob));
        // B asks to be A's contact and A's side agrees (ContactDesk): A's app gets B's record.
        b.http("yxct/aoa", new JsonObject().put("tuid", account.uid).put("msg", "Bob"));
        final SecondClient annWeb = new SecondClient(standIn);
        annWeb.uid = account.uid;
        annWeb.token = account.token;
        final JsonObject asked = ModelReader.getBundle(annWeb.http("yxct/getacal", new JsonObject()), "data");
        final long aid = ModelReader.getLong(asked.getArray("ul").getObject(0).getArray("msg").getObject(0), "aid");
        annWeb.http("yxct/aore", new JsonObject().put("aid", aid).put("res", 1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.startActivity(new Intent(main, PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", bob.uid));
        final PersonalChatActivity chat = next(PersonalChatActivity.class, 10000);

        click(chat.findViewById(R.id.rlChatAudio));
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.wait_friend_listen), text(waiting, R.id.tvStatus));
        assertEquals(account.uid, ModelReader.getLong(b.next("AVCHATNREQ", 5000), "msuid"));
        final JsonObject pair = new JsonObject().put("msuid", bob.uid).put("mstuid", account.uid).put("rmtp", 1).put("ctp", 0);
        b.send("AVCHATNACCEPT", pair);
        Thread.sleep(1100);
        b.send("AVCHATNEND", pair);
        final CallDesk desk = standIn.desk(CallDesk.class);
        await(() -> stored(bob.uid).size() == 1, 5000);
        assertEquals("ended", desk.callsOf(account.uid).get(0).state);
        assertEquals(1, desk.callsOf(account.uid).get(0).seconds);
        assertEquals(ContentType.AUDIO_CHAT, stored(bob.uid).get(0).getContent().getContentType());
        click(waiting.findViewById(R.id.ivHangUp));
        await(() -> !waiting.isShowing(), 5000);

        click(chat.findViewById(R.id.rlChatAudio));
        final Dialog calling = ShadowDialog.getLatestDialog();
        b.send("AVCHATNREJECT", pair);
        final String declined = chat.getString(R.string.voice_call_declined_by_user);
        await(() -> stored(bob.uid).size() == 2 && declined.equals(text(calling, R.id.tvStatus)), 5000);
        assertEquals(ContentType.AUDIO_CHAT, stored(bob.uid).get(0).getContent().getContentType());
        assertEquals("rejected", desk.callsOf(account.uid).get(1).state);
        b.close();
    }

    private static List<PrivateChatMessage> stored(long peer) {
        return ChatMessageFacade.getInstance().loadMessages(peer, null, 60);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
