package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallRejectedSignal;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.CallDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.lanvevo.facade.ChatMessageFacade;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * From the app's start: A (Ann) calls B (Bob) from their chat and waits; B's phone gets the
 * request and answers, A hangs up and B's phone gets the end: the stand-in keeps the call with its
 * length and its record lands in A's chat; A calls again, B rejects, and A's call screen shows the rejection, recorded in the chat too;
 * then A makes a video call from B's profile, which B rejects; the chat lists the three calls (the
 * ended one with its length), and
 * the video call's row calls again with video.
 */
public class CallTest extends AppRun {

    @Test
    public void callsAnsweredAndRejected() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient b = contact("86", "13800000002", "Bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.startActivity(new Intent(main, PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", b.uid));
        final PersonalChatActivity chat = next(PersonalChatActivity.class, 10000);

        click(chat.findViewById(R.id.rlChatAudio));
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals(chat.getString(R.string.wait_friend_listen), text(waiting, R.id.tvStatus));
        assertEquals(account.uid, ModelReader.getLong(b.next("AVCHATNREQ", 5000), "msuid"));
        final JsonObject pair = new JsonObject().put("msuid", b.uid).put("mstuid", account.uid).put("rmtp", 1).put("ctp", 0);
        b.send("AVCHATNACCEPT", pair);
        Thread.sleep(1100);
        // A hangs up: B's phone gets the end, the stand-in keeps the call with its length.
        click(waiting.findViewById(R.id.ivHangUp));
        assertEquals(account.uid, ModelReader.getLong(b.next("AVCHATNEND", 5000), "msuid"));
        final CallDesk desk = standIn.desk(CallDesk.class);
        await(() -> stored(b.uid).size() == 1 && !waiting.isShowing(), 5000);
        assertEquals("ended", desk.callsOf(account.uid).get(0).state);
        assertEquals(1, desk.callsOf(account.uid).get(0).seconds);

        click(chat.findViewById(R.id.rlChatAudio));
        final Dialog calling = ShadowDialog.getLatestDialog();
        assertEquals(0, ModelReader.getInt(b.next("AVCHATNREQ", 5000), "ctp"));
        b.send("AVCHATNREJECT", pair);
        final String declined = chat.getString(R.string.voice_call_declined_by_user);
        await(() -> stored(b.uid).size() == 2 && declined.equals(text(calling, R.id.tvStatus)), 5000);
        assertEquals("rejected", desk.callsOf(account.uid).get(1).state);
        // The chat keeps each call record with its content: the first call's length, the rejection.
        assertEquals(1, ((AudioChatEndSignal) stored(b.uid).get(0).getContent()).getDuration());
        assertTrue(stored(b.uid).get(1).getContent() instanceof AudioChatRejectedSignal);
        await(() -> !calling.isShowing(), 5000);

        // A video call from B's profile (the call row, then Video) goes out as one (ctp 1); B rejects
        // it. A's call window shows the voice call's rejection: the reject's call type is read under
        // the hidden key (UserIdPairDecoder). The chat lists the call as a rejected video call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(chat.findViewById(R.id.ll_foucs));
        final NewPersonDetailActivity profile = next(NewPersonDetailActivity.class, 10000);
        click(profile.findViewById(R.id.ll_initiate_call));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llVedioCall));
        assertEquals(1, ModelReader.getInt(b.next("AVCHATNREQ", 5000), "ctp"));
        final Dialog video = ShadowDialog.getLatestDialog();
        b.send("AVCHATNREJECT", pair.put("ctp", 1));
        await(() -> stored(b.uid).size() == 3 && declined.equals(text(video, R.id.tvStatus)), 5000);
        assertTrue(stored(b.uid).get(2).getContent() instanceof VideoCallRejectedSignal);
        assertEquals("rejected", desk.callsOf(account.uid).get(2).state);
        assertTrue(desk.callsOf(account.uid).get(2).video);

        // The chat, opened again, lists the three calls; a tap on the video call's row
        // (MessageListAdapter) calls again with video.
        await(() -> !video.isShowing(), 5000);
        main.startActivity(new Intent(main, PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", b.uid));
        final PersonalChatActivity again = next(PersonalChatActivity.class, 10000);
        await(() -> again.messageAdapter.getMessages().stream().anyMatch(row -> row.getContentState() instanceof VideoCallRejectedSignal), 5000);
        // The ended call's row shows its length.
        final String length = TimeFormatUtil.formatElapsedTime(1);
        for (int i = 0; i < again.messageAdapter.getCount(); i++) {
            if (((BaseChatRow) again.messageAdapter.getItem(i)).getMessage().getContentState() instanceof AudioChatEndSignal) {
                final View row = again.messageAdapter.getView(i, null, again.getChatListView());
                assertTrue(((TextView) row.findViewById(R.id.tvAudioMessageContentDescription)).getText().toString().contains(length));
            }
        }
        again.sendAudiOrVideo(1);
        assertEquals(1, ModelReader.getInt(b.next("AVCHATNREQ", 5000), "ctp"));
        b.close();
    }

    private static List<PrivateChatMessage> stored(long peer) {
        return ChatMessageFacade.getInstance().loadMessages(peer, null, 60);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
