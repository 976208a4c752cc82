/*
 * Confirms and sends one card into the picked group; picks of users or secured chats do nothing.
 */
package com.dorlavo.im.group.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.utils.ChatState;

/**
 * Shares the card message held in ChatState.cardMessage into a chosen group after a confirmation
 * dialog.
 */
public class MyGroupForShareCard extends MyGroupForShareActivity {
    private ChatMessage shareMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initShareMessage();
    }

    /**
     * Runs after super.onCreate, so shareMessage is still null while the base setup runs; it is
     * the same object as ChatState.cardMessage, not a copy, and must be non-null before the user
     * confirms.
     */
    protected void initShareMessage() {
        shareMessage = ChatState.cardMessage;
    }

    @Override
    public void onSelectedUser(boolean isMute, long userId, String userName, String signature) {

    }

    @Override
    public void onSelectedGroup(boolean isMute, long actualGroupId, String groupName, String groupIconUrl) {
        CommonDialog mDialog = new CommonDialog(MyGroupForShareCard.this);
        mDialog.setTitle(getString(R.string.share_card));
        // The group name is appended directly after the localized prompt text.
        mDialog.setMessage(getString(R.string.share_card_to_group) + groupName);
        mDialog.setPositiveButton(getString(R.string.share), (CommonDialog.ConfirmListener) dialog -> {
            // Confirm rewrites the shared card in place for the target group and the current user,
            // caches it through forwardMessage, opens that group's chat, sends two local
            // broadcasts with fixed action names, and finishes this screen.
            shareMessage.setRoomId(actualGroupId);
            shareMessage.setMuted(isMute);
            shareMessage.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
            shareMessage.setSenderName(ChatHistoryStore.getInstance().getUserName());
            shareMessage.setForwarded(true);
            forwardMessage(shareMessage);
            Intent intent = new Intent(MyGroupForShareCard.this, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", actualGroupId);
            gotoActivity(intent);
            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("FINISH_SHARE_GROUP_LINK_TO_OTHERS_ACTIVITY"));
            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
            MyGroupForShareCard.this.finish();
        });
        // Cancel only dismisses the dialog, leaving the card and this screen as they were.
        mDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
        mDialog.show();
    }

    @Override
    public void onSelectedSecured(boolean isMute, long userId, long groupId, String userName, String userSignature) {

    }
}
