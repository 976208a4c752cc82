/*
 * Forwards images, GIFs or videos to a user, group or secured chat picked in ForwardActivity's
 * target list. setForwardMessage reads the intent extras: a URL list, a photo-view flag, the
 * source message UUID, the source group id and the room type. In photo-view mode, confirming
 * forwards each URL by looking up the source message in MemoryCache for that room type and picking
 * the video, GIF or image forwarder by its content type. Otherwise ChatState.photosToForward is
 * forwarded in one call. Each confirm then sets RESULT_OK, finishes, closes any open activity of
 * the target chat class and starts a new one for the target.
 */
package com.dorlavo.im.chat.forward;

import android.content.Intent;
import android.os.Bundle;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.MessageForwarder;

import java.util.ArrayList;
import java.util.List;

public class ForwardImageActivity extends ForwardActivity {


    /**
     * Replaced wholesale by the extra read in setForwardMessage.
     */
    public List<String> urls = new ArrayList<>();

    /**
     * Chooses between the per-URL path and the batch path through ChatState.photosToForward.
     */
    boolean fromPhotoView;
    private String messageUuid;
    /**
     * Source group id, 0 when the extra is absent; it is used only for the GROUP_CHAT lookup.
     */
    private long groupId2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setForwardMessage() {

        urls = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST");
        fromPhotoView = getIntent().getBooleanExtra("IS_FROM_PHOTOVIEW", false);
        messageUuid = getIntent().getStringExtra("INTENT_KEY_MESSAGE_UUID");
        groupId2 = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        // roomType is an inherited field; the switches in each confirm handler branch on it.
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.forward);
    }

    /**
     * For a user target, the first target slot of each forwarder is -1 and the second is uid.
     */
    @Override
    public void onSelectedUser(final boolean mcopyFriend, final long uid, final String name, String status) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
        commonDialog.setTitle(getString(R.string.dialog_title_send_group));
        commonDialog.setPositiveButton(getString(R.string.forward), dialog -> {
            if (fromPhotoView) {
                // The source message is looked up again for every URL. Because the UUID is the
                // same, every URL is forwarded with the same source message and the same
                // content-type choice.
                for (String url : urls) {
                    switch (roomType) {
                        case GROUP_CHAT:
                            // Group lookups need both the source group id and the UUID; private
                            // and secured lookups use the UUID alone. A missing source message
                            // skips that URL without any message.
                            GroupChatSession groupChatSession = MemoryCache.getInstance().getChatMessage(groupId2, messageUuid);
                            if (groupChatSession != null) {
                                if (isVideoType(groupChatSession.getContent())) {
                                    MessageForwarder.forwardVideoMessage(mcopyFriend, url, -1, uid, groupChatSession);
                                } else if (isGifType(groupChatSession.getContent())) {
                                    MessageForwarder.forwardGifMessage(mcopyFriend, url, -1, uid, groupChatSession);
                                } else {
                                    MessageForwarder.forwardImageMessage(mcopyFriend, url, -1, uid, groupChatSession);
                                }
                            }

                            break;
                        case PRIVATE_CHAT:

                            PrivateChatMessage privateChatMessage = MemoryCache.getInstance().getChatItem(messageUuid);
                            if (privateChatMessage != null) {
                                if (isVideoType(privateChatMessage.getContent())) {
                                    MessageForwarder.forwardVideoMessage(mcopyFriend, url, -1, uid, privateChatMessage);
                                } else if (isGifType(privateChatMessage.getContent())) {
                                    MessageForwarder.forwardGifMessage(mcopyFriend, url, -1, uid, privateChatMessage);
                                } else {
                                    MessageForwarder.forwardImageMessage(mcopyFriend, url, -1, uid, privateChatMessage);
                                }
                            }
                            break;
                        case SECURED_PRIVATE_CHAT:

                            SecretChatSession secretChatSession = MemoryCache.getInstance().getChatRecord(messageUuid);
                            if (secretChatSession != null) {
                                if (isVideoType(secretChatSession.getContent())) {
                                    MessageForwarder.forwardVideoMessage(mcopyFriend, url, -1, uid, secretChatSession);
                                } else if (isGifType(secretChatSession.getContent())) {
                                    MessageForwarder.forwardGifMessage(mcopyFriend, url, -1, uid, secretChatSession);
                                } else {
                                    MessageForwarder.forwardImageMessage(mcopyFriend, url, -1, uid, secretChatSession);
                                }
                            }
                            break;
                    }
                }
            } else {
                // Batch path: all photos chosen earlier are sent in one call, and urls is not
                // read.
                MessageForwarder.forwardMessages(mcopyFriend, -1, uid, ChatState.photosToForward);
            }
            // Result and finish come before launching the chat, so the next screen is the target
            // chat and not this picker.
            setResult(RESULT_OK);
            finish();

            // Any open personal chat is closed first, and CLEAR_TOP is set, so the chat that opens
            // is a new one for uid rather than a chat already on the stack.
            AppUtils.finishActivityByClass(PersonalChatActivity.class);
            Intent intent = new Intent(ForwardImageActivity.this, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        commonDialog.setNegativeButton(getString(R.string.cancel), dialog -> dialog.dismiss());
        commonDialog.show();
    }


    @Override
    public void onSelectedGroup(final boolean mIsConfiguration, final long gid, final String name, String status) {
        // No dialog appears when the group refuses forwarding. The println only writes the chosen
        // group to standard output.
        if (GroupUtils.canForwardMessage(this, gid)) {
            System.out.println("Forward selected : " + gid + "  name:" + name);
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.dialog_title_send_group));
            commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
            // For a group target the first slot is gid and the second is -1, the mirror of the
            // user case.
            commonDialog.setPositiveButton(getString(R.string.forward), dialog -> {
                if (fromPhotoView) {
                    for (String url : urls) {
                        switch (roomType) {
                            case GROUP_CHAT:
                                GroupChatSession groupChatSession = MemoryCache.getInstance().getChatMessage(groupId2, messageUuid);
                                if (groupChatSession != null) {
                                    if (isVideoType(groupChatSession.getContent())) {
                                        MessageForwarder.forwardVideoMessage(mIsConfiguration, url, gid, -1, groupChatSession);
                                    } else if (isGifType(groupChatSession.getContent())) {
                                        MessageForwarder.forwardGifMessage(mIsConfiguration, url, gid, -1, groupChatSession);
                                    } else {
                                        MessageForwarder.forwardImageMessage(mIsConfiguration, url, gid, -1, groupChatSession);
                                    }
                                }
                                break;
                            case PRIVATE_CHAT:

                                PrivateChatMessage privateChatMessage = MemoryCache.getInstance().getChatItem(messageUuid);
                                if (privateChatMessage != null) {
                                    if (isVideoType(privateChatMessage.getContent())) {
                                        MessageForwarder.forwardVideoMessage(mIsConfiguration, url, gid, -1, privateChatMessage);
                                    } else if (isGifType(privateChatMessage.getContent())) {
                                        MessageForwarder.forwardGifMessage(mIsConfiguration, url, gid, -1, privateChatMessage);
                                    } else {
                                        MessageForwarder.forwardImageMessage(mIsConfiguration, url, gid, -1, privateChatMessage);
                                    }
                                }
                                break;
                            case SECURED_PRIVATE_CHAT:

                                SecretChatSession secretChatSession = MemoryCache.getInstance().getChatRecord(messageUuid);
                                if (secretChatSession != null) {
                                    if (isVideoType(secretChatSession.getContent())) {
                                        MessageForwarder.forwardVideoMessage(mIsConfiguration, url, gid, -1, secretChatSession);
                                    } else if (isGifType(secretChatSession.getContent())) {
                                        MessageForwarder.forwardGifMessage(mIsConfiguration, url, gid, -1, secretChatSession);
                                    } else {
                                        MessageForwarder.forwardImageMessage(mIsConfiguration, url, gid, -1, secretChatSession);
                                    }
                                }
                                break;
                        }
                    }

                } else {
                    // Argument order matches forwardImageMessage: gid for the group slot, then -1.
                    MessageForwarder.forwardMessages(mIsConfiguration, gid, -1, ChatState.photosToForward);
                }
                setResult(RESULT_OK);
                finish();

                // Same close-then-start pattern as the user case, with the group id as the only
                // extra.
                AppUtils.finishActivityByClass(GroupChatActivity.class);
                Intent intent = new Intent(ForwardImageActivity.this, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", gid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            });
            commonDialog.setNegativeButton(getString(R.string.cancel), dialog -> dialog.dismiss());
            commonDialog.show();
        }

    }

    @Override
    public void onSelectedSecured(final boolean mIsConfiguration, final long exists, final long uid, final String name, String mSecured) {
        // For a secured target both slots are filled: uid first, then exists.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
        commonDialog.setTitle(getString(R.string.dialog_title_send_group));
        commonDialog.setPositiveButton(getString(R.string.forward), dialog -> {
            if (fromPhotoView) {
                for (String url : urls) {
                    switch (roomType) {
                        case GROUP_CHAT:
                            // The source group id groupId2 is used for the lookup, as in the other
                            // dialogs.
                            GroupChatSession groupChatSession = MemoryCache.getInstance().getChatMessage(groupId2, messageUuid);
                            if (groupChatSession != null) {
                                if (isVideoType(groupChatSession.getContent())) {
                                    // Video is tested before GIF; any other content type goes to
                                    // the image forwarder.
                                    MessageForwarder.forwardVideoMessage(mIsConfiguration, url, uid, exists, groupChatSession);
                                } else if (isGifType(groupChatSession.getContent())) {
                                    MessageForwarder.forwardGifMessage(mIsConfiguration, url, uid, exists, groupChatSession);
                                } else {
                                    MessageForwarder.forwardImageMessage(mIsConfiguration, url, uid, exists, groupChatSession);
                                }
                            }
                            break;
                        case PRIVATE_CHAT:

                            PrivateChatMessage privateChatMessage = MemoryCache.getInstance().getChatItem(messageUuid);
                            if (privateChatMessage != null) {
                                if (isVideoType(privateChatMessage.getContent())) {
                                    MessageForwarder.forwardVideoMessage(mIsConfiguration, url, uid, exists, privateChatMessage);
                                } else if (isGifType(privateChatMessage.getContent())) {
                                    MessageForwarder.forwardGifMessage(mIsConfiguration, url, uid, exists, privateChatMessage);
                                } else {
                                    MessageForwarder.forwardImageMessage(mIsConfiguration, url, uid, exists, privateChatMessage);
                                }
                            }
                            break;
                        case SECURED_PRIVATE_CHAT:

                            SecretChatSession secretChatSession = MemoryCache.getInstance().getChatRecord(messageUuid);
                            if (secretChatSession != null) {
                                if (isVideoType(secretChatSession.getContent())) {
                                    MessageForwarder.forwardVideoMessage(mIsConfiguration, url, uid, exists, secretChatSession);
                                } else if (isGifType(secretChatSession.getContent())) {
                                    MessageForwarder.forwardGifMessage(mIsConfiguration, url, uid, exists, secretChatSession);
                                } else {
                                    MessageForwarder.forwardImageMessage(mIsConfiguration, url, uid, exists, secretChatSession);
                                }
                            }
                            break;
                    }
                }
            } else {
                // Batch forwarding uses the same uid-then-exists slot order as the per-URL calls.
                MessageForwarder.forwardMessages(mIsConfiguration, uid, exists, ChatState.photosToForward);
            }
            setResult(RESULT_OK);
            finish();

            // The new secured chat receives exists as INTENT_KEY_USERID and uid as
            // INTENT_KEY_ROOM_ID.
            AppUtils.finishActivityByClass(SecuredChatActivity.class);

            Intent intent = new Intent(ForwardImageActivity.this, SecuredChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", exists);
            intent.putExtra("INTENT_KEY_ROOM_ID", uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        });
        commonDialog.setNegativeButton(getString(R.string.cancel), dialog -> dialog.dismiss());
        commonDialog.show();
    }

    /**
     * True only for VIDEO content; it is checked before isGifType in every branch.
     */
    private boolean isVideoType(MessageContent message) {
        boolean isVideoType = false;
        if (message.getContentType() == MessageContent.ContentType.VIDEO) {
            isVideoType = true;
        }
        return isVideoType;
    }

    /**
     * True only for GIF content; content that is neither video nor GIF is forwarded as an image.
     */
    private boolean isGifType(MessageContent message) {
        boolean isGifType = false;
        if (message.getContentType() == MessageContent.ContentType.GIF) {
            isGifType = true;
        }
        return isGifType;
    }
}
