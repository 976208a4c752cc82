package com.dorlavo.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.receive.FileCell;
import com.dorlavo.im.chat.cells.receive.ImageMessageCell;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.setting.myself.ClearCacheActivity;
import com.dorlavo.im.setting.myself.MoreSettingActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatSettingActivity;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.widget.RoundedImageView;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * From the app's start: B's phone sends A a picture and a file (uploads the
 * stand-in holds). A's open chat shows the picture fetched from the stand-in; A downloads the
 * file from its row; the clear-cache screen, opened from the me tab's settings, lists the chat
 * with B with the file's size, and "clear all" empties it.
 */
public class ClearCacheTest extends AppRun {

    @Test
    public void pictureShownAndCacheCleared() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000031", "Ann");
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000032", "Bob");
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        send(bob, new ImageContent(false, upload("sea.png", png.toByteArray()), "", false, (long) png.size(), null, null,
                new Size(40, 30), null));
        final byte[] notes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        send(bob, new FileContent(false, "notes.txt", upload("notes", notes), (long) notes.length, null, null, null));
        await(() -> ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 10).size() == 2, 10000);

        // A's chat with B: the picture's row gets the stand-in's 40x30 PNG (loaded through Glide).
        final PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class)
                        .putExtra("INTENT_KEY_USERID", bob.uid)).setup().get();
        await(() -> row(chat, ImageMessageCell.class) >= 0 && row(chat, FileCell.class) >= 0, 10000);
        final RoundedImageView photo = ((ImageMessageCell) chat.getChatListView().getItemAtPosition(row(chat, ImageMessageCell.class))).getHolder().photoView;
        await(() -> photo.getSourceBitmap() != null && photo.getSourceBitmap().getWidth() == 40, 10000);
        assertEquals(30, photo.getSourceBitmap().getHeight());

        // A downloads the file from its row's menu; it lands in the app's cache.
        final int fileRow = row(chat, FileCell.class);
        final ChatMessage file = ((FileCell) chat.getChatListView().getItemAtPosition(fileRow)).getMessage();
        chat.onClickPopupMenuItemDownload(fileRow, file);
        final File saved = CacheManager.getInstance().getCacheFile(file.getDisplayName());
        await(saved::exists, 10000);
        chat.finish();

        // Me tab, settings, chat settings, clear cache: B's chat holds the file's bytes.
        click(main.findViewById(R.id.main_tab_setting));
        click(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.item_setting));
        click(next(MoreSettingActivity.class, 5000).findViewById(R.id.item_chat_setting));
        click(next(ChatSettingActivity.class, 5000).findViewById(R.id.item_clear_cache));
        final ClearCacheActivity clear = next(ClearCacheActivity.class, 5000);
        final ListView list = clear.findViewById(R.id.lv_clear_cache);
        await(() -> list.getAdapter().getCount() == 1 && size(list).equals(FileUtils.formatFileSize(notes.length)), 10000);

        // Clear all: the sheet lists the file group checked; Clear, then Ok in the confirmation.
        click(clear.getRightButton().getButtonRoot());
        clickInDialog(clear.getString(R.string.clear) + "（" + FileUtils.formatFileSize(notes.length) + ")");
        clickInDialog(clear.getString(R.string.ok));
        await(() -> !saved.exists() && size(list).equals(FileUtils.formatFileSize(0)), 10000);
        assertFalse(new File(CacheManager.getInstance().getCachePath(file.getDisplayName(), true)).exists());
        bob.close();
    }

    /** B's phone uploads the bytes to the stand-in and returns the url it answers. */
    private String upload(String session, byte[] bytes) throws Exception {
        try (Response up = new OkHttpClient().newCall(new Request.Builder().url("http://" + standIn.address() + "/fileUpload")
                .header("X-Session-ID", session).post(RequestBody.create(null, bytes)).build()).execute()) {
            return ModelReader.getString(ModelReader.getBundle(JsonObject.parse(up.body().string()), "data"), "url");
        }
    }

    /** B's phone sends A a message of the content, as the app's own request class writes it. */
    private void send(SecondClient bob, MessageContent content) throws Exception {
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, account.uid,
                content, UUID.randomUUID().toString(), null, false, 0, null, null, null,
                new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        bob.next("SCF", 5000);
    }

    /** The position of the first laid-out row of the kind in A's chat; -1 before. */
    private static int row(PersonalChatActivity chat, Class<? extends BaseChatRow> kind) {
        for (int i = 0; i < chat.getChatListView().getCount(); i++) {
            final Object row = chat.getChatListView().getItemAtPosition(i);
            if (kind.isInstance(row) && ((BaseChatRow) row).getHolder() != null) {
                return i;
            }
        }
        return -1;
    }

    /** The size the clear-cache list shows for its first chat. */
    private static String size(ListView list) {
        final TextView size = list.getAdapter().getView(0, null, list).findViewById(R.id.tvCacheSize);
        return size.getText().toString();
    }
}
