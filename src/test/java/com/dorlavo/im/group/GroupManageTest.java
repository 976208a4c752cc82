package com.dorlavo.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.stub.server.GroupDesk;
import com.alsara.lib.stub.server.SecondClient;
import com.alsara.lib.stub.server.StandInHttp;
import com.dorlavo.im.AppRun;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.SetGroupChatNameActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.announcement.GroupAnnouncementListActivity;
import com.dorlavo.im.group.groupinfo.InviteGroupMembersActivity;
import com.dorlavo.im.group.announcement.SendGroupAnnouncementActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.myself.ExploreActivity;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.f.sync.ContactFacade;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group's management, from the app's start: A makes "Team" with B and C (as GroupJobTest
 * does) and runs the group's settings and member screens.
 */
public class GroupManageTest extends AppRun {

    @Test
    public void ownerManagesTheGroupFromItsScreens() throws Exception {
        start();
        final MainTabActivity main = signUp("86", "13800000001", "Ann");
        final SecondClient bob = contact("86", "13800000002", "Bob");
        final SecondClient cat = contact("86", "13800000003", "Cat");

        final ExploreActivity explore = (ExploreActivity) tab(main, MainTabActivity.TAB_GAME);
        // The stand-in refuses the categories: the naming screen's loading view goes, with no categories.
        standIn.http().on("yxroom/rcslt", c -> { throw new StandInHttp.Refusal(500, "busy"); });
        click(explore.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_create_group_chat));
        final SetGroupChatNameActivity naming = next(SetGroupChatNameActivity.class, 5000);
        await(() -> naming.findViewById(R.id.http_loading_view).getVisibility() == View.GONE, 5000);
        ((EditText) naming.findViewById(R.id.et_name)).setText("Team");
        await(() -> naming.findViewById(R.id.tv_error_hint).getVisibility() == View.INVISIBLE, 5000);
        click(naming.getRightButton().getButtonRoot());
        final CreateGroupChatActivity create = next(CreateGroupChatActivity.class, 5000);
        final ListView list = create.findViewById(R.id.lvGroups);
        await(() -> list.getAdapter().getCount() == 2, 10000);
        for (int i = 0; i < 2; i++) {
            click(list.getAdapter().getView(i, null, list).findViewById(R.id.rlContent));
        }
        click(create.getRightButton().getButtonRoot());
        final GroupChatActivity chat = next(GroupChatActivity.class, 10000);
        final GroupDesk.Group team = standIn.desk(GroupDesk.class).byName("Team");

        chat.startActivity(GroupDetailActivity.newIntent(chat, team.id, 0, 0));
        final GroupDetailActivity detail = next(GroupDetailActivity.class, 5000);
        final ViewGroup settings = detail.findViewById(R.id.llGroupInfoSettings);

        // The announcement: the settings' bulletin row, the list's edit button, title and text.
        click(settings.getChildAt(1).findViewById(R.id.llGroupInfoItem));
        final GroupAnnouncementListActivity notices = next(GroupAnnouncementListActivity.class, 5000);
        click(notices.getRightButton().getButtonRoot());
        final SendGroupAnnouncementActivity post = next(SendGroupAnnouncementActivity.class, 5000);
        ((EditText) post.findViewById(R.id.et_title)).setText("Rules");
        ((EditText) post.findViewById(R.id.et_content)).setText("be kind to all");
        click(post.getRightButton().getButtonRoot());
        await(post::isFinishing, 5000);
        assertEquals("be kind to all", ModelReader.getString(team.announcements.get(0), "content"));
        final JsonObject read = bob.http("v2/yxroom/shno", new JsonObject().put("rid", team.id));
        assertEquals("be kind to all", ModelReader.getString(read.getArray("data").getObject(0), "content"));
        // The list, opened again from the bulletin row, shows it (its title is read under a hidden key).
        click(settings.getChildAt(1).findViewById(R.id.llGroupInfoItem));
        final GroupAnnouncementListActivity shownNotices = next(GroupAnnouncementListActivity.class, 5000);
        final ListView noticeList = shownNotices.findViewById(R.id.lv_group_announcement);
        await(() -> noticeList.getAdapter().getCount() == 1, 5000);
        assertEquals("be kind to all", ((TextView) noticeList.getAdapter().getView(0, null, noticeList)
                .findViewById(R.id.etv_content)).getText().toString());

