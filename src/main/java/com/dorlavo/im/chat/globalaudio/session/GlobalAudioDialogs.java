/*
 * Shows two confirmation dialogs over the current top activity for entering a group while a call
 * is under way. Both positive buttons first call AudioTalkBallController.onFloatClick. The first
 * then opens GroupChatActivity for a conversation, while the second checks mute, manager status
 * and network before joining the group call. The second dialog also sets AudioTalkState's
 * talkActive flag while it is on screen.
 */
package com.dorlavo.im.chat.globalaudio.session;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 *
 *
 * 全局操作对象
 */
public class GlobalAudioDialogs {

    public static void showEnterGroupDialog(final ConversationInfo conversation) {
        String enterWithAudioStatusDialogContent = ShanliaoApplication.getSharedContext().getString(R.string.enter_group_with_audio_status_dialog_content, conversation.getRoomName());

        CommonDialog dlg = new CommonDialog(ViewMediaUtils.getTopActivity());
        dlg.setTitle(ShanliaoApplication.getSharedContext().getString(R.string.enter_group_with_audio_status_dialog_title));
        dlg.setMessage(enterWithAudioStatusDialogContent);
        dlg.setPositiveButton(ShanliaoApplication.getSharedContext().getString(R.string.enter_group_with_audio_status_dialog_ok), (clickedDialog) -> {
            AudioTalkBallController.getInstance().onFloatClick();

            // The extras copy the conversation's ID, name, owner, notification setting, sync mode,
            // member count and follow-message state for GroupChatActivity.
            Intent intent = new Intent(ViewMediaUtils.getTopActivity(), GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", conversation.getRoomId());
            intent.putExtra("INTENT_KEY_GROUPNAME", conversation.getRoomName());
            intent.putExtra("INTENT_KEY_GROUPOWNER", conversation.getRoomOwnerId());
            intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", conversation.enableNotification);
            intent.putExtra("INTENT_KEY_GROUP_CHAT_GIVE_MESSAGE_MODE", conversation.getSyncType().getValue());
            intent.putExtra("INTENT_KEY_GROUP_NUMBER", conversation.getJoinMemberCount());
            intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
            intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
            intent.putExtra("IS_HAS_FOLLOW_MESSAGE", conversation.isFollowedMessageReceived());
            // When the conversation list is the top activity, the launch goes through its parent,
            // which must be a MainTabActivity, with request code 0. Otherwise the top activity
            // starts the chat directly.
            if (ViewMediaUtils.getTopActivity() instanceof ChatConversationListActivity) {
                ((MainTabActivity) ViewMediaUtils.getTopActivity().getParent()).gotoActivityForResult(intent, 0);
            } else {
                ViewMediaUtils.getTopActivity().startActivity(intent);
            }
        });
        dlg.setNegativeButton(ShanliaoApplication.getSharedContext().getString(R.string.cancel), (clickedDialog)-> {
            clickedDialog.dismiss();
        });
        dlg.show();
    }

    /**
     * groupId names the group whose call may be joined; roomName is filled into the message.
     */
    public static void showCloseOtherAudioDialog(long groupId, String roomName) {
        final String closeOtherAudioMessage = ShanliaoApplication.getSharedContext().getString(R.string.close_other_audio_dialog_content, roomName);

        CommonDialog dlg = new CommonDialog(ViewMediaUtils.getTopActivity());
        dlg.setTitle(ShanliaoApplication.getSharedContext().getString(R.string.close_other_audio_dialog_title));
        dlg.setMessage(closeOtherAudioMessage);
        dlg.setPositiveButton(ShanliaoApplication.getSharedContext().getString(R.string.enter_group_with_audio_status_dialog_ok), (clickedDialog) -> {
            AudioTalkBallController.getInstance().onFloatClick();

            // A muted member only gets a toast and nothing is joined.
            if (GroupInfoFacade.getInstance().isChatForbidden(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.you_are_muted_have_no_permission);
                return;
            }

            // Only this branch can act on the group audio; without a network connection it stops
            // at a toast before calling joinGroupCall.
            if (GroupPermissions.isManager(groupId)) {
                if (!CacheUtils.ActivityTracker.isNetworkAvailable(ShanliaoApplication.getSharedContext())) {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.check_network);
                    return;
                }

                CallShortcuts.CallStateActions.joinGroupCall(groupId);
                return;
            }

            // Members who are not managers reach this line and are told that audio chat is closed.
            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.audio_chat_is_closed);
        });
        dlg.setNegativeButton(ShanliaoApplication.getSharedContext().getString(R.string.cancel), (clickedDialog) -> {
            // Cancelling finishes the top activity rather than only closing the dialog.
            ViewMediaUtils.getTopActivity().finish();
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Paired with the show listener below, this keeps AudioTalkState.isTalkActive true
                // while this dialog is on screen.
                AudioTalkState.getInstance().setTalkActive(false);
            }
        });
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AudioTalkState.getInstance().setTalkActive(true);
            }
        });
        dlg.show();
    }
}
