package com.dorlavo.im.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.cells.receive.FileCell;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.FileDownloader;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The network goes away (the manifest's NetworkChangeReceiver hears CONNECTIVITY_ACTION)
 * and the app's socket closes; B's message waits on the server; the network comes back, the socket
 * logs in again and the message reaches A's store. A broken connection is made again; the
 * background service sets its keep-alive alarm. A file B sends shows in A's chat, and the download
 * A asks for there finishes with the file on disk.
 */
public class BackgroundServiceTest extends AppRun {

    @Test
    public void theSocketFollowsTheNetworkAndStaysAlive() throws Exception {
        start();
        signUp("86", "13800000201", "Ann");
        final long ann = account.uid;
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000202", "Bob");
        // The first change only tells the app which network it is on.
        network(true);
        network(false);
        await(() -> !standIn.socket().isOnline(ann), 10000);

        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("while you were away", null), UUID.randomUUID().toString(), null, false, 0,
                null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        bob.next("SCF", 5000);
        network(true);
        await(() -> standIn.socket().isOnline(ann), 10000);
        await(() -> ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 10).size() == 1, 10000);

        // drop() takes A offline at once; the app can log in again before this thread looks.
        standIn.socket().drop(ann);
        await(() -> standIn.socket().isOnline(ann), 10000);

        // A text typed while the network is gone fails; back online, the chat opened again shows
        // it failed, and Resend from its row's menu reaches B and the row shows it sent.
        final Application app = RuntimeEnvironment.getApplication();
        final Intent toBob = new Intent(app, PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", bob.uid);
        final PersonalChatActivity offline = Robolectric.buildActivity(PersonalChatActivity.class, toBob).setup().get();
        network(false);
        await(() -> !standIn.socket().isOnline(ann), 10000);
        offline.getEditText().setText("sent offline");
        Thread.sleep(1100);
        click(offline.chatWidget.findViewById(R.id.btnSend));
        network(true);
        await(() -> standIn.socket().isOnline(ann), 10000);
        // B's next text reaches the open chat below the one typed offline, under the day's one divider.
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new TextContent("are you back online?", null), UUID.randomUUID().toString(), null, false, 0,
                null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        final List<String> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            for (ChatMessage m : offline.getMessageListAdapter().getMessages()) {
                rows.add(m.getMessageFrom() == ChatItemType.DATE ? "divider" : m.getGameContent());
            }
            return rows.contains("are you back online?");
        }, 10000);
        assertEquals(Arrays.asList("divider", "while you were away", "sent offline", "are you back online?"), rows);
        // The chat is opened again past the send timeout (the clock moved on): the text shows failed.
        ServiceLookup.getLocalSettings().setServerTimeOffset(DataModelConfig.SEND_TIMEOUT_MS + 1000);
        final PersonalChatActivity again = Robolectric.buildActivity(PersonalChatActivity.class, toBob).setup().get();
        await(() -> status(again) == R.drawable.ml_msg_failed, 10000);
        ServiceLookup.getLocalSettings().setServerTimeOffset(0);
        assertTrue(((ChatMessageViewHolder) bubble(again).getTag()).getMenuView().performLongClick());
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < items.getCount(); i++) {
            if (again.getString(R.string.resend).equals(((ListItem) items.getItemAtPosition(i)).getText())) {
                items.performItemClick(null, i, i);
            }
        }
        assertTrue(bob.next("TM", 10000).toString().contains("sent offline"));
        await(() -> status(again) == R.drawable.ml_msg_check, 10000);

        Robolectric.buildService(MessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        final ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals("ACTION_KEEP_SERVICE_ALIVE", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(296000, alarm.getIntervalMs());

        // B sends A a file (uploaded to the stand-in); A's chat shows its row, and the download
        // A asks for from the row's menu finishes with the file on disk.
        final byte[] notes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        final String url;
        try (Response up = new OkHttpClient().newCall(new Request.Builder().url("http://" + standIn.address() + "/fileUpload")
                .header("X-Session-ID", "notes").post(RequestBody.create(null, notes)).build()).execute()) {
            url = ModelReader.getString(ModelReader.getBundle(JsonObject.parse(up.body().string()), "data"), "url");
        }
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann,
                new FileContent(false, "notes.txt", url, (long) notes.length, null, null, null), UUID.randomUUID().toString(),
                null, false, 0, null, null, null, new ArrayList<ContactEntry>(), null, null)).toMessage(), "TM"));
        await(() -> ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 10).size() == 4, 10000);
        final PersonalChatActivity chat = Robolectric.buildActivity(PersonalChatActivity.class, toBob).setup().get();
        await(() -> row(chat) >= 0, 10000);
        final ChatMessage file = ((FileCell) chat.getChatListView().getItemAtPosition(row(chat))).getMessage();
        assertEquals("notes.txt", file.getFileName());
        // The row's download key is the file's url on the server.
        assertEquals("http://" + standIn.address() + "/" + url, file.getDisplayName());
        chat.onClickPopupMenuItemDownload(row(chat), file);
        final File saved = CacheManager.getInstance().getCacheFile(file.getDisplayName());
        await(saved::exists, 10000);
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
        // A piece's merge check that runs after the merge (its pieces cleared) leaves the file be;
        // the progress posted behind it reports once the check has run.
        final DownloadTask late = new DownloadTask();
        late.setUrl(file.getDisplayName());
        late.setRequestType(1106);
        late.setStoreToDisk(true);
        final boolean[] progressed = {false};
        late.setListener(new DownloadTask.DownloadTaskListener() {
            public byte[] readCache(DownloadTask task) { return null; }
            public Object decode(DownloadTask task, boolean success, byte[] data) { return null; }
            public void onComplete(DownloadTask task, boolean success, byte[] c, Object b, Exception e, boolean l) { }
            public void onProgress(DownloadTask task, long downloaded, long total) { progressed[0] = true; }
        });
        late.onComplete(new FileDownloader(), null, null);
        late.onProgress(null, 0, 0);
        await(() -> progressed[0], 5000);
        assertArrayEquals(notes, Files.readAllBytes(saved.toPath()));
        bob.close();
    }

    /** The position of the file row in A's chat list, once laid out; -1 before. */
    private static int row(PersonalChatActivity chat) {
        for (int i = 0; i < chat.getChatListView().getCount(); i++) {
            if (chat.getChatListView().getItemAtPosition(i) instanceof FileCell
                    && ((FileCell) chat.getChatListView().getItemAtPosition(i)).getHolder() != null) {
                return i;
            }
        }
        return -1;
    }

    /** A's row of the text "sent offline", as the chat lays it out. */
    private static View bubble(PersonalChatActivity chat) {
        for (int i = 0; i < chat.getMessageListAdapter().getCount(); i++) {
            if ("sent offline".equals(((BaseChatRow) chat.getMessageListAdapter().getItem(i)).getMessage().getGameContent())) {
                return chat.getMessageListAdapter().getView(i, null, chat.getChatListView());
            }
        }
        return null;
    }

    /** The drawable of the status icon the row shows (sending, failed, sent). */
    private static int status(PersonalChatActivity chat) {
        final ChatMessageViewHolder row = (ChatMessageViewHolder) bubble(chat).getTag();
        final ImageView icon = row.iconImage.getVisibility() == View.VISIBLE ? row.iconImage : row.avatarImage;
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The device's network (Wi-Fi) comes or goes, and Android tells the app. */
    private void network(boolean up) throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        final NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two changes within a second to the same kind of network count as one (NetworkMonitor).
        final long end = System.currentTimeMillis() + 1100;
        await(() -> System.currentTimeMillis() > end, 5000);
    }
}
