/*
 * Forwards one ChatMessage, taken from TimedCache, to the user, group or secured chat picked in
 * ForwardActivity's list. setForwardMessage keeps the cached object under "FORWARD_MESSAGES" only
 * if it is a ChatMessage. Each selection callback shows a confirm dialog. On confirm it retargets
 * that same message object, writes it back under the same key wrapped in a one-element list, and
 * opens the target chat. If no message was taken, confirming does nothing.
 */
package com.dorlavo.im.chat.forward;

import android.view.View;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ForwardByWebViewActivity extends ForwardActivity {

    /**
     * Stays null unless setForwardMessage finds a ChatMessage; every confirm handler checks this
     * before acting.
     */
    private ChatMessage forwardMessage;

    @Override
    public void setForwardMessage() {
        // If the cached value is of any other type, or null, the field keeps its previous value.
        Object object = TimedCache.getInstance().take("FORWARD_MESSAGES");
        if (object instanceof ChatMessage) {
            forwardMessage = (ChatMessage) object;
        }
    }

    @Override
    public void onSelectedUser(final boolean mcopyFriend, long uid, String nickname, String status) {
        // On confirm the message becomes a MESSAGE_TO item addressed to uid and gets a fresh UUID
        // key, so the forwarded copy does not share a key with the original. The same object is
        // changed on every confirm.
        showConfirmDialog(nickname, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forwardMessage != null) {
                    forwardMessage.setItemType(ChatItemType.MESSAGE_TO);
                    forwardMessage.setSecured(mcopyFriend);
                    forwardMessage.setMsgKey(UUID.randomUUID().toString());
                    forwardMessage.setToUserId(uid);
                    forwardMessage.setPeerId(uid);
                    saveForwardMessage(forwardMessage);
                    forwardToPersonalChat(uid, nickname);
                }
            }
        });
    }

    /**
     * Fills defaults before storing: GENERAL account type when the load state is null, the display
     * name as draft text when that is empty, and the self nickname as sender name when the remark
     * is empty. The list put back under "FORWARD_MESSAGES" holds only this message.
     */
    private void saveForwardMessage(ChatMessage chatMessage) {
        if (chatMessage != null) {
            if (chatMessage.getLoadState() == null) {
                chatMessage.setAccountType(AccountProfile.AccountType.GENERAL);
            }
            if (StringUtils.isEmpty(chatMessage.getDraftText())) {
                chatMessage.setDraftText(ChatHistoryStore.getInstance().getDisplayName());
            }
            if (StringUtils.isEmpty(chatMessage.getRemark())) {
                chatMessage.setSenderName(ChatHistoryStore.getInstance().getSelfNickname());
            }
            List<ChatMessage> selectedChats = new ArrayList<>();
            selectedChats.add(chatMessage);
            TimedCache.getInstance().put("FORWARD_MESSAGES", selectedChats);
        }
    }

    @Override
    public void onSelectedGroup(final boolean mIsConfiguration, final long gid, final String group_name, String gname) {

        // When canForwardMessage refuses the group, no dialog is shown and the message is left
        // unchanged.
        if (GroupUtils.canForwardMessage(this, gid)) {
            showConfirmDialog(group_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sender id and nickname come from ChatHistoryStore, and a new UUID key is
                    // given before saving.
                    if (forwardMessage != null) {
                        forwardMessage.setItemType(ChatItemType.MESSAGE_GROUP_TO);
                        forwardMessage.setPeerId(gid);
                        forwardMessage.setSenderId(ChatHistoryStore.getInstance().getSelfId());
                        forwardMessage.setSecured(ChatHistoryStore.getInstance().getSelfStatus());
                        forwardMessage.setSenderName(ChatHistoryStore.getInstance().getSelfNickname());
                        forwardMessage.setSecured(mIsConfiguration);
                        forwardMessage.setMsgKey(UUID.randomUUID().toString());
                        saveForwardMessage(forwardMessage);
                        forwardToGroupChat(gid);
                    }
                }
            });
        }
    }

    @Override
    public void onSelectedSecured(final boolean mIsConfiguration, final long exists, final long uid, final String name, String secured) {

        // Unlike the other two targets, only the peer id and the secured flag change here; the
        // item type and message key stay as they were.
        showConfirmDialog(name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardMessage != null) {
                    forwardMessage.setPeerId(uid);
                    forwardMessage.setSecured(mIsConfiguration);
                    saveForwardMessage(forwardMessage);
                    forwardToSecuredChat(exists, uid, name);
                }
            }
        });
    }

    /**
     * The dialog text is the confirm label followed by the target name. The positive button
     * dismisses before running the listener, which gets a null view; the negative button only
     * dismisses.
     */
    private void showConfirmDialog(String name, final View.OnClickListener listener) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
        commonDialog.setTitle(getString(R.string.dialog_title_send_group));
        commonDialog.setPositiveButton(getString(R.string.forward), dialog -> {
            commonDialog.dismiss();
            listener.onClick(null);
        });
        commonDialog.setNegativeButton(getString(R.string.cancel), dialog -> dialog.dismiss());
        commonDialog.show();
    }
}
