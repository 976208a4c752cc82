/*
 * Lets the user pick people to invite into a group and sends the invitation. Candidates from
 * updateSource first lose the ids in the group's getPinnedIds list, then lose friends in a filter
 * on the IO scheduler; the rest are shown on the main thread. Each selection change updates the
 * title, the next button and the empty view. The next button runs inviteSelectedUsers. An empty
 * selection gets a toast. Otherwise IdMembersData goes out with the selected ids and the default
 * contacts: success returns RESULT_OK with SHOW_INVITE_BAR and finishes, and failure shows a toast
 * chosen by result code and often by group type.
 */
package com.dorlavo.im.group.groupinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.group.chipsedit.BaseInviteChatActivity;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InviteGroupMembersActivity extends BaseInviteChatActivity {
    /**
     * Stays NORMAL_GROUP until initExtra replaces it with the intent's value.
     */
    private GroupType groupType = GroupType.NORMAL_GROUP;

    @Override
    public int getLayout() {
        return R.layout.activity_invite_group_members;
    }

    @Override
    public void setRightBarText(int s) {
    }

    /**
     * Sets the right button to icon-only and refreshes the title and enabled state for the
     * current selection.
     */
    @Override
    protected void setupRightButton() {
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setVisibility(View.GONE);
        updateTitleAndNextButton();
    }

    @Override
    public void onActionFilterItem(String text) {
        searchText = text;
        if (text.isEmpty()) {
            mixContactsAdapter.setSearching(false);
        } else {
            mixContactsAdapter.setSearching(true);
        }
        filterContacts(text);
        // Strangers are searched for every group type except discuss groups.
        if (groupType != GroupType.DISCUSS_GROUP) {
            searchStrangers(text);
        }
    }

    private void inviteSelectedUsers() {
        // Guards against an empty invite. Otherwise this sends the request.
        if (selectedUserAdapter.getData().isEmpty()) {
            ToastUtil.showToastResource(this, R.string.please_choose_group_members);
        } else {
            // Send the invitation for the selected contacts
            sendInvitation();
        }
    }

    @Override
    protected void initExtra() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        // Missing type becomes UNKNOW, so none of the type-specific error toasts in
        // sendInvitation match for codes 1001 and 1011.
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE",
                GroupType.UNKNOW.getValue()));
    }

    @Override
    protected GroupType getGroupType() {
        return groupType;
    }

    /**
     * The sources argument is not read here. An empty member list shows the empty view and starts
     * no query.
     */
    public void updateSource(List<ContactGroup> sources, List<GroupMember> members) {
        if (!members.isEmpty()) {
            emptyView.setShowEmpty(false);
            // Candidates are filtered off the main thread. The result replaces members and
            // refreshes the adapter with an empty keyword on the main thread, then
            // selection-dependent views are updated.
            buildContactsObservable(filterExistingMembers(members))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<GroupMember>>() {
                        @Override
                        public void call(List<GroupMember> groupMembers) {
                            InviteGroupMembersActivity.this.members = groupMembers;
                            mixContactsAdapter.refresh(InviteGroupMembersActivity.this.members,
                                    searchContacts, "");
                            onSelectionChanged();
                        }
                    });
        } else {
            emptyView.setShowEmpty(true);
        }
    }

    /**
     * Removes candidates in place from the given list and returns that same list. Removal goes
     * through the iterator, which avoids ConcurrentModificationException during the loop. Each
     * candidate's getSource().time() is compared with every pinned id, stopping at the first
     * match. For example, pinned ids [7, 9] and candidates with 7 and 8 leave only 8.
     */
    private List<GroupMember> filterExistingMembers(List<GroupMember> source) {
        Iterator<GroupMember> iterator = source.iterator();
        ImmutableList<Long> mid = GroupInfoFacade.getInstance().getPinnedIds(groupId);
        while (iterator.hasNext()) {
            GroupMember member = iterator.next();
            for (long id : mid) {
                if (member.getSource().time() == id) {
                    iterator.remove();
                    break;
                }
            }
        }
        return source;
    }

    private Observable<List<GroupMember>> buildContactsObservable(List<GroupMember> source) {
        // Keeps only users who are not friends. The toList() call gathers the survivors into one list
        // for the subscriber.
        return Observable.from(source).filter(new Func1<GroupMember, Boolean>() {
            @Override
            public Boolean call(GroupMember groupMember) {
                // The user id is read from getSource().time(), the same value
                // filterExistingMembers compares.
                long userId = groupMember.getSource().time();
                boolean isFriend = RequestDispatcher.getInstance().isFriend(userId);
                return !isFriend;
            }
        }).subscribeOn(Schedulers.io()).toList();
    }

    @Override
    protected void onSelectionChanged() {
        updateTitleAndNextButton();
        updateEmptyView();
    }

    /**
     * With three users selected, the title uses the numbered string with 3 and the next button is
     * enabled. With none, it uses the plain title and the button is disabled.
     */
    private void updateTitleAndNextButton() {
        if (selectedUserAdapter.getData().isEmpty()) {
            setShanliaoTitle(getString(R.string.invite_new_members));
            setNextButtonEnabled(false);
        } else {
            setShanliaoTitle(getString(R.string.invite_new_members_with_number_suffix,
                    selectedUserAdapter.getData().size()));
            setNextButtonEnabled(true);
        }
    }

    private void updateEmptyView() {
        // The empty view shows only when nothing is selected and the candidate adapter has no
        // rows.
        if (selectedUserAdapter.getData().size() == 0 && mixContactsAdapter.getCount() < 1) {
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    private void setNextButtonEnabled(boolean enable) {
        // The icon and the enabled state change together, so the button never looks enabled while
        // it ignores taps.
        getRightButton().getBgImageView().setImageResource(enable ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enable);
    }

    /**
     * Chips can hold either a GroupMember or a ContactRequestItem, and each has its own id getter.
     * Any other content is skipped, so the list can be shorter than the chip count.
     */
    private List<Long> getSelectedUserIds() {
        List<Long> user = new ArrayList<>();
        for (ChipItem item : selectedUserAdapter.getData()) {
            Object object = item.getContact();
            if (object instanceof GroupMember) {
                user.add(((GroupMember) object).getUserId());
            } else if (object instanceof ContactListHolder.ContactRequestItem) {
                user.add(((ContactListHolder.ContactRequestItem) object).getId());
            }
        }
        return user;
    }

    private void sendInvitation() {
        // The loading indicator stays up until the response arrives and is hidden after either
        // outcome.
        getRightButton().showLoading();
        // Both lists are wrapped with Optional.of, so both are always present in the request, even
        // when empty.
        IdMembersData invitationFacadeData = new IdMembersData(groupId, Optional.of(getSelectedUserIds()), Optional.of(getDefaultContacts()));
        GroupInfoFacade.getInstance().sendRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage resultMessage) {
                if (resultMessage.isSuccess()) {
                    Intent intent = new Intent();

                    // True whenever the invite was sent from a non-empty selection.
                    // inviteSelectedUsers blocks an empty one.
                    intent.putExtra("SHOW_INVITE_BAR", selectedUserAdapter.getData().size() > 0);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
                } else {
                    switch (resultMessage.getResult()) {
                        case 1001:
                            // Code 1001 picks its message by group type. A type outside these
                            // three, such as UNKNOW, shows no toast.
                            switch (groupType) {
                                case DISCUSS_GROUP:
                                    ToastUtil.showToastResource(
                                            InviteGroupMembersActivity.this,
                                            R.string.too_many_discuss_group_members);
                                    break;
                                case NORMAL_GROUP:
                                    ToastUtil.showToastResource(
                                            InviteGroupMembersActivity.this,
                                            R.string.too_many_group_members);
                                    break;
                                case CHANNEL_GROUP:
                                    ToastUtil.showToastResource(
                                            InviteGroupMembersActivity.this,
                                            R.string.too_many_channel_group_members);
                                    break;
                            }
                            break;
                        case 1011:
                            // For code 1011, discuss and normal groups share one message and
                            // channel groups get the administrator message. Other types show
                            // nothing.
                            switch (groupType) {
                                case DISCUSS_GROUP:
                                case NORMAL_GROUP:
                                    ToastUtil.showToastResource(
                                            InviteGroupMembersActivity.this,
                                            R.string.response_error_code_1011);
                                    break;
                                case CHANNEL_GROUP:
                                    ToastUtil.showToastResource(
                                            InviteGroupMembersActivity.this,
                                            R.string.you_are_not_an_administrator_the_invitation_failed);
                                    break;
                            }
                            break;
                        case 1008:
                            // More than one selected id picks the plural wording; otherwise the
                            // singular one is used.
                            if (getSelectedUserIds().size() > 1) {
                                ToastUtil.showToastResource(
                                        InviteGroupMembersActivity.this,
                                        R.string.you_can_not_invite_them_person_detail);
                            } else {
                                ToastUtil.showToastResource(
                                        InviteGroupMembersActivity.this,
                                        R.string.you_can_not_invite_him_person_detail);
                            }
                            break;
                        case 1222:
                        case 1229:
                            // Codes 1222 and 1229 share a handler, which picks plural or singular
                            // wording by the number of selected ids.
                            if (getSelectedUserIds().size() > 1) {
                                ToastUtil.showToastResource(
                                        InviteGroupMembersActivity.this,
                                        R.string.invite_group_members_are_restricted);
                            } else {
                                ToastUtil.showToastResource(
                                        InviteGroupMembersActivity.this,
                                        R.string.response_error_code_1229);
                            }
                            break;
                        default:
                            showToast(ResponseErrors.getErrorMessage(
                                    InviteGroupMembersActivity.this, resultMessage));
                            break;
                    }
                }
                // Also runs after finish on the success path.
                getRightButton().hideLoading();
            }
        }, invitationFacadeData);

    }

    @Override
    protected void onRightButtonClick() {
        inviteSelectedUsers();
    }
}
