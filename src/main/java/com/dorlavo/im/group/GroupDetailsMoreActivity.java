/*
 * Holds the older group settings page: pinning, chat background, permission management, clearing
 * messages and leaving the group. initPageData reads the group and room ids and the group type,
 * initViews sets the switch and hides management for users who pass neither facade check, and
 * bindListeners attaches the handlers last. Clearing and leaving each go through a confirm dialog,
 * then call the facades and update local caches; leaving is blocked while the user is in an audio
 * talk in this group.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

@Deprecated
public class GroupDetailsMoreActivity extends ShanLiaoActivityWithBack implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    long groupId;
    long roomId;
    boolean isTopMost;
    boolean canManage;
    private RelativeLayout topMostLayout;
    private RelativeLayout chatBackgroundLayout;
    private RelativeLayout competenceLayout;
    private RelativeLayout deleteMessageLayout;
    private TextView dropOutButton;
    private Switch topMostSwitch;

    /**
     * Stays NORMAL_GROUP when no group id was passed; it only changes the wording in the exit
     * dialogs and toasts.
     */
    private GroupType groupType = GroupType.NORMAL_GROUP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details_more);
        setShanliaoTitle(getString(R.string.info_setting));
        initPageData();
        initViews();
        // Listeners are bound after initViews, so setting the switch from the stored pin state
        // does not fire onCheckedChanged.
        bindListeners();
    }

    private void initPageData() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
        // -1 is the missing-extra default; the type is looked up only for a real id.
        if (groupId != -1) {
            groupType = GroupInfoFacade.getInstance().getTypeOf(groupId);
        }
    }

    private void initViews() {
        topMostLayout = findViewById(R.id.rl_group_detail_top_most);
        chatBackgroundLayout = findViewById(R.id.rl_group_detail_chat_background);
        competenceLayout = findViewById(R.id.rl_group_detail_competence_mangaement);
        deleteMessageLayout = findViewById(R.id.rl_group_detail_delete_message);
        dropOutButton = findViewById(R.id.btn_group_detail_drop_out);
        topMostSwitch = findViewById(R.id.sb_group_detail_top_most);
        isTopMost = ChatFacade.getInstance().isPinned(groupId);
        if (isTopMost) {
            topMostSwitch.setChecked(true);
        } else {
            topMostSwitch.setChecked(false);
        }
        // Management is shown if either facade check passes for the current user; otherwise that
        // row is hidden and its click never happens.
        canManage = GroupInfoFacade.getInstance().isPinnedIn(groupId, ChatHistoryStore.getInstance().getCurrentUserId()) ||
                GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId());
        if (!canManage) {
            competenceLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        topMostLayout.setOnClickListener(this);
        chatBackgroundLayout.setOnClickListener(this);
        competenceLayout.setOnClickListener(this);
        deleteMessageLayout.setOnClickListener(this);
        dropOutButton.setOnClickListener(this);

        topMostSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // topMostLayout has a click listener but no case here, so tapping that row does nothing;
        // only the switch acts.
        switch (v.getId()) {
            case R.id.rl_group_detail_chat_background:
                Intent intent = new Intent(GroupDetailsMoreActivity.this, IndividualChatRoomBackgroundSettingActivity.class);
                // The group id, not roomId, is sent as the room id, with the group chat type as
                // the room type.
                intent.putExtra("INTENT_KEY_ROOM_ID", groupId);
                intent.putExtra("ROOM_TYPE", ChatType.GROUP_CHAT.getValue());
                gotoActivity(intent);
                break;
            case R.id.rl_group_detail_competence_mangaement:
                openPermissionSetting();
                break;
            case R.id.rl_group_detail_delete_message:
                onClickClearMessagesButton();
                break;
            case R.id.btn_group_detail_drop_out:
                onClickDropoutButton();
                break;
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_group_detail_top_most:
                // Checking calls close and unchecking calls open on ChatTypeFacade; the no-op
                // listener means the response is ignored and the switch is never reverted.
                if (isChecked) {
                    ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.GROUP_CHAT, groupId);
                } else {
                    ChatTypeFacade.getInstance().open(NoOpListener.getInstance(), ChatType.GROUP_CHAT, groupId);
                }
                break;
        }
    }

    public void onClickClearMessagesButton() {
        final CommonDialog dialog = new CommonDialog(getActivityContext());
        // Color 0 makes the dialog window background transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setTitle(getString(R.string.delete_message));
        dialog.setMessageText(getString(R.string.confirm_clear_group_chat_messages));
        dialog.setPositiveButton(getString(R.string.dialog_title_right_clear_msg), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(final CommonDialog confirmDialog) {
                onClickConfirmClearMessagesDialogPositiveButton();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog cancelDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onClickConfirmClearMessagesDialogPositiveButton() {
        // Shows the loading dialog and clears the audio playlist on the main thread before the
        // background task starts.
        LoadingDialogHelper.showDialog(getActivityContext(), false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                // Sets RESULT_OK so the calling screen learns messages were cleared.
                getActivityContext().setResult(RESULT_OK);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache clear and chat reset run on the main thread after the loading
                        // dialog is closed.
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToastResource(getActivityContext(), R.string.chat_message_cleared);
                        ChatMessageCache.getInstance().clearAll();
                        ChatFacade.getInstance().resetChat(groupId);
                    }
                });
            }
        });
    }

    public void onClickDropoutButton() {
        // Returns before any dialog is built when the user is in a group call in this group.
        if (handleTalkingInGroup()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(getActivityContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setTitle(getString(R.string.exit_group_dialog_title_format, AppUtils.getGroupTypeLabel(groupType)));
        dialog.setMessageText(getString(R.string.quit_normal_group_confirm, AppUtils.getGroupTypeLabel(groupType)));
        dialog.setPositiveButton(getString(R.string.ok), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(final CommonDialog confirmDialog) {
                exitGroup();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog cancelDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean handleTalkingInGroup() {
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            long peerId = AudioTalkState.getInstance().getPeerId();
            // Requires a positive peer id, so a zero or negative id never matches a group.
            if (peerId > 0 && peerId == groupId) {//当前会话是正在对讲中的群聊
                AppUtils.showConfirmDialog(activityContext, getString(R.string.hint), getString(R.string.you_are_talking_new), getString(R.string.cancel),
                        getString(R.string.mute), null, v -> CallShortcuts.CallStateActions.leaveGroupCall(AudioTalkState.getInstance().getPeerId()), null);
                // true tells onClickDropoutButton to stop.
                return true;
            }
        }
        return false;
    }

    private void exitGroup() {
        ChannelIdData channelIdData = new ChannelIdData(groupId);
        LoadingDialogHelper.showDialog(getActivityContext());
        GroupInfoFacade.getInstance().quitGroup(new MessageListener() {
            @Override
            public void onMessage(BaseMessage msg) {
                // The loading dialog is closed before any result is handled, so it goes away on
                // both success and failure.
                LoadingDialogHelper.dismissDialog();
                switch (msg.getResult()) {
                    // On success the chat is deleted, result 262 is set for the caller, the
                    // message cache is cleared, and the main tab opens with IS_FROM_CHAT.
                    case 0:
                        ToastUtil.showToast(getActivityContext(), getString(R.string.exit_group_success, AppUtils.getGroupTypeLabel(groupType)));
                        ChatFacade.getInstance().deleteChat(groupId);
                        getActivityContext().setResult(262);
                        ChatMessageCache.getInstance().clearCache();
                        finish();
                        Intent mainIntent = new Intent(GroupDetailsMoreActivity.this, MainTabActivity.class);
                        mainIntent.putExtra("IS_FROM_CHAT", true);
                        gotoActivity(mainIntent);
                        break;
                    // The listed codes each map to a specific toast; any other code goes to
                    // ResponseErrors.
                    case 5:
                        ToastUtil.showToastResource(getActivityContext(), R.string.response_parameter_error);
                        break;
                    case 1002:
                        ToastUtil.showToastResource(getActivityContext(), R.string.group_not_exist);
                        break;
                    case 1005:
                        ToastUtil.showToast(getActivityContext(), getString(R.string.response_you_are_not_in_group, AppUtils.getGroupTypeLabel(groupType)));
                        break;
                    case 1007:
                        ToastUtil.showToastResource(getActivityContext(), R.string.member_not_exist);
                        break;
                    default:
                        ResponseErrors.showErrorMessage(getActivityContext(), msg);
                        break;
                }
            }
        }, channelIdData);
    }

    private void openPermissionSetting() {
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), GroupPermissionSetting.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        // Started through the context's startActivity, without a result, so nothing here reacts
        // when the permission screen closes.
        getActivityContext().startActivity(intent);
    }
}
