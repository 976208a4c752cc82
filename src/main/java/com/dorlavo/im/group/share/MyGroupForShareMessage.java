/*
 * Forwards one stored chat message, private or group, into the picked group. setForwardMessage
 * looks the source up once by its UUID at creation; confirming the dialog turns it into a local
 * ChatMessage, attaches a quote reference, readdresses it from the current user to the target
 * group under a new UUID, caches it through forwardMessage and opens that group's chat.
 */
package com.dorlavo.im.group.share;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.MessageConverter;

import java.util.UUID;

public class MyGroupForShareMessage extends MyGroupForShareActivity {

    /**
     * At most one of these is set, chosen by the user id extra; both stay null when the lookup
     * finds nothing.
     */
    private GroupChatSession groupMessage;
    private PrivateChatMessage userMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForwardMessage();
    }

    public void setForwardMessage() {
        String uuid = getIntent().getStringExtra("INTENT_KEY_FORWARD_MESSAGE_UUID");
        long userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        long groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        // -1 marks a missing extra: any other user id, including 0, selects the private-message
        // lookup, and the group id is then ignored.
        if (userId != -1) {
            userMessage = ChatMessageFacade.getInstance().findByKey(uuid).orNull();
        } else {
            groupMessage = ChatFacade.getInstance().findChatByName(groupId, uuid).orNull();
        }
    }

    @Override
    public void onSelectedUser(boolean isMute, long userId, String userName, String signature) {

    }

    @Override
    public void onSelectedGroup(boolean isMute, long actualGroupId, String groupName, String groupIconUrl) {
        // When GroupUtils refuses the group, no dialog appears and nothing is sent.
        if (GroupUtils.canForwardMessage(this, actualGroupId)) {
            CommonDialog mDialog = new CommonDialog(MyGroupForShareMessage.this);
            mDialog.setMessage(getString(R.string.forward_confirm_label) + groupName);
            mDialog.setTitle(getString(R.string.dialog_title_send_group));
            mDialog.setPositiveButton(getString(R.string.forward), (CommonDialog.ConfirmListener) dialog -> {
                ChatMessage message = null;
                ReferenceMessage ref = null;
                if (userMessage != null) {
                    message = MessageConverter.buildLocalFromChatMessage(userMessage, -1);
                    // An existing quote on the source is reused; otherwise a reference is built
                    // from the source itself, with its subject used for both text fields.
                    if (userMessage.getQuote().isPresent()) {
                        ref = userMessage.getQuote().get();
                    } else {
                        ref = new ReferenceMessage(userMessage.getTimestamp(), userMessage.getSubject(), userMessage.getSubject(), userMessage.getPreview(), userMessage.getSender(), "", false);
                    }
                } else if (groupMessage != null) {
                    message = MessageConverter.buildLocalMessage(groupMessage);
                    if (groupMessage.getQuote().isPresent()) {
                        ref = groupMessage.getQuote().get();
                    } else {
                        // A non-empty nickname sets the last reference argument to true and is
                        // passed along with it; an absent one gives "" and false.
                        String value = groupMessage.getNickname().or("");
                        boolean isleft = false;
                        if (!StringUtils.isEmpty(value)) {
                            isleft = true;
                        }
                        ref = new ReferenceMessage(groupMessage.getTimestamp(), groupMessage.getSubject(), groupMessage.getSubject(), groupMessage.getPreview(), groupMessage.getSender(), value, isleft);
                    }
                    message.setMembers(groupMessage.getMembers());
                }
                // Each branch sets message and ref together, so ref is non-null here and
                // Optional.of cannot throw; with no source found, confirming does nothing.
                if (message != null) {
                    message.setChatItemType(ChatItemType.MESSAGE_GROUP_TO);
                    message.setRoomId(actualGroupId);
                    message.setSenderId(ChatHistoryStore.getInstance().getMyUserId());
                    message.setAvatarUrl(ChatHistoryStore.getInstance().getPortraitUrl());
                    message.setSenderName(ChatHistoryStore.getInstance().getUserName());
                    message.setReference(Optional.of(ref));
                    message.setMuted(isMute);
                    message.setRemark(message.getSignature());
                    // A fresh UUID keeps the copy from sharing the original's key.
                    message.setUuid(UUID.randomUUID().toString());
                    forwardMessage(message);
                    openGroupChat(actualGroupId);
                }
            });
            mDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
            mDialog.show();
        }
    }

    @Override
    public void onSelectedSecured(boolean isMute, long userId, long groupId, String userName, String userSignature) {

    }

    private void openGroupChat(long actualGroupId) {
        Intent intent = new Intent(MyGroupForShareMessage.this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", actualGroupId);
        // CLEAR_TOP drops any screens above an existing GroupChatActivity in the task; this code
        // does not finish the current screen itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
