package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.chatfile.TabFileActivity;
import com.dorlavo.im.chat.recent.ChatRow;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.group.GroupDetailActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.player.VideoPlayActivity;
import com.dorlavo.im.player.media.PlayParams;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.SearchBar;
import com.google.common.base.Optional;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.GroupConversation;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * From the app's start: B's phone sends A "hello", a file and a video. A taps the
 * video's row and the player opens on its url; from B's page (the chat's title) A searches the chat
 * records, finds "hello" and the result opens the chat at it; the search's file category lists the
 * file B sent, as the stand-in answers yxprirm/getsharf from that chat (ticked in choose mode, it
 * makes Forward and Delete active); a group's likewise
 * (yxroom/getsharf).
 */
public class ChatSearchFilesTest extends AppRun {

    @Test
    public void searchFilesAndVideo() throws Exception {
        start();
        signUp("86", "13800000301", "Ann");
        final long ann = account.uid;
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000302", "Bob");
        final long helloTime = send(bob, ann, new TextContent("hello", null));
        final String notes = upload("notes.txt");
        send(bob, ann, new FileContent(false, "notes.txt", notes, 22L, null, null, null));
        final String clip = upload("clip.mp4");
        send(bob, ann, new VideoContent(false, 0, clip, null, 3L, 22, false, null, null, null));
        await(() -> ChatMessageFacade.getInstance().loadMessages(bob.uid, null, 10).size() == 3, 10000);

        final ActivityController<PersonalChatActivity> controller = Robolectric.buildActivity(PersonalChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity.class).putExtra("INTENT_KEY_USERID", bob.uid));
        final PersonalChatActivity chat = controller.setup().get();
        await(() -> row(chat, MessageContent.ContentType.VIDEO) >= 0, 10000);

        // A taps the video's row: the player opens.
        final BaseChatRow video = (BaseChatRow) chat.getChatListView().getItemAtPosition(row(chat, MessageContent.ContentType.VIDEO));
        click(video.getHolder().uploadMaskProgress);
        final VideoPlayActivity player = next(VideoPlayActivity.class, 5000);
        assertEquals(video.getMessage().getFileUrl(), PlayParams.getPath());
        assertTrue(PlayParams.getPath().endsWith(clip));
        player.finish();

        // B's page from the chat's title; its "search chat records" row; "hello" is found.
        chat.openRoomDetail();
        final NewPersonDetailActivity page = next(NewPersonDetailActivity.class, 5000);
        click(page.findViewById(R.id.rl_info_search_message));
        final SearchChatRecordActivity search = next(SearchChatRecordActivity.class, 5000);
        final EditText keyword = ((SearchBar) search.findViewById(R.id.slSearchBar)).getEditTextView();
        keyword.setText("hello");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView results = ((View) search.findViewById(R.id.evView).getParent()).findViewById(R.id.recycler);
        assertEquals(1, results.getAdapter().getItemCount());
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        // The result row shows the message's own date and time (the search dates it by its cursor).
        assertEquals(DateUtils.formatDateMinute(helloTime), ((TextView) results.getChildAt(0).findViewById(R.id.tv_time_stamp)).getText().toString());
        click(results.getChildAt(0));
        // The result opens the chat (already open under the search: it gets the intent) at "hello".
        final Intent atHello = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotEquals(row(chat, MessageContent.ContentType.TEXT), chat.getChatListView().getSelectedItemPosition());
        controller.newIntent(atHello);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(row(chat, MessageContent.ContentType.TEXT), chat.getChatListView().getSelectedItemPosition());

        // Back in the search, an empty keyword shows the categories; Files lists B's file.
        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView categories = (RecyclerView) search.findViewById(R.id.fl_content).findViewById(R.id.recycler);
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 800);
        click(categories.getChildAt(2));
        final TabFileActivity files = next(TabFileActivity.class, 5000);
        final ListView list = files.findViewById(R.id.lv_lst_chat);
        // The stand-in answers from the chat's messages: a date row, then the file at its url.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        assertEquals("http://" + standIn.address() + "/" + notes, ((ChatRow) list.getAdapter().getItem(1)).getModel().getDisplayName());
        // Choose (the title's right button), then tick the file: Forward and Delete take their active icons and colour, not the grey ones.
        click(files.getRightButton().getButtonRoot());
        Thread.sleep(300);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        for (int[] word : new int[][] {{R.id.fileTvForward, R.drawable.ml_able_forward}, {R.id.fileTvDelete, R.drawable.ml_able_delete}}) {
            final TextView bar = files.findViewById(word[0]);
            assertEquals(word[1], shadowOf(bar.getCompoundDrawables()[1]).getCreatedFromResId());
            assertEquals(files.getColor(R.color.common_main_theme), bar.getCurrentTextColor());
        }

        // A group B makes with A: its page's "search chat content", Files lists the file B sent there.
        bob.http("yxroom/cret", new JsonObject().put("uids", String.valueOf(ann)).put("rn", "Team"));
        final GroupDesk.Group team = standIn.desk(GroupDesk.class).byName("Team");
        await(() -> GroupAgent.getInstance().getGroup(team.id).isPresent(), 10000);
        bob.send("TM", ModelReader.getBundle(new TaskMessageRequest(new GroupConversation(bob.uid, team.id,
                new FileContent(false, "notes.txt", notes, 22L, null, null, null), UUID.randomUUID().toString(), null, false, 3,
                new ArrayList<>(), null, null, new ArrayList<>(), false, null, null, Optional.absent())).toMessage(), "TM"));
        bob.next("SCF", 5000);
        final GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                GroupDetailActivity.newIntent(chat, team.id, 0, 0)).setup().get();
        click(((ViewGroup) detail.findViewById(R.id.llGroupInfoSettings)).getChildAt(2).findViewById(R.id.llGroupInfoItem));
        final SearchChatRecordActivity groupSearch = next(SearchChatRecordActivity.class, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView kinds = (RecyclerView) groupSearch.findViewById(R.id.fl_content).findViewById(R.id.recycler);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 480, 800);
        click(kinds.getChildAt(2));
        final ListView groupFiles = next(TabFileActivity.class, 5000).findViewById(R.id.lv_lst_chat);
        await(() -> groupFiles.getAdapter() != null && groupFiles.getAdapter().getCount() == 2, 10000);
        assertEquals("http://" + standIn.address() + "/" + notes, ((ChatRow) groupFiles.getAdapter().getItem(1)).getModel().getDisplayName());
        bob.close();
    }

    /** B's phone sends A a message of the content, and the server acknowledges it; returns its server time. */
    private static long send(SecondClient bob, long ann, MessageContent content) throws Exception {
        bob.send("TM", ModelReader.getBundle(new TaskMessageSyncRequest(new PrivateConversation(bob.uid, ann, content,
                UUID.randomUUID().toString(), null, false, 0, null, null, null, new ArrayList<ContactEntry>(), null, null))
                .toMessage(), "TM"));
        return ModelReader.getLong(bob.next("SCF", 5000), "tmstp");
    }

    /** B's phone uploads a small file to the stand-in; returns the url the stand-in gives it. */
    private String upload(String name) throws Exception {
        try (Response up = new OkHttpClient().newCall(new Request.Builder().url("http://" + standIn.address() + "/fileUpload")
                .header("X-Session-ID", name).post(RequestBody.create(null, "minutes of the meeting".getBytes(StandardCharsets.UTF_8)))
                .build()).execute()) {
            return ModelReader.getString(ModelReader.getBundle(JsonObject.parse(up.body().string()), "data"), "url");
        }
    }

    /** The position of the laid-out row of the content type in A's chat list; -1 before. */
    private static int row(PersonalChatActivity chat, MessageContent.ContentType type) {
        for (int i = 0; i < chat.getChatListView().getCount(); i++) {
            final Object item = chat.getChatListView().getItemAtPosition(i);
            if (item instanceof BaseChatRow && ((BaseChatRow) item).getHolder() != null
                    && ((BaseChatRow) item).getMessage().getContentType() == type) {
                return i;
            }
        }
        return -1;
    }
}
