/*
 * Turns the group detail screen into a join preview for a group the user has not joined. The init
 * hooks install a GroupManagerHolder and a GroupProfileHolder in place of the usual settings and
 * header, and the inherited update and member hooks are empty. bindGroupInfo relabels the exit
 * button as a join button and fills both panels from a ThreadDetail. Pressing the button sends a
 * join request. The chat opens only after bindClickListeners has marked the info as loaded and the
 * join response has succeeded, in either order.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevo.facade.GroupFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.LogUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.OnItemClickListener;

import java.util.List;

public class JoinGroupHolder extends GroupDetailHolder implements View.OnClickListener, OnItemClickListener {

    private GroupUtils.EntrySource callback;

    /**
     * showFastJoinDialog needs both flags. Each path sets its own flag and then calls it, so
     * whichever event comes second opens the chat.
     */
    private boolean infoLoaded = false;
    private boolean joinConfirmed = false;


    private GroupManagerHolder managerPanel;

    private GroupProfileHolder headerPanel;

    public JoinGroupHolder(View rootView, Activity activity, long groupId, GroupType groupType, GroupUtils.EntrySource callback) {
        // Long.MAX_VALUE is passed as the group settings value.
        super(rootView, activity, groupId, Long.MAX_VALUE, groupType);

        this.callback = callback;
    }

    @Override
    protected boolean isUnknownAllowed() {
        return false;
    }

    @Override
    protected void onAvatarClick() {
    }

    @Override
    public void release() {
        // The superclass release runs first; then each panel is released if it was created.
        super.release();

        if (managerPanel != null) {
            managerPanel.release();
        }

        if (headerPanel != null) {
            headerPanel.release();
        }
    }

    @Override
    protected void initSettingsHolder() {
        managerPanel = new GroupManagerHolder((LinearLayout) rootView.findViewById(R.id.llGroupInfoManagerRoot), activity, getGroupType(), new MemberClickHandler());
    }

    @Override
    protected void initHeadHolder() {
        headerPanel = new GroupProfileHolder(rootView.findViewById(R.id.llHead), activity, getGroupType());
    }

    @Override
    @Deprecated
    public void updateHead(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
    }

    @Override
    @Deprecated
    public void updateSettings(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
    }

    /**
     * The exit button is reused as the join button, with the join label and the login button
     * background.
     */
    @Override
    protected void refreshExitButton() {
        dropOutButton.setText(R.string.liji_into);
        dropOutButton.setBackgroundResource(R.drawable.selector_btn_login);
    }

    /**
     * The exit action becomes a join request, sent only when the 1000 ms throttle check returns
     * true.
     */
    @Override
    public void showExitDialog() {
        if (AppUtils.isThrottleIntervalPassed(1000L)) {
            sendJoinRequest();
        }
    }

    /**
     * Marks the group info as arrived and then tries to open the chat, which happens only if the
     * join has also succeeded.
     */
    public void bindClickListeners() {
        infoLoaded = true;
        LogUtils.logWithTag("加入的HM到了");

        showFastJoinDialog();
    }

    private void showFastJoinDialog() {

        // open the chat only once both the join response and the group info have arrived
        if (infoLoaded && joinConfirmed) {

            ToastUtil.showToastResource(activity, R.string.into_group_success);

            // The chat is opened with the group id and an empty group name, and this screen then
            // finishes.
            Intent intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPNAME", "");
            activity.startActivity(intent);

            activity.finish();
        }
    }

    /**
     * The loading dialog is dismissed on every outcome.
     */
    private void sendJoinRequest() {
        LoadingDialog.show(activity);
        // On success the joined flag is set and the chat opens if the info is ready. The disbanded
        // code shows a channel- or group-specific message and closes the screen. Any other failure
        // shows the mapped error and leaves the screen open.
        GroupFacade.getInstance().joinGroup(response -> {
                    if (response.isSuccess()){
                        joinConfirmed = true;

                        LogUtils.logWithTag("加入的接口返回成功了");
                        showFastJoinDialog();
                    }
                    else if (response.getResult() == 1002) {
                        // the group has been disbanded
                        if (groupType == GroupType.CHANNEL_GROUP) {
                            ToastUtil.showToast(activity, AppUtils.getStringRes(R.string.the_channel_you_want_to_join_has_been_disbanded));
                        } else {
                            ToastUtil.showToast(activity, AppUtils.getStringRes(R.string.the_group_you_want_to_join_has_been_disbanded));
                        }
                        activity.finish();
                    }
                    else {
                        ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
                    }
                    LoadingDialog.dismiss();
                }
                , groupId
        );
    }

    /**
     * The join button gets its label; a null detail binds nothing else. Managers are bound before
     * the profile.
     */
    public void bindGroupInfo(ThreadDetail detail) {
        // The button is relabelled even when detail is null.
        refreshExitButton();
        if (detail != null) {

            bindManagers(detail.getManagers());

            bindProfile(detail);
        }
    }

    /**
     * These two forwarders rely on the init hooks having created both panels before any detail is
     * bound.
     */
    private void bindManagers(List<ContactGroupMember> members) {
        managerPanel.bindManagers(members);
    }

    private void bindProfile(ThreadDetail groupInfo) {
        headerPanel.bindGroupInfo(groupInfo);
    }

    /**
     * These member hooks are final and empty, so member updates have no effect here and subclasses
     * cannot change that.
     */
    @Override
    @Deprecated
    public final void onMembersRefreshed(List<ChatMember> members) {
    }

    @Override
    @Deprecated
    protected final void initMembersHolder() {
    }

    @Override
    @Deprecated
    public final void updateMembers(GroupInfo groupInfo, List<ChatMember> members) {
    }

    /**
     * Tapping a manager row opens that member's profile with the group id attached. The current
     * user's own row does nothing.
     */
    public class MemberClickHandler implements GroupManagerHolder.MemberSelectListener {
        @Override
        public void onMemberSelected(ContactGroupMember member) {
            if (ChatHistoryStore.getInstance().getCurrentUserId() != member.getId()) {
                // NAME_CARD is passed as the friend source, along with the member's id, remark and
                // avatar.
                Intent intent = NewPersonDetailActivity.getStartIntent(activity, member.getId(), member.getRemark(), FriendEnums.FriendSource.NAME_CARD, member.getAvatar());
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                activity.startActivity(intent);
            }
        }
    }


}