        // The nickname-in-group row opens its screen; the clear button shows with text and empties it.
        click(settings.getChildAt(0).findViewById(R.id.llGroupInfoItem));
        final GroupRemarkNameSettingActivity nickname = next(GroupRemarkNameSettingActivity.class, 5000);
        final EditText nick = nickname.findViewById(R.id.et_ModifyText);
        nick.setText("Annie");
        assertEquals(View.VISIBLE, nickname.findViewById(R.id.iv_clear_input_remark_name).getVisibility());
        click(nickname.findViewById(R.id.iv_clear_input_remark_name));
        assertEquals("", nick.getText().toString());
        // A saves "Boss" as its nickname in the group: the row shows it, and B's client gets it.
        nick.setText("Boss");
        click(nickname.getRightButton().getButtonRoot());
        await(nickname::isFinishing, 5000);
        final long ann = ChatHistoryStore.getInstance().getCurrentUserId();
        assertEquals("Boss", team.remarks.get(ann));
        chat.startActivity(GroupDetailActivity.newIntent(chat, team.id, 0, 0));
        final ViewGroup mine = next(GroupDetailActivity.class, 5000).findViewById(R.id.llGroupInfoSettings);
        await(() -> "Boss".equals(((TextView) mine.getChildAt(0).findViewById(R.id.tvGroupInfoItemHint)).getText().toString()), 5000);
        assertTrue(toldRemark(bob, ann, "Boss"));

