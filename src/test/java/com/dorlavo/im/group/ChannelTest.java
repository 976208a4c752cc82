package com.dorlavo.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.ui.AddChannelMemberActivity;
import com.dorlavo.im.group.ui.SetChannelGroupNameActivity;
import com.dorlavo.im.group.ui.SetChannelGroupTypeActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.f.sync.GroupAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Channels, from the app's start: A makes the public channel "News" with B from the main
 * tabs' menu (name, type with a link, where B's channel's link is refused as taken, members); the
 * stand-in holds it and B's phone is told; on its settings screen the link row shows the link and
 * its copy is on the clipboard, the share row's card gets the invite hash, A edits the
 * introduction (the stand-in holds it, the screen shows it), opens the subscriber list, and
 * renames it (A's app holds the new name, and A's chats tab, in front, shows it), posts to it, and
 * B's phone gets the post.
 */
public class ChannelTest extends AppRun {

    @Test
    public void channelIsMadeEditedAndReadByItsMember() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient bob = contact("86", "13800000002", "Bob");
        bob.http("yxroom/cretcn", new JsonObject().put("rn", "Bob TV").put("cp", 1).put("cu", "bobtv").put("uids", ""));
        bob.next("TM", 5000);

        final ExploreActivity explore = (ExploreActivity) tab(main, MainTabActivity.TAB_GAME);
        click(explore.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_create_channel_chat));
        final SetChannelGroupNameActivity naming = next(SetChannelGroupNameActivity.class, 5000);
        ((EditText) naming.findViewById(R.id.et_channel_name)).setText("News");
        ((EditText) naming.findViewById(R.id.descriptionEditText)).setText("daily");
        click(naming.getRightButton().getButtonRoot());
        final SetChannelGroupTypeActivity type = next(SetChannelGroupTypeActivity.class, 5000);
        click(type.findViewById(R.id.rl_public));
        final EditText url = type.findViewById(R.id.et_url);
        url.setText("bobtv");
        await(() -> type.getString(R.string.create_channel_check_link_invalid).equals(text(type, R.id.tv_hint)), 5000);
        url.setText("annnews");
        await(() -> type.getString(R.string.create_channel_check_link_valid).equals(text(type, R.id.tv_hint)), 5000);
        click(type.getRightButton().getButtonRoot());
        final AddChannelMemberActivity members = next(AddChannelMemberActivity.class, 5000);
        final ListView list = members.findViewById(R.id.lvGroups);
        await(() -> list.getAdapter().getCount() == 1, 10000);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.rlContent));
        click(members.getRightButton().getButtonRoot());
        next(GroupChatActivity.class, 10000);

        final GroupDesk.Group news = standIn.desk(GroupDesk.class).byName("News");
        assertEquals(2, news.type);
        assertEquals(account.uid, news.owner);
        assertTrue(news.members.containsKey(bob.uid));
        assertEquals("daily", ModelReader.getString(news.settings, "rdes"));
        assertEquals("annnews", ModelReader.getString(news.settings, "cu"));
        assertEquals(1, ModelReader.getIntOrZero(news.settings, "cp"));
        assertEquals(news.id, ModelReader.getLong(bob.next("TM", 5000), "msrid"));

        // A's chats tab, in front while A renames the channel, lists it.
        final ChatConversationListActivity chats = (ChatConversationListActivity) tab(main, MainTabActivity.TAB_CHAT);
        await(() -> "News".equals(name(chats, news.id)), 10000);
        // The channel's settings, from its chat's portrait: A renames it.
        final GroupChatActivity chat = open(news.id);
        chat.openDetailActivity();
        final ChannelGroupDetailActivity detail = next(ChannelGroupDetailActivity.class, 5000);
        // The link row shows the link; its copy is on the clipboard (the channel's share dialog offers only the card).
        await(() -> withText(detail.findViewById(R.id.llGroupInfoSettings), "annnews", false) != null, 5000);
        detail.groupDetailHolder.copyShareLink();
        assertTrue(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().endsWith("annnews"));
        // The screen asked for the invite link (yxroom/getinvimu): the group keeps its share link
        // (not as its name), and the share row's card hands its hash to the card screen.
        click(((View) withText(detail.findViewById(R.id.llGroupInfoSettings), detail.getString(R.string.share_channel_group), false)
                .getParent()).findViewById(R.id.llGroupInfoItem));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        final ShareGroupLinkToOthers card = next(ShareGroupLinkToOthers.class, 5000);
        assertEquals("annnews", card.getIntent().getStringExtra("GROUP_INVITE_LINK_HASH_STR"));
        // Its search on the contacts page: B's row asks to share the link with B by his name.
        click(card.findViewById(R.id.tv_tab2));
        click(card.findViewById(R.id.rlVirtualSearchRoot));
        final View found = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SearchBar) found.findViewById(R.id.slSearchBar)).getEditTextView().setText("Bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final ListView rows = found.findViewById(R.id.lvResult);
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.rlContent));
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                card.getString(R.string.share_group_invite_link_to_personal) + "Bob", false) != null);
        ShadowDialog.getLatestDialog().dismiss();
        card.finish();
        assertTrue(GroupAgent.getInstance().getGroup(news.id).get().getShareUrl().get().endsWith("/r/annnews"));
        assertEquals("News", GroupAgent.getInstance().getGroup(news.id).get().getShowName());
        // The introduction, edited: the stand-in holds it and the detail screen shows it.
        click(detail.findViewById(R.id.llDescRoot));
        final SetGroupIntroductionActivity intro = next(SetGroupIntroductionActivity.class, 5000);
        ((EditText) intro.findViewById(R.id.et_content)).setText("daily news");
        click(intro.getRightButton().getButtonRoot());
        await(intro::isFinishing, 5000);
        assertEquals("daily news", ModelReader.getString(news.settings, "rdes"));
        await(() -> "daily news".equals(text(detail, R.id.tvGroupInfoDesc)), 5000);
        // The subscriber list opens; its members come from "yxrommb/mebli", whose list the code reads hidden.
        click(detail.findViewById(R.id.rlGroupMemberMore));
        next(NewGroupMemberActivity.class, 5000).finish();
        // The info row ignores a tap within 200 ms of the last one (AppUtils.isNotRapidClick).
        Thread.sleep(300);
        click(detail.findViewById(R.id.rlGroupInfo));
        final ChangeGroupNameActivity rename = next(ChangeGroupNameActivity.class, 5000);
        // Its portrait is the channel's (none), not the introduction.
        assertEquals("", ((CustomRoundImage) rename.findViewById(R.id.iv_group_avatar)).getURL());
        ((EditText) rename.findViewById(R.id.edt_change_group_name)).setText("News A");
        click(rename.getRightButton().getButtonRoot());
        await(rename::isFinishing, 5000);
        assertEquals("News A", news.name);
        await(() -> "News A".equals(GroupAgent.getInstance().getGroup(news.id).get().getTitle().orNull()), 5000);
        await(() -> "News A".equals(name(chats, news.id)), 5000);
        // Opened again, the app's chats tab shows the channel's new name.
        final ChatConversationListActivity again = (ChatConversationListActivity) tab((MainTabActivity) launch(), MainTabActivity.TAB_CHAT);
        await(() -> "News A".equals(name(again, news.id)), 10000);

        // A's post reaches B.
        chat.chatWidget.getEdtMessageContent().setText("first post");
        Thread.sleep(1100);
        click(chat.chatWidget.findViewById(R.id.btnSend));
        JsonObject got = bob.next("TM", 5000);
        while (got != null && ModelReader.getIntOrZero(got, "msgtp") == 5) {
            got = bob.next("TM", 5000);
        }
        assertEquals(account.uid, ModelReader.getLong(got, "msuid"));
        assertTrue(got.toString().contains("first post"));
        bob.close();
    }

    /** A's chat of the channel, as the chats tab opens it (INTENT_KEY_GROUPID). */
    private static GroupChatActivity open(long group) {
        return Robolectric.buildActivity(GroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatActivity.class).putExtra("INTENT_KEY_GROUPID", group)).setup().get();
    }

    /** The name the chats tab's row of the group shows; null while it has none. */
    private static String name(ChatConversationListActivity chats, long group) {
        final ListView list = chats.findViewById(R.id.lvMain);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ConversationInfo && ((ConversationInfo) list.getAdapter().getItem(i)).getRoomId() == group) {
                return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvGroupTitle)).getText().toString();
            }
        }
        return null;
    }
}
