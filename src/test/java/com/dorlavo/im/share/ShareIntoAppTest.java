package com.dorlavo.im.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.Accounts.Account;
import com.alsara.lib.stub.server.ChatDesk;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.TimedCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Job 16: another app shares a text into the app (SplashActivity's share filter); A picks B and
 * confirms, and B's chat opens with the text to forward. A share with no text is refused: the app
 * only opens its main tabs. A shared picture goes the same way, and B's chat sends it to B.
 */
public class ShareIntoAppTest extends AppRun {

    @Test
    public void aSharedTextGoesToTheChatAPicks() throws Exception {
        start();
        signUp("86", "13800000162", "Ann");
        final Account bob = standIn.accounts().create("86", "13800000163");

        share(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        next(MainTabActivity.class, 30000);

        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
        final ToShareActivity picker = next(ToShareActivity.class, 30000);
        // A taps B's row.
        picker.onSelectedUser(false, bob.uid, "Bob", "");
        final Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btnPositive));
        final Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.uid, chat.getLongExtra("INTENT_KEY_USERID", -1));
        @SuppressWarnings("unchecked")
        final List<ChatMessage> forwarded = (List<ChatMessage>) TimedCache.getInstance().take("FORWARD_MESSAGES");
        assertEquals("Look at this", forwarded.get(0).getContent());
        assertEquals(bob.uid, forwarded.get(0).getConversationId());

        // A picture from the gallery: A picks B, and B's chat sends it.
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        next(ToShareActivity.class, 30000).onSelectedUser(false, bob.uid, "Bob", "");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        next(PersonalChatActivity.class, 30000);
        final ChatDesk chats = standIn.desk(ChatDesk.class);
        await(() -> chats.messages(account.uid, bob.uid).size() == 1, 30000);
        final JsonObject sent = ModelReader.getBundle(chats.messages(account.uid, bob.uid).get(0), "msg");
        assertEquals(8, ModelReader.getInt(sent, "width"));
    }

    private static void share(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }
}
