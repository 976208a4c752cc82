package com.dorlavo.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.stub.server.ChatDesk;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.SendContactActivity;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.photo.PhotosViewWithSelectorSenderActivity;
import com.dorlavo.im.chat.photo.SelectAlbumActivity;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.ui.adapter.GroupCategoryAdapter;
import com.dorlavo.im.group.ChangeGroupNameActivity;
import com.dorlavo.im.group.CreateGroupChatActivity;
import com.dorlavo.im.group.GroupDetailActivity;
import com.dorlavo.im.group.SetGroupIntroductionActivity;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.SearchBar;
import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageRequest;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.GroupConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Groups, from the app's start: A (this phone) has B and C as contacts and makes "Team"
 * with them on its own screens (the discover tab's menu, the name and category, the members); an
 * empty name gets the code's hint. The stand-in holds the group, B's and C's phones are told, A's group chat
 * opens on it; A's "hi team" reaches B and C, a picture A picks in the album reaches B, and B's
 * reply is kept in A's group chat with B as its sender and shows on the open chat; the chat opened
 * again shows them, A's rows drawn. On the
 * group's settings screen A renames it (the chats tab in front shows the new name); A leaves a
 * group B made and dissolves Team, and the chats tab drops each.
 */
public class GroupJobTest extends AppRun {

    @Test
    public void groupReachesTheMembersAndTheirMessagesEachOther() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient bob = new SecondClient(standIn);
        bob.register("86", "13800000002", "Bob");
        final SecondClient cat = new SecondClient(standIn);
        cat.register("86", "13800000003", "Cat");
        befriend(bob);
        befriend(cat);
        await(() -> DataFacade.getInstance().hasItem(bob.uid) && DataFacade.getInstance().hasItem(cat.uid), 10000);

        final ExploreActivity explore = (ExploreActivity) tab(main, MainTabActivity.TAB_GAME);
        click(explore.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_create_group_chat));
        final SetGroupChatNameActivity naming = next(SetGroupChatNameActivity.class, 5000);
        final EditText name = naming.findViewById(R.id.et_name);
        name.setText("T");
        name.setText("");
        assertEquals(naming.getString(R.string.create_channel_edit_name_hint_error_length, 1),
                text(naming, R.id.tv_error_hint));
        name.setText("Team");
        // The name's word check answered: the hint goes.
        await(() -> naming.findViewById(R.id.tv_error_hint).getVisibility() == View.INVISIBLE, 5000);
        // The stand-in's categories are offered; A picks the first ("Friends").
        final GroupCategoryAdapter categories = (GroupCategoryAdapter) ((RecyclerView) naming.findViewById(R.id.rv_category)).getAdapter();
        await(() -> categories.getItemCount() == 3, 5000);
        final BaseViewHolder row = categories.createViewHolder(naming.findViewById(R.id.rv_category), categories.getItemViewType(0));
        categories.bindViewHolder(row, 0);
        click(row.itemView);
        click(naming.getRightButton().getButtonRoot());

        final CreateGroupChatActivity create = next(CreateGroupChatActivity.class, 5000);
        final ListView list = create.findViewById(R.id.lvGroups);
        await(() -> list.getAdapter().getCount() == 2, 10000);
        for (int i = 0; i < 2; i++) {
            click(list.getAdapter().getView(i, null, list).findViewById(R.id.rlContent));
        }
        click(create.getRightButton().getButtonRoot());
        // The chat opened after Done, and the one opened as the chats row does, show the group's name.
        assertEquals("Team", text(next(GroupChatActivity.class, 10000), R.id.tvChatTitle));

        final GroupDesk.Group team = standIn.desk(GroupDesk.class).byName("Team");
        assertEquals(account.uid, team.owner);
        assertEquals(3, team.members.size());
        for (SecondClient phone : new SecondClient[] {bob, cat}) {
            assertEquals(team.id, ModelReader.getLong(phone.next("TM", 5000), "msrid"));
        }
        await(() -> GroupAgent.getInstance().getGroup(team.id).isPresent(), 10000);
        assertEquals("Team", GroupAgent.getInstance().getGroup(team.id).get().getTitle().orNull());

        final GroupChatActivity chat = open(team.id).get();
        // The message list has room on the screen.
        assertTrue(chat.getChatListView().getHeight() > 150);
        assertEquals("Team", text(chat, R.id.tvChatTitle));
        chat.chatWidget.getEdtMessageContent().setText("hi team");
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        await(() -> texts(chat).contains("hi team"), 5000);
        // Its row shows it sent once the server's SCF is back, as the private chat's does.
        await(() -> sent(chat, "hi team"), 5000);
        for (SecondClient phone : new SecondClient[] {bob, cat}) {
            final JsonObject got = chatMessage(phone);
            assertNotNull(got);
            assertEquals(account.uid, ModelReader.getLong(got, "msuid"));
            assertTrue(got.toString().contains("hi team"));
        }
        // A picture from the album (the more button, the album screen, its preview's Send) reaches B.
        final File png = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "sea.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ShadowContentResolver.registerProviderInternal("media", new ChatMediaTest.MediaStoreOf(png));
        click(chat.chatWidget.findViewById(R.id.ivMore));
        final Intent albumIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        final SelectAlbumActivity album = next(SelectAlbumActivity.class, 5000);
        final RecyclerView grid = album.findViewById(R.id.gridview);
        await(() -> grid.getChildCount() == 1, 5000);
        // The album drops a tap within 500 ms of the send button's (AppUtils.isThrottleIntervalPassed).
        Thread.sleep(600);
        click(grid.getChildAt(0).findViewById(R.id.imageView));
        final PhotosViewWithSelectorSenderActivity preview = next(PhotosViewWithSelectorSenderActivity.class, 5000);
        click(preview.findViewById(R.id.tvSendBtn));
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent,
                shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        final long pickedAt = System.currentTimeMillis();
        shadowOf(chat).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        await(() -> team.messages.size() == 2, 15000);
        final JsonObject image = chatMessage(bob);
        assertEquals(MessageContent.ContentType.IMAGE.getValue(), ModelReader.getInt(image, "msgtp"));
        // It carries the stand-in's upload (files/), not A's local file; its new row shows its time.
        final String url = ModelReader.getString(ModelReader.getBundle(image, "msg"), "url");
        assertTrue(url, url.startsWith("http://127.0.0.1:") && standIn.desk(ChatDesk.class).file(url.substring(url.indexOf("files/"))) != null);
        final SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        final String pictureTime = text(chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView()), R.id.chatRowTimeLabel);
        assertTrue(pictureTime, pictureTime.equals(hm.format(pickedAt)) || pictureTime.equals(hm.format(System.currentTimeMillis())));
        // The input panel's "+" opens its sheet; its Card sends C's card, picked among A's contacts, to the group.
        final Intent cardIntent = plus(chat, R.string.menu_card);
        final SendContactActivity cards = next(SendContactActivity.class, 5000);
        final ListView contacts = cards.findViewById(R.id.lvContact);
        await(() -> contacts.getCount() > 1, 5000);
        for (int i = 0; i < contacts.getCount(); i++) {
            if (contacts.getItemAtPosition(i) instanceof GroupMember && "Cat".equals(((GroupMember) contacts.getItemAtPosition(i)).getNickname())) {
                contacts.performItemClick(null, i, i);
            }
        }
        shadowOf(chat).receiveResult(cardIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        await(() -> team.messages.size() == 3, 5000);
        assertEquals(cat.uid, ModelReader.getLong(ModelReader.getBundle(chatMessage(bob), "msg"), "uid"));

        // B answers from its phone, as the app's own group request writes it, mentioning A and referring to C.
        final long sentAt = System.currentTimeMillis();
        final List<ContactEntry> mentions = Arrays.asList(new ContactEntry(account.uid, "Ann"));
        final List<ContactEntry> references = Arrays.asList(new ContactEntry(cat.uid, "Cat"));
        bob.send("TM", ModelReader.getBundle(new TaskMessageRequest(new GroupConversation(bob.uid, team.id,
                new TextContent("hi Ann", null), UUID.randomUUID().toString(), null, false, 3, mentions,
                null, null, references, false, null, null, Optional.absent())).toMessage(), "TM"));
        final GroupChatSession[] reply = new GroupChatSession[1];
        await(() -> (reply[0] = stored(team.id, "hi Ann")) != null, 5000);
        assertEquals(bob.uid, reply[0].getSenderId());
        // The stored reply keeps both lists, each in its own field.
        assertEquals(mentions, reply[0].getMentions());
        assertEquals(references, reply[0].getMembers());
        assertEquals("Bob", GroupManager.getInstance().getDisplayName(reply[0].getSenderId()));
        // The open chat shows B's reply; opened again, it shows the stored history.
        await(() -> texts(chat).contains("hi Ann"), 5000);
        assertEquals(1, Collections.frequency(texts(chat), "hi team"));
        // B's row shows his words and his name (as A's app knows him; his portrait, none here, draws it), here and opened again.
        assertEquals("hi Ann", text(rowOf(chat, "hi Ann"), R.id.tvPersonalChatContent).trim());
        assertEquals("Bob", text(rowOf(chat, "hi Ann"), R.id.senderName));
        // B's picture (the stand-in's copy of A's): its row names him too.
        bob.send("TM", ModelReader.getBundle(new TaskMessageRequest(new GroupConversation(bob.uid, team.id,
                new ImageContent(false, url, "", false, 100L, null, null, new Size(40, 30), null), UUID.randomUUID().toString(),
                null, false, 3, new ArrayList<>(), null, null, new ArrayList<>(), false, null, null, Optional.absent())).toMessage(), "TM"));
        await(() -> chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM
                && chat.messageAdapter.getMessages().get(chat.messageAdapter.getCount() - 1).getStatusCode() == MessageContent.ContentType.IMAGE, 10000);
        assertEquals("Bob", text(chat.messageAdapter.getView(chat.messageAdapter.getCount() - 1, null, chat.getChatListView()), R.id.senderName));
        final ActivityController<GroupChatActivity> reopened = open(team.id);
        final GroupChatActivity again = reopened.get();
        await(() -> texts(again).containsAll(Arrays.asList("hi team", "hi Ann")), 5000);
        assertEquals("hi Ann", text(rowOf(again, "hi Ann"), R.id.tvPersonalChatContent).trim());
        assertEquals("Bob", text(rowOf(again, "hi Ann"), R.id.senderName));
        assertEquals("Bob", ((CustomRoundImage) rowOf(again, "hi Ann").findViewById(R.id.ivPersonalChatImage)).getName());
        // Read back from the store, the rows keep their order, and the date divider and B's time label
        // show the messages' own time (not 12/31 23:59).
        assertTrue(texts(again).indexOf("hi team") < texts(again).indexOf("hi Ann"));
        final Calendar today = Calendar.getInstance();
        assertEquals(again.getString(R.string.date_month_day, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                text(again.messageAdapter.getView(0, null, again.getChatListView()), R.id.dateText));
        final String time = text(rowOf(again, "hi Ann"), R.id.chatRowTimeLabel);
        assertTrue(time, time.equals(hm.format(sentAt)) || time.equals(hm.format(System.currentTimeMillis())));
        // A's picture row is drawn (it had no send status: the list drew a blank view in its place).
        int picture = 0;
        while (again.messageAdapter.getMessages().get(picture).getStatusCode() != MessageContent.ContentType.IMAGE) {
            picture++;
        }
        final CustomRoundImage portrait = again.messageAdapter.getView(picture, null, again.getChatListView())
                .findViewById(R.id.ivPersonalChatImage);
        assertNotNull(portrait);
        // It shows A's portrait (none here), not a url made from A's name.
        assertEquals(ChatHistoryStore.getInstance().getSelfPreview(), portrait.getURL());
        // On a phone whose midnight falls between A's picture and B's reply (its time zone), the chat
        // opened again shows the new day's divider above the reply (dividers are dated by the cursor,
        // less 5 ms, so midnight is put there).
        final long replyAt = again.messageAdapter.getMessages().get(texts(again).indexOf("hi Ann")).getRetryCount() - 5;
        final TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) -(replyAt % 86400000L), "midnight"));
        final GroupChatActivity late = open(team.id).get();
        await(() -> texts(late).contains("hi Ann"), 5000);
        assertEquals(ChatItemType.DATE, late.messageAdapter.getMessages().get(texts(late).indexOf("hi Ann") - 1).getMessageFrom());
        TimeZone.setDefault(zone);
        // Revoke on A's "hi team", in its row's long-press menu in the chat opened again: B's phone
        // gets the removal, and the text leaves A's chat.
        final String hiTeam = stored(team.id, "hi team").getUniqueId();
        assertTrue(shows(again, "hi team"));
        assertTrue(((ChatMessageViewHolder) rowOf(again, "hi team").getTag()).getMenuView().performLongClick());
        final ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        for (int i = 0; i < items.getCount(); i++) {
            if (again.getString(R.string.revoke).equals(((ListItem) items.getItemAtPosition(i)).getText())) {
                items.performItemClick(null, i, i);
            }
        }
        final JsonObject removal = bob.next("DLM", 5000);
        assertNotNull(removal);
        assertEquals(hiTeam, ModelReader.getString(removal, "uuid"));
        await(() -> !shows(again, "hi team"), 5000);
        // A's "bring water", sent: the group's search finds it below.
        again.chatWidget.getEdtMessageContent().setText("bring water");
        click(again.chatWidget.findViewById(R.id.btnSend));
        final long waterAt = System.currentTimeMillis();
        await(() -> texts(again).contains("bring water") && sent(again, "bring water"), 5000);

        // The group's settings: A renames it; B's phone is told, A's app holds the new name.
        chat.startActivity(GroupDetailActivity.newIntent(chat, team.id, 0, 0));
        final GroupDetailActivity detail = next(GroupDetailActivity.class, 5000);
        // The group shows its category; A's own member row shows A's portrait (none), not A's bound phone.
        await(() -> "Friends".equals(text(detail, R.id.tvGroupCate)), 5000);
        // Its "search chat content" row: 'Ann' finds B's reply, the row showing its text and the time B sent it.
        click(((ViewGroup) detail.findViewById(R.id.llGroupInfoSettings)).getChildAt(2).findViewById(R.id.llGroupInfoItem));
        final SearchChatRecordActivity search = next(SearchChatRecordActivity.class, 5000);
        final EditText keyword = ((SearchBar) search.findViewById(R.id.slSearchBar)).getEditTextView();
        RecyclerView found = null;
        // A's own 'water' is found as well, with the time A sent it.
        for (String word : new String[] {"water", "Ann"}) {
            keyword.setText(word);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            found = ((View) search.findViewById(R.id.evView).getParent()).findViewById(R.id.recycler);
            assertEquals(1, found.getAdapter().getItemCount());
            found.measure(0, 0);
            found.layout(0, 0, 480, 800);
            final long at = word.equals("Ann") ? sentAt : waterAt;
            assertEquals(word.equals("Ann") ? "hi Ann" : "bring water", text(found.getChildAt(0), R.id.tv_message_search_result));
            final String when = text(found.getChildAt(0), R.id.tv_time_stamp);
            assertTrue(when, when.equals(DateUtils.formatDateMinute(at)) || when.equals(DateUtils.formatDateMinute(System.currentTimeMillis())));
        }
        // Tapping B's reply's result brings the group chat (already open: it gets the intent) to that row.
        click(found.getChildAt(0));
        reopened.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("hi Ann", ((BaseChatRow) again.getChatListView().getSelectedItem()).getMessage().getGameContent());
        search.finish();
        await(() -> !ChatHistoryStore.getInstance().getPhone().isEmpty() && selfAvatar(detail.getWindow().getDecorView()) != null, 5000);
        assertEquals(ChatHistoryStore.getInstance().getSelfPreview(), selfAvatar(detail.getWindow().getDecorView()));
        // The introduction, edited: the stand-in holds it, and the group keeps its name.
        click(detail.findViewById(R.id.llDescRoot));
        final SetGroupIntroductionActivity intro = next(SetGroupIntroductionActivity.class, 5000);
        ((EditText) intro.findViewById(R.id.et_content)).setText("we plan trips");
        click(intro.getRightButton().getButtonRoot());
        await(intro::isFinishing, 5000);
        assertEquals("we plan trips", ModelReader.getString(team.settings, "rdes"));
        await(() -> "we plan trips".equals(text(detail, R.id.tvGroupInfoDesc)), 5000);
        assertEquals("Team", text(detail, R.id.tvGroupInfoName));
        // A's chats tab is in front while A renames the group (then the discover tab again).
        final ChatConversationListActivity front = (ChatConversationListActivity) tab(main, MainTabActivity.TAB_CHAT);
        await(() -> listed(front, team.id), 10000);
        // The info row ignores a tap within 200 ms of the last one (AppUtils.isNotRapidClick).
        Thread.sleep(300);
        click(detail.findViewById(R.id.rlGroupInfo));
        final ChangeGroupNameActivity rename = next(ChangeGroupNameActivity.class, 5000);
        ((EditText) rename.findViewById(R.id.edt_change_group_name)).setText("Team A");
        click(rename.getRightButton().getButtonRoot());
        await(rename::isFinishing, 5000);
        assertEquals("Team A", team.name);
        assertEquals("Team A", ModelReader.getString(notice(bob, 104), "refern"));
        await(() -> "Team A".equals(GroupAgent.getInstance().getGroup(team.id).get().getTitle().orNull()), 5000);
        await(() -> "Team A".equals(text(row(front, team.id), R.id.tvGroupTitle)), 5000);
        tab(main, MainTabActivity.TAB_GAME);

        // B makes "Duo" with A and C: the chats tab lists both groups. A leaves Duo from its settings
        // screen (a member's quit): the stand-in drops A, and the main tabs the app goes back to
        // don't list it.
        bob.http("yxroom/cret", new JsonObject().put("uids", account.uid + "," + cat.uid).put("rn", "Duo"));
        final GroupDesk.Group duo = standIn.desk(GroupDesk.class).byName("Duo");
        await(() -> GroupAgent.getInstance().getGroup(duo.id).isPresent(), 10000);
        final ChatConversationListActivity chats = (ChatConversationListActivity) tab(main, MainTabActivity.TAB_CHAT);
        await(() -> listed(chats, team.id) && listed(chats, duo.id), 10000);
        // Duo's row: B's invite notice, its highlight drawn (not shown as markup), names B, the inviter;
        // no unread line (the room record has no count, read as -1).
        final TextView invite = row(chats, duo.id).findViewById(R.id.tvGroupMessage);
        assertTrue(invite.getText() instanceof Spanned);
        assertEquals(chats.getString(R.string.be_invited_into_group_system_message).replace("#2",
                chats.getString(R.string.normal_group_chat)).replace("#1", "Bob"), invite.getText().toString());
        assertEquals(View.GONE, row(chats, duo.id).findViewById(R.id.tvGroupMessageOwner).getVisibility());
        // The group's row shows its last message's time.
        assertEquals(chats.getString(R.string.time_passed_less_than_a_minute), text(row(chats, team.id), R.id.timeText));
        chat.startActivity(GroupDetailActivity.newIntent(chat, duo.id, 0, 0));
        click(next(GroupDetailActivity.class, 5000).findViewById(R.id.btnGroupDetailDropOut));
        clickInDialog(detail.getString(R.string.ok));
        await(() -> !duo.members.containsKey(account.uid), 5000);
        final ChatConversationListActivity left = chatsAgain();
        assertTrue(listed(left, team.id));
        await(() -> !listed(left, duo.id), 5000);

        // A dissolves Team from its settings screen (the stand-in ends it, the app says so and goes
        // back to the main tabs, whose chats tab no longer lists it).
        click(detail.findViewById(R.id.btnGroupDetailDropOut));
        final ListView menu = withList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (detail.getString(R.string.group_disband).equals(((ListItem) menu.getAdapter().getItem(i)).getText())) {
                menu.performItemClick(null, i, i);
            }
        }
        clickInDialog(detail.getString(R.string.ok));
        await(() -> team.dissolved, 5000);
        await(() -> detail.getString(R.string.dissolve_the_group_successfully).equals(toast()), 5000);
        final ChatConversationListActivity afterDissolve = chatsAgain();
        await(() -> !listed(afterDissolve, team.id), 5000);
        bob.close();
        cat.close();
    }

    /** The chats tab of the main tabs the app started last, once it has loaded its rows. */
    private ChatConversationListActivity chatsAgain() throws Exception {
        final Activity chats = tab(next(MainTabActivity.class, 5000), MainTabActivity.TAB_CHAT);
        await(() -> chats.getString(R.string.search_chat_record_no_result).equals(text(chats, R.id.tv_search_empty)), 5000);
        return (ChatConversationListActivity) chats;
    }

    /** A's group chat, as the chats tab opens it once the group is known (INTENT_KEY_GROUPID). */
    private static ActivityController<GroupChatActivity> open(long group) {
        return Robolectric.buildActivity(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatActivity.class).putExtra("INTENT_KEY_GROUPID", group)).setup();
    }

    /** The phone asks to be A's contact, and A (its web session on the stand-in) agrees. */
    private void befriend(SecondClient phone) throws Exception {
        phone.http("yxct/aoa", new JsonObject().put("tuid", account.uid).put("msg", "hi"));
        final SecondClient web = new SecondClient(standIn);
        web.uid = account.uid;
        web.token = account.token;
        final JsonArray asked = ModelReader.getBundle(web.http("yxct/getacal", new JsonObject()), "data").getArray("ul");
        final long aid = ModelReader.getLong(asked.getObject(asked.size() - 1).getArray("msg").getObject(0), "aid");
        web.http("yxct/aore", new JsonObject().put("aid", aid).put("res", 1));
    }

    /** The message of the group with the text, as A's local store keeps it; null when none. */
    private static GroupChatSession stored(long group, String text) {
        for (GroupChatSession m : ChatFacade.getInstance().listChatsPage(group, Long.MAX_VALUE, 59, 60)) {
            if (m.getContent() instanceof TextContent && text.equals(((TextContent) m.getContent()).getText())) {
                return m;
            }
        }
        return null;
    }

    /** Whether the chats tab shows a row of the group. */
    private static boolean listed(ChatConversationListActivity chats, long group) {
        return row(chats, group) != null;
    }

    /** The chats tab's row of the group; null when none. */
    private static View row(ChatConversationListActivity chats, long group) {
        final ListView rows = chats.findViewById(R.id.lvMain);
        final ListAdapter list = rows.getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof ConversationInfo && ((ConversationInfo) list.getItem(i)).getRoomId() == group) {
                return list.getView(i, null, rows);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The chat's row of the message with the text. */
    private static View rowOf(GroupChatActivity chat, String text) {
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            if (text.equals(((BaseChatRow) chat.messageAdapter.getItem(i)).getMessage().getGameContent())) {
                return chat.messageAdapter.getView(i, null, chat.getChatListView());
            }
        }
        throw new AssertionError(text);
    }

    /** Whether the text's row shows the sent check, as it does once the server's SCF is back. */
    private static boolean sent(GroupChatActivity chat, String text) {
        final ImageView status = rowOf(chat, text).findViewById(R.id.chatRowStatusIcon);
        return status.getVisibility() == View.VISIBLE && status.getDrawable() != null
                && shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ml_msg_check;
    }

    /** Whether a row of the chat's list shows the text as its words. */
    private static boolean shows(GroupChatActivity chat, String text) {
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            final TextView words = chat.messageAdapter.getView(i, null, chat.getChatListView()).findViewById(R.id.tvPersonalChatContent);
            if (words != null && text.equals(words.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /** The portrait url of A's own row among the members under the view; null when none is shown. */
    private String selfAvatar(View root) {
        if (root.getTag() instanceof ChatMember && ((ChatMember) root.getTag()).getUserId() == account.uid) {
            return ((CustomRoundImage) root.findViewById(R.id.ivGroupMemberAvatar)).getURL();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            final String found = selfAvatar(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first list under the view. */
    private static ListView withList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final ListView found = withList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next group notice (msgtp 5) of the type (SystemMessageType) the phone gets. */
    private static JsonObject notice(SecondClient phone, int type) throws Exception {
        JsonObject m = phone.next("TM", 5000);
        while (m != null && (ModelReader.getIntOrZero(m, "msgtp") != 5 || ModelReader.getIntOrZero(m, "tp") != type)) {
            m = phone.next("TM", 5000);
        }
        return m;
    }

    /** The next group message the phone gets that is not a group notice (msgtp 5). */
    private static JsonObject chatMessage(SecondClient phone) throws Exception {
        JsonObject m = phone.next("TM", 5000);
        while (m != null && ModelReader.getIntOrZero(m, "msgtp") == 5) {
            m = phone.next("TM", 5000);
        }
        return m;
    }

    private static List<String> texts(GroupChatActivity chat) {
        final List<String> texts = new ArrayList<>();
        for (ChatMessage message : chat.messageAdapter.getMessages()) {
            texts.add(message.getGameContent());
        }
        return texts;
    }
}
