package com.dorlavo.im.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Another app shares a text into the app (SplashActivity's share filter); A picks B and
 * confirms, and B's chat opens and sends the text to B's phone. A share with no text is refused: the
 * app only opens its main tabs. A shared picture goes the same way, and B's chat sends it to B.
 */
public class ShareIntoAppTest extends AppRun {

    @Test
    public void aSharedTextGoesToTheChatAPicks() throws Exception {
        start();
        signUp("86", "13800000162", "Ann");
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000163", "Bob");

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
        // B's chat sends the text it was handed, and B's phone gets it.
        Robolectric.buildActivity(PersonalChatActivity.class, chat).setup();
        final JsonObject text = bob.next("TM", 15000);
        assertEquals(account.uid, ModelReader.getLong(text, "msuid"));
        assertTrue(text.toString().contains("Look at this"));

        // A picture from the gallery: A picks B, and B's chat sends it.
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        next(ToShareActivity.class, 30000).onSelectedUser(false, bob.uid, "Bob", "");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        next(PersonalChatActivity.class, 30000);
        // The chat uploads it first; B's message then points at the stand-in's copy.
        await(() -> standIn.desk(ChatDesk.class).messages(account.uid, bob.uid).size() == 2, 30000);
        final String url = ModelReader.getString(ModelReader.getBundle(bob.next("TM", 5000), "msg"), "url");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("shared.png"));
        bob.close();
    }

    private static void share(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }
}
