/*
 * Chooser screen that takes content shared into the app and sends it to a chosen contact, group or
 * secured chat. It builds on the lists of ForwardActivity: setForwardMessage reads the share type
 * from the starting intent, search opens a popup over conversations or contacts, and each choice
 * shows a confirm dialog. On confirm, the share method for that target reads the matching extras
 * and either caches text as a forwarded message or collects image paths, file paths and video
 * URIs. It then closes this screen and opens the chosen chat with those values attached. The
 * static ChatState flag shareScreenOpen is true from onCreate until finish.
 */
package com.dorlavo.im.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.p.toggle.Toggle;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public final class ToShareActivity extends ForwardActivity implements
		ForwardSelectListener {

    /**
     * Both popups are created on the first search and reused afterwards; each is given fresh data
     * before every show.
     */
    private ShareTargetPopMenu chatListHelper;

    private SharePopupMenu groupListHelper;

    /**
     * Read from the intent in setForwardMessage and then used by every share method to choose
     * which extras to collect.
     */
    private ShareType shareType;
    private String sharedText;
    /**
     * These URI fields are filled only when a share runs, and they keep the last values read.
     */
    private Uri fileUri;
    private Uri imageUri;
    private Uri videoUri;
    private ArrayList<Uri> fileUris;
    private ArrayList<Uri> imageUris;
    private ArrayList<Uri> videoUris;

    /**
     * Both flags are reset after the base finish. Every share method calls finish, so each
     * completed share clears them too.
     */
    @Override
    public void finish() {
        super.finish();

        ChatState.hasNewMessage = false;
        ChatState.shareScreenOpen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the new-message flag, but shareScreenOpen stays set until finish().
        ChatState.hasNewMessage = false;
    }

    @Override
    public void setForwardMessage() {
        shareType = (ShareType) getIntent().getSerializableExtra("INTENT_OUT_INTENT_TYPE");
    }

    @Override
    public void startSearch() {
        // With index 1 the popup searches the adapter's conversations; any other index searches
        // the recent and contact items.
        if (index == 1) {
            if (chatListHelper == null) {
                chatListHelper = new ShareTargetPopMenu(this);
            }
            // The data is set again before each show so that a reused popup matches the current
            // list.
            chatListHelper.setMessages(messageAdapter.getConversations());
            chatListHelper.show(rootLayout, navigationBarLayout);
        } else {
            if (groupListHelper == null) {
                groupListHelper = new SharePopupMenu(this);
            }
            groupListHelper.setContacts(recentItems, contactItems);
            groupListHelper.show(rootLayout, navigationBarLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared only in finish, so it stays true while the screen is paused. A
        // Toggle carrying true is posted on the app event bus.
        ChatState.shareScreenOpen = true;
        AppEventBus.getEventBus().post(new Toggle(true));
    }

    @Override
    protected String getPageTitle() {
        return this.getString(R.string.send_to);
    }

    @Override
    public void onSelectedUser(boolean checked, long userId,final String userName,String portraitUrl) {
        SendConfirmDialog dialog;
        dialog = new SendConfirmDialog(ToShareActivity.this);
        dialog.setMessage(getString(R.string.forward_confirm_label) + userName);
        dialog.getPositiveButton().setText(R.string.forward);
        dialog.setTitle(getString(R.string.dialog_title_send_group));
        final long id = userId;
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToUser(id, userName);
            }
        });
        dialog.show();
    }

    /**
     * Marks the message as forwarded and stores it as a one-item list under the key
     * FORWARD_MESSAGES in TimedCache. A null message stores nothing.
     */
    private void cacheForwardMessage(ChatMessage message){
        if(message != null) {
            message.setForwarded(true);
            List<ChatMessage> messages = new ArrayList<ChatMessage>();
            messages.add(message);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        }
    }

    @Override
    public void onSelectedGroup(boolean checked, long groupId,final String groupName,String portraitUrl) {
        // A group that GroupUtils rejects gets no dialog and no share, and no message is shown
        // here.
        if (GroupUtils.canForwardMessage(this, groupId)) {
            SendConfirmDialog dialog;
            dialog = new SendConfirmDialog(ToShareActivity.this);
            dialog.setMessage(getString(R.string.forward_confirm_label) + groupName);
            dialog.setTitle(getString(R.string.dialog_title_send_group));
            dialog.getPositiveButton().setText(R.string.forward);
            final long id = groupId;
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToGroup(id, groupName);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSelectedSecured(boolean checked, long userId, long roomId,
                                  final String userName, String portraitUrl) {
        SendConfirmDialog dialog;
        dialog = new SendConfirmDialog(ToShareActivity.this);
        dialog.setMessage(getString(R.string.forward_confirm_label) + userName);
        dialog.setTitle(getString(R.string.dialog_title_send_group));
        dialog.getPositiveButton().setText(R.string.forward);
        final long id = userId;
        final long rid = roomId;
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToSecured(id, rid, userName);
            }
        });
        dialog.show();
    }

    @Override
    protected void loadSessionList() {
        // Reloads the adapter with the unread history; the response handler calls it to refresh
        // the list.
        messageAdapter.loadSessions(ChatTypeFacade.getInstance()
                .getUnreadHistory());
    }

    /**
     * Text does not travel as an intent extra but as a cached ChatMessage addressed to the user.
     * Images become real file paths, files become URI paths, and videos are passed on as URIs.
     */
    private void shareToUser(long userId,
                              String userName) {
        ArrayList<String> imagePathList = new ArrayList<String>();
        ArrayList<String> fileList = new ArrayList<String>();
        String file = "";
        // With no share type nothing is collected, and the chat opens with empty path lists, an
        // empty file path and a null type.
        if (shareType == null) {
        } else {
            switch (shareType) {
                case TEXT:
                    ChatMessage message = new ChatMessage();
                    sharedText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    message.setContent(sharedText);
                    message.setToUserId(userId);
                    message.setContentType(MessageContent.ContentType.TEXT);
                    cacheForwardMessage(message);
                    break;

                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    // The content URI is resolved to a file-system path, and that path is what
                    // goes into the image path list.
                    String imagePath = ChatImageUtils.getRealPathFromUri(this, imageUri);
                    imagePathList.add(imagePath);
                    break;

                case IMAGE_MUL:
                    // Read as a Serializable list, while the file and video lists are read as
                    // parcelable lists.
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        String path = ChatImageUtils.getRealPathFromUri(this, uri);
                        imagePathList.add(path);
                    }
                    break;

                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    // A missing file URI leaves the file path as the empty string rather than
                    // null.
                    if (fileUri != null) {
                        file = fileUri.getPath();
                    }
                    break;

                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            String path = uri.getPath();
                            fileList.add(path);
                        }
                    }
                    break;
                case VIDEO:
                    // Video URIs are not resolved to paths; they go into the intent as Uri extras.
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;

                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;


            }
        }

        // finish runs before the chat starts, so the ChatState flags are already cleared. The
        // intent is still launched because finish only schedules the close.
        finish();

        Intent intent = new Intent(this, PersonalChatActivity.class);

        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", userName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePathList);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", fileList);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", file);
        intent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        intent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        // The share type is passed on too, and it is null when none was given.
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        startActivity(intent);
    }

    /**
     * Collects the same content as shareToUser. The cached text message carries the group id as
     * its room id and has no recipient user, and the screen opened is the group chat keyed by
     * group id and name.
     */
    private void shareToGroup(long groupId,
                             String groupName) {
        ArrayList<String> imagePathList = new ArrayList<String>();
        ArrayList<String> fileList = new ArrayList<String>();
        String file = "";
        if (shareType == null) {
        } else {
            switch (shareType) {
                case TEXT:
                    sharedText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    ChatMessage message = new ChatMessage();
                    message.setRoomId(groupId);
                    message.setContentType(MessageContent.ContentType.TEXT);
                    message.setContent(sharedText);
                    cacheForwardMessage(message);
                    break;

                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String imagePath = ChatImageUtils.getRealPathFromUri(this, imageUri);
                    imagePathList.add(imagePath);
                    break;

                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        String path = ChatImageUtils.getRealPathFromUri(this, uri);
                        imagePathList.add(path);
                    }
                    break;

                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null) {
                        file = fileUri.getPath();
                    }
                    break;

                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            String path = uri.getPath();
                            fileList.add(path);
                        }
                    }
                    break;

                case VIDEO:
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;

                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
            }
        }

        finish();
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("INTENT_KEY_GROUPNAME", groupName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePathList);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", fileList);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", file);
        intent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        intent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        startActivity(intent);
    }

    /**
     * Like shareToUser, except that the cached text message carries both the recipient and the
     * room id. The switch handles the text, image and file types, and the intent carries the room
     * id with no video extras.
     */
    private void shareToSecured(long userId, long roomId,
                                  String userName) {
        ArrayList<String> imagePathList = new ArrayList<String>();
        ArrayList<String> fileList = new ArrayList<String>();
        String file = "";
        if (shareType == null) {
        } else {
            switch (shareType) {
                case TEXT:
                    ChatMessage message = new ChatMessage();
                    sharedText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    message.setContent(sharedText);
                    message.setToUserId(userId);
                    message.setContentType(MessageContent.ContentType.TEXT);
                    message.setRoomId(roomId);
                    cacheForwardMessage(message);
                    break;
                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String imagePath = ChatImageUtils.getRealPathFromUri(this, imageUri);
                    imagePathList.add(imagePath);
                    break;
                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        String path = ChatImageUtils.getRealPathFromUri(this, uri);
                        imagePathList.add(path);
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null) {
                        file = fileUri.getPath();
                    }
                    break;

                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            String path = uri.getPath();
                            fileList.add(path);
                        }
                    }
                    break;


            }
        }

        finish();
        Intent intent = new Intent(this, SecuredChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", userName);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePathList);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", fileList);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", file);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        startActivity(intent);
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new ShareResponseHandler();
    }

	/**
	 * Reloads the session list when chat room data arrives with success or when any update
	 * arrives. A failed room data response shows a share-failure toast instead of reloading.
	 */
	private class ShareResponseHandler extends
			AbstractSessionHandler {

        @Override
        public void onChatRoomDataReceived(ChatHistoryModel packet) {
            if(packet.isSuccess()){
                loadSessionList();
                Log.w("sharelog", "get CxHttpInboundGetMyChatRoomAndUserDataPacketData");
            }else{
                ToastUtil.showToast(ToShareActivity.this, getString(R.string.share_failure));
            }
        }

        @Override
        public void onUpdateReceived(UpdateSnapshot packet) {
            Log.w("sharelog", "get CxSocketInboundHmPacketData");
            loadSessionList();
        }
    }
}
