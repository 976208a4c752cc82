/*
 * Picks people to start a new group chat with the current user. updateSource drops the user's own
 * entry from the member list and keeps it in selfContact. It then filters out members who are
 * already friends on an io thread before refreshing the adapter. The right button merges the
 * selected members with selfContact placed first. sendInvitation turns them, plus the selected
 * contact requests, into one list of user ids for GroupInfoFacade.createGroupChat. On success the
 * new group chat opens and this screen finishes; failure codes map to toasts.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.chipsedit.BaseInviteChatActivity;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class InviteToGroupActivity extends BaseInviteChatActivity implements View.OnClickListener {

    /**
     * Current user's id from INTENT_KEY_USERID, 0 if absent; used to find the user's own entry in
     * the member list.
     */
    private long userId;
    //设置自己为群成员
    private GroupMember selfContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_invite_to_group;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取上级传递个过来的参数
     */
    @Override
    public void initExtra() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0l);
    }

    @Override
    public void updateSource(List<ContactGroup> groups, List<GroupMember> members) {
        // With both lists empty nothing is filtered or refreshed here.
        if (groups.isEmpty() && members.isEmpty()) {
            return;
        }
        members = filterSelf(members, userId);
        // The friend check runs on an io thread, and the filtered list is delivered back through
        // the scheduler given to observeOn(), where it replaces members and refreshes the adapter.
        filterNotFriends(members).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<List<GroupMember>>() {
            @Override
            public void call(List<GroupMember> contacts) {
                InviteToGroupActivity.this.members = contacts;
                mixContactsAdapter.refresh(InviteToGroupActivity.this.members, searchContacts, "");
            }
        });
    }

    /**
     * 过滤自己掉自己
     */
    private List<GroupMember> filterSelf(List<GroupMember> groupMembers, long selfId) {
        // Called from updateSource with userId, so both checks compare against the same id. The
        // matching entry becomes selfContact and is removed; if several match, only the last one
        // is removed. With no match, selfContact stays null.
        GroupMember self = null;
        if (groupMembers != null && groupMembers.size() > 0) {
            for (GroupMember gm : groupMembers) {
                if (selfId == gm.getSource().time()) {
                    self = gm;
                }
                if (userId == gm.getSource().time()) {
                    selfContact = gm;
                }
            }
            //去掉自己
            if (self != null) groupMembers.remove(self);
        }
        return groupMembers;
    }

    /**
     * 过滤掉已是好友的成员
     */
    private rx.Observable<List<GroupMember>> filterNotFriends(List<GroupMember> groupMembers) {
        // Keeps only members who are not yet friends; toList() gathers the kept items into one list.
        return rx.Observable.from(groupMembers).filter(new Func1<GroupMember, Boolean>() {
            @Override
            public Boolean call(GroupMember contact) {
                // Runs on the io scheduler set by subscribeOn, so isFriend is queried off the main
                // thread, once per member.
                long uId = contact.getSource().time();
                return !RequestDispatcher.getInstance().isFriend(uId);
            }

        }).subscribeOn(Schedulers.io()).toList();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.invite_to_group_chat);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightButtonClick() {

        if (selectedMembers.isEmpty() && selectedContacts.isEmpty()) {
            //用户没有选中任何选项，直接返回
            return;
        } else {
            // selectedContacts are not merged here; sendInvitation appends their ids after the
            // members' ids.
            List<GroupMember> mergedMembers = new ArrayList<>();
            mergedMembers.addAll(selectedMembers);
            //添加自己到列表中
            mergedMembers.add(0, selfContact);
            //创建并发送群邀请函
            sendInvitation(mergedMembers);
        }
    }

    /***
     * 发送群邀请函
     *
     * @param members 所有邀请的成员
     */
    private void sendInvitation(List<GroupMember> members) {
        if (members.isEmpty() && selectedContacts.isEmpty()) {
            //没有选中任何成员
            return;
        } else {
            LoadingDialogHelper.showDialog(InviteToGroupActivity.this);
            List<Long> list = new ArrayList<>();
            List<ContactSection> contactSections = new ArrayList<>();
            // Null entries, such as a selfContact that was never found, are skipped. For example,
            // self id 7, selected members 3 and 9, and contact request 12 give the ids [7, 3, 9,
            // 12].
            for (GroupMember member :
                    members) {
                if (member != null)
                    list.add(member.getUserId());
            }
            for(ContactListHolder.ContactRequestItem item : selectedContacts){
                list.add(item.getId());
            }
            // The id list and an empty section list fill the first two slots; the remaining four
            // filters are absent.
            FilterBaseData userFilter = new FilterBaseData(Optional.of(list), Optional.of(contactSections), Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent());
            GroupInfoFacade.getInstance().createGroupChat(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    // The loading dialog shown before the request is dismissed first, whatever the
                    // result.
                    LoadingDialogHelper.dismissDialog();
                    if (message.isSuccess()) {
                        // A successful reply is cast to ConversationDetail to read the new group's
                        // id.
                        ConversationDetail conversationDetail = (ConversationDetail) message;
                        Intent intent = new Intent(InviteToGroupActivity.this, GroupChatActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", conversationDetail.getId());
                        // The invite bar is requested only when contact requests were selected.
                        intent.putExtra("SHOW_INVITE_BAR", selectedContacts.size() > 0);
                        if (selectedContacts.size() > 0) {
                        }
                        gotoActivity(intent);
                        finish();
                    } else {
                        switch (message.getResult()) {
                            // Codes 1001, 5 and 1008 have their own messages; any other code falls
                            // back to ResponseErrors.showErrorMessage.
                            case 1001:
                                ToastUtil.showToastResource(InviteToGroupActivity.this, R.string.too_many_group_members);
                                break;
                            case 5:
                                ToastUtil.showToastResource(InviteToGroupActivity.this, R.string.response_parameter_error);
                                //参数错误
                                break;
                            case 1008:
                                ToastUtil.showToastResource(InviteToGroupActivity.this, R.string.all_users_could_not_be_invited);
                                break;
                            default:
                                ResponseErrors.showErrorMessage(InviteToGroupActivity.this, message);
                                break;
                        }
                    }
                }
            }, userFilter);
        }
    }
}