        // B made a manager: the settings' menu, group management, the managers, add, B, OK.
        click(detail.getRightButton().getButtonRoot());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_send_secured_chat));
        final GroupPermissionSetting manage = next(GroupPermissionSetting.class, 5000);
        await(() -> manage.findViewById(R.id.rlSettingManager).hasOnClickListeners(), 5000);
        click(manage.findViewById(R.id.rlSettingManager));
        final SetGroupManagerActivity managers = next(SetGroupManagerActivity.class, 5000);
        final ListView managerList = managers.findViewById(R.id.lstManager);
        await(() -> managerList.getHeaderViewsCount() > 0, 5000);
        click(managerList.getAdapter().getView(0, null, managerList));
        final AddGroupManagerActivity adding = next(AddGroupManagerActivity.class, 5000);
        final ListView candidates = adding.findViewById(R.id.lvGroups);
        await(() -> row(candidates, R.id.tvContactName, "Bob") != null, 5000);
        click(row(candidates, R.id.tvContactName, "Bob").findViewById(R.id.rlContent));
        click(adding.getRightButton().getButtonRoot());
        clickInDialog(adding.getString(R.string.ok));
        await(() -> team.managers.contains(bob.uid), 5000);
        await(adding::isFinishing, 5000);
        assertEquals(bob.uid, ModelReader.getLong(notice(cat, 113).getArray("referobj").getObject(0), "referid"));

        // Group management's blacklist row: its switch on, a member removed goes onto the blacklist.
        click(manage.findViewById(R.id.rl_group_blacklist));
        ((Switch) next(GroupBlacklistActivity.class, 5000).findViewById(R.id.sb_join_group_blacklist)).toggle();
        await(() -> ModelReader.getIntOrZero(team.settings, "ermab") == 1, 5000);
        assertTrue(told(bob, "ermab", 1));
        // Its join row: anyone may join; the screen shows it when opened again, and B is told.
        click(manage.findViewById(R.id.rl_join_group_way));
        ((Switch) next(JoinGroupWayActivity.class, 5000).findViewById(R.id.sb_allow_anyone)).toggle();
        await(() -> ModelReader.getIntOrZero(team.settings, "eivify") == JoinGroupWayActivity.EVERYONE, 5000);
        assertTrue(told(bob, "jmt", JoinGroupWayActivity.EVERYONE));
        await(() -> GroupFacade.getInstance().getGroup(team.id).getJoinWay().or(0) == JoinGroupWayActivity.EVERYONE, 5000);
        click(manage.findViewById(R.id.rl_join_group_way));
        final JoinGroupWayActivity joinWay = next(JoinGroupWayActivity.class, 5000);
        assertTrue(((Switch) joinWay.findViewById(R.id.sb_allow_anyone)).isChecked());
        // Its member-invitation switch saves that way as well, and the screen then shows it alone.
        ((Switch) joinWay.findViewById(R.id.sb_member_invitation)).toggle();
        await(() -> ModelReader.getIntOrZero(team.settings, "eivify") == JoinGroupWayActivity.MEMBER_INVITATION, 5000);
        await(() -> !((Switch) joinWay.findViewById(R.id.sb_allow_anyone)).isChecked(), 5000);
        assertTrue(((Switch) joinWay.findViewById(R.id.sb_member_invitation)).isChecked());


        // C removed from its page, opened from the member row of the settings screen.
        final ViewGroup shown = detail.findViewById(R.id.llGroupInfoMembers);
        await(() -> withText(shown, "Cat", false) != null, 5000);
        click((View) withText(shown, "Cat", false).getParent());
        final NewPersonDetailActivity page = next(NewPersonDetailActivity.class, 5000);
        click(page.findViewById(R.id.rl_info_group_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        await(() -> !team.members.containsKey(cat.uid), 5000);
        assertEquals(cat.uid, ModelReader.getLong(notice(bob, 103).getArray("referobj").getObject(0), "referid"));
        // C's page closes; back on the settings screen, it loads its members again (onRestart).
        await(page::isFinishing, 5000);
        detail.loadData();
        await(() -> withText(shown, "Cat", false) == null, 5000);
        // The blacklist screen, switch on, lists C (its name is hidden); a long press, remove, OK takes C off.
        click(manage.findViewById(R.id.rl_group_blacklist));
        final GroupBlacklistActivity blacklist = next(GroupBlacklistActivity.class, 5000);
        assertTrue(((Switch) blacklist.findViewById(R.id.sb_join_group_blacklist)).isChecked());
        final ListView blacklisted = blacklist.findViewById(R.id.list_view);
        final ListAdapter rows = ((HeaderViewListAdapter) blacklisted.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 2, 5000);
        assertEquals("1" + blacklist.getString(R.string.blacklist_count),
                ((TextView) rows.getView(1, null, blacklisted).findViewById(R.id.tv_list_count)).getText().toString());
        blacklisted.getChildAt(blacklisted.getHeaderViewsCount()).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        await(() -> blacklist.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE, 5000);
        assertTrue(team.blacklist.isEmpty());

        // C added back by invitation: the settings' invite entry, C, Next.
        click(shown.getChildAt(0));
        final InviteGroupMembersActivity invite = next(InviteGroupMembersActivity.class, 5000);
        final ListView friends = invite.findViewById(R.id.lv_friends);
        await(() -> row(friends, R.id.tvContactName, "Cat") != null, 5000);
        click(row(friends, R.id.tvContactName, "Cat").findViewById(R.id.rlContent));
        click(invite.getRightButton().getButtonRoot());
        await(() -> team.members.containsKey(cat.uid), 5000);
        assertEquals(cat.uid, ModelReader.getLong(notice(bob, 100).getArray("referobj").getObject(0), "referid"));
        await(invite::isFinishing, 5000);
        // A's app keeps C again (the room record's members). The settings screen closes with the
        // invite's result (514); opened again, it shows C.
        await(() -> ContactFacade.getInstance().getIdsByKind(team.id, 5).contains(cat.uid), 5000);
        chat.startActivity(GroupDetailActivity.newIntent(chat, team.id, 0, 0));
        final ViewGroup again = next(GroupDetailActivity.class, 5000).findViewById(R.id.llGroupInfoMembers);
        await(() -> withText(again, "Cat", false) != null, 5000);

        // The group handed to B on the group management screen: transfer, B, confirm.
        click(manage.findViewById(R.id.rl_transfer_group));
        final TransferGroupActivity transfer = next(TransferGroupActivity.class, 5000);
        final ViewGroup users = transfer.findViewById(R.id.rv_user);
        await(() -> withText(users, "Bob", false) != null, 5000);
        View item = withText(users, "Bob", false);
        while (item.getParent() != users) {
            item = (View) item.getParent();
        }
        click(item);
        clickInDialog(transfer.getString(R.string.transfer_group_confirm_transfer_confirm));
        await(() -> team.owner == bob.uid, 5000);
        assertEquals(bob.uid, ModelReader.getLong(notice(cat, 214).getArray("referobj").getObject(0), "referid"));
        await(() -> GroupFacade.getInstance().isOwner(team.id, bob.uid), 5000);
        bob.close();
        cat.close();
    }

    /** The row of the list whose text view (id) shows the text; null when none. */
    private static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final View name = row.findViewById(id);
            if (name instanceof TextView && text.contentEquals(((TextView) name).getText())) {
                return row;
            }
        }
        return null;
    }

    /** Whether a room record (HM) the phone gets carries the key at the value. */
    private static boolean told(SecondClient phone, String key, int value) throws Exception {
        for (JsonObject m = phone.next("HM", 5000); m != null; m = phone.next("HM", 5000)) {
            final JsonObject data = m.getObject("data");
            if (data.has("gmrich") && ModelReader.getIntOrZero(
                    data.getObject("gmrich").getArray("ich").getObject(0).getObject("ich"), key) == value) {
                return true;
            }
        }
        return false;
    }

    /** Whether the phone gets a room record whose member list gives the member that nickname. */
    private static boolean toldRemark(SecondClient phone, long member, String remark) throws Exception {
        for (JsonObject m = phone.next("HM", 5000); m != null; m = phone.next("HM", 5000)) {
            final JsonObject data = m.getObject("data");
            if (data.has("gmrich")) {
                final JsonArray list = data.getObject("gmrich").getArray("ich").getObject(0).getObject("ich").getArray("jml");
                for (int i = 0; i < list.size(); i++) {
                    if (ModelReader.getLong(list.getObject(i), "uid") == member && remark.equals(ModelReader.getString(list.getObject(i), "rmk"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The next group notice (msgtp 5) of the type (SystemMessageType) the phone gets. */
    private static JsonObject notice(SecondClient phone, int type) throws Exception {
        JsonObject m = phone.next("TM", 5000);
        while (m != null && (ModelReader.getIntOrZero(m, "msgtp") != 5 || ModelReader.getIntOrZero(m, "tp") != type)) {
            m = phone.next("TM", 5000);
        }
        return m;
    }
}
