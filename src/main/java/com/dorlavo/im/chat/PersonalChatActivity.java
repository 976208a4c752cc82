/*
 * Runs a one-to-one chat screen: it subscribes to room events while open, pages stored messages in
 * from the facade on a background executor, and hands each page to the UI thread for the list.
 * Each outgoing item (picture, location, file, video, bot result or input-widget message) is
 * turned into a ChatMessage and appended through the inherited appendMessage. roomEvents must be
 * added in initRoomInfo and removed in onDestroy so that the dispatcher keeps no listener once the
 * activity ends. Paging state lives in loadMoreMessageUuid and lastMessageUuid, which
 * refreshMessageList and the recall event reset before reloading.
 */
package com.dorlavo.im.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.mention.PickedLocation;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatResultHandler;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.messagefactory.PrivateMessageFactory;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.TimedCache;
import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.facade.ChatMessageFacade;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.lanvevo.facade.RequestDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The chat with one user (the manifest's private chat screen). The user comes in the intent
 * (INTENT_KEY_USERID, INTENT_KEY_USER_NAME, INTENT_KEY_USER_HEAD_URL); the messages are stored and
 * read through ChatMessageFacade and sent through the PendingMessageQueue.
 */
public class PersonalChatActivity extends AbstractPersonalChatActivity {

    /**
     * Rows asked for per page; a page holding at least this many rows is reported as possibly
     * having more, so another scroll loads again.
     */
    private static final int PAGE_SIZE = 60;

    /**
     * Anchor key for the next page; null means the query falls back to lastMessageUuid. It is set
     * from the first row of each non-empty page and cleared by refreshMessageList.
     */
    private String loadMoreMessageUuid;

    /**
     * Creates a new factory instance on every call instead of keeping one in a field.
     */
    private PrivateMessageFactory messageFactory() {
        return new PrivateMessageFactory();
    }

    private ChatMessageFacade messageFacade() {
        // Every facade call in this class goes through this shared instance.
        return ChatMessageFacade.getInstance();
    }

    /** Runs first in onCreate: reads the user of the chat from the intent. */
    @Override
    protected void initPresenters() {
        readIntentExtras();
    }

    /**
     * The server's answers for this chat while it is open: a send result (SCF) shows its row as
     * sent; a recall reloads the newest rows from the store, where the recalled message is now
     * its notice.
     */
    private final ConversationUpdateAdapter roomEvents = new ConversationUpdateAdapter() {
        @Override
        public void onMessageRecord(final MessageRecord record) {
            // The dispatcher delivers events for all conversations to this one listener, so
            // records for any other user id are dropped here.
            if (record.getId() == chatUserId) {
                // The record's text is used as the message key whose row turns SERVER_RECEIVED;
                // the change is posted to the UI thread because the adapter updates views.
                ThreadUtils.runOnUiThread(() -> updateMessageStatus(record.getText(), MessageStatus.SERVER_RECEIVED));
            }
        }

        @Override
        public void visit(MessageId id) {
            if (id.getId() == chatUserId) {
                ThreadUtils.runOnUiThread(() -> {
                    // Clearing lastMessageUuid, together with the clear of loadMoreMessageUuid in
                    // refreshMessageList, sends the reload query with a null anchor instead of the
                    // old one.
                    lastMessageUuid = null;
                    refreshMessageList();
                });
            }
        }
    };

    /** Runs once the activity's frame exists: puts the chat layout in it and asks for the user. */
    @Override
    protected void initRoomInfo() {
        // The layout is inflated before the user request so its views exist; the listener is
        // registered last, once the list it updates is in place.
        inflateContentView();
        requestUserInfo();
        ChatRoomEventDispatcher.getInstance().addListener(roomEvents);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so no later event reaches this finished
        // activity.
        ChatRoomEventDispatcher.getInstance().removeListener(roomEvents);
        super.onDestroy();
    }

    @Override
    protected void initMessageListLayout() {
        // List, then adapter, then the input layout; the adapter and input code may depend on the
        // list view existing.
        initMessageList();
        initMessageAdapter();
        initChatLayout();
    }

    @Override
    protected void initNavigationBar() {
        // Also called from requestUserInfo's callback; if the title view is not there, nothing is
        // set.
        if (chatTitleText != null) {
            chatTitleText.setText(getRoomName());
        }
    }

    @Override
    protected void initEditCheck() {
        if (chatWidget != null) {
            // Skipped when the input widget has not been created.
            chatWidget.setTargetInfo(getCurrentUserId(), chatUserId, userName);
        }
    }

    @Override
    public long getRoomId() {
        return chatUserId;
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.PRIVATE_CHAT;
    }

    @Override
    protected String getRoomName() {
        // The stored display name wins over the intent's name; with chatUser still null, or its
        // name empty, userName is shown.
        if (chatUser != null && !StringUtils.isEmpty(chatUser.getDisplayName())) {
            return chatUser.getDisplayName();
        }
        return userName;
    }

    @Override
    protected boolean isUnreadCenter() {
        // True only when the peer is the signed-in user, i.e. a chat with oneself.
        return chatUserId == getCurrentUserId();
    }

    /** Loads the next page of 60 messages before the oldest one shown, off the UI thread. */
    @Override
    protected void loadMessages() {
        // The store read runs on the cache executor; only the list changes happen on the UI
        // thread.
        ChatCacheManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                // Filled on the background thread and handed to the UI thread only after the loop
                // ends.
                final List<ChatMessage> page = new ArrayList<>();
                // On the first load loadMoreMessageUuid is null, so lastMessageUuid is the anchor;
                // later pages start from the key saved from the previous page.
                for (PrivateChatMessage record : messageFacade().loadMessages(chatUserId,
                        loadMoreMessageUuid == null ? lastMessageUuid : loadMoreMessageUuid, PAGE_SIZE)) {
                    // The row shows the stored send status (a sent message is SERVER_RECEIVED).
                    page.add(MessageConverter.buildLocalFromChatMessage(record, chatUserId).setStatus(record.getStatus()));
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page keeps the previous anchor, so another scroll asks from the
                        // same place.
                        if (!page.isEmpty()) {
                            loadMoreMessageUuid = page.get(0).getMsgKey();
                        }
                        onMessagesLoaded(page);
                        // Has-more is page.size() >= 60: a full page of 60 gives true, 59 gives
                        // false.
                        handleLoadResult(page, page.size() >= PAGE_SIZE);
                        // The messages picked on the forward screen (under FORWARD_MESSAGES) are
                        // sent here once, after the first page, as the secured chat sends them.
                        if (!pendingSend) {
                            // Set before the cache is read, so the forwarded messages are appended
                            // only on the first page; nothing here sets it back on later pages or
                            // refreshes.
                            pendingSend = true;
                            @SuppressWarnings("unchecked")
                            final List<ChatMessage> forwards = (List<ChatMessage>) TimedCache.getInstance().take("FORWARD_MESSAGES");
                            for (ChatMessage forward : forwards == null ? new ArrayList<ChatMessage>() : forwards) {
                                // Each forwarded copy gets a fresh key, the outgoing direction and
                                // this peer, so it is sent as a new message of this chat.
                                forward.setMsgKey(generateUuid()).setItemType(ChatItemType.MESSAGE_TO).setPeerId(chatUserId);
                                forward.setStatus(MessageStatus.SENDING);
                                appendMessage(forward);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void refreshMessageList() {
        // Clearing the anchor and the adapter first makes loadMessages fetch the first page again
        // into an empty list.
        loadMoreMessageUuid = null;
        if (messageAdapter != null) {
            messageAdapter.clearMessages();
        }
        loadMessages();
    }

    @Override
    protected void loadLatestMessages() {
        // The facade's markRead clears the history; reading up to the newest message is removeByPair.
        if (visible) {
            // Only while the screen is visible; Long.MAX_VALUE is the upper bound, so no stored id
            // lies above it.
            messageFacade().removeByPair(chatUserId, Long.MAX_VALUE);
        }
    }

    @Override
    protected void onFirstLoadComplete() {
        // The stranger row is appended before the latest-message step runs.
        appendAddStrangerItem();
        loadLatestMessages();
    }

    @Override
    protected MentionContent buildDraftContent() {
        // An absent value becomes "", which returns null; a non-empty one is parsed and also kept
        // in botInputHelper.
        String draft = messageFacade().findDisplayName(chatUserId).or("");
        if (!StringUtils.isEmpty(draft)) {
            botInputHelper = MentionContent.parse(draft);
            return botInputHelper;
        }
        return null;
    }

    @Override
    protected void saveDraft(String text, TextContent.QuoteInfo replyInfo) {
        // The mention and reply lists are copied, so later edits to replyUsers or replyUsersOther
        // do not change the saved content.
        MentionContent content = new MentionContent();
        content.setText(text);
        content.setAtList(new ArrayList<>(replyUsers));
        content.setReferList(new ArrayList<>(replyUsersOther));
        content.setReferUuid(replyUuid);
        content.setReplyInfo(replyInfo);
        // Stored as JSON under this chat's id; buildDraftContent reads the stored value back
        // through findDisplayName.
        messageFacade().setTitle(chatUserId, content.toJson());
    }

    @Override
    protected void clearDraft() {
        // The empty string is what buildDraftContent treats as no draft.
        messageFacade().setTitle(chatUserId, "");
    }

    @Override
    protected ChatMessage buildTextMessage(String path, int duration) {
        // Builds a private sound message from the recorded file path and its duration.
        return messageFactory().newPrivateSoundMessage(path, duration, chatUserId);
    }

    @Override
    protected void sendChatMessage(ChatMessage message) {
        // Only the first message sent while no key is known sets lastMessageUuid, which then
        // anchors later reloads.
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    protected void appendMessages(ChatMessage chatMessage) {
        // The row is added before the send, so later status updates find it by key.
        messageAdapter.onMessageAdded(chatMessage);
        // A voice message goes out once its row has uploaded it (SendSoundRow's onSendSuccess).
        if (chatMessage.getAttachmentInfo() != ChatMessage.UploadStatus.UPLOADING) {
            sendChatMessage(chatMessage);
        }
    }

    @Override
    public com.alsara.corefeatures.model.chat.message2.ChatMessage createSendPrivateChatMessage(ChatMessage chatMessage) {
        return MessageConverter.toOutgoingChatMessage(chatMessage);
    }

    /**
     * Shared base for outgoing rows: new key, outgoing direction, this peer, server time and
     * SENDING status.
     */
    private ChatMessage newOutgoingMessage(MessageContent.ContentType type) {
        // The row shows its time at once, as a typed text's does (ChatInputBottomWidget.fillMessageTime).
        ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_TO).setPeerId(chatUserId)
                .setCreateTime(NetUtils.getServerTime());
        message.setContentType(type);
        message.setStatus(MessageStatus.SENDING);
        return message;
    }

    /** A gif (by its extension) is sent as it is, any other picture as an image. */
    @Override
    public void sendImage(String url, boolean isOrigin, AppInfo info) {
        // The extension check ignores case: "a.GIF" becomes GIF, "a.png" becomes IMAGE.
        ChatMessage message = newOutgoingMessage(FileUtils.getFileExtension(url).equalsIgnoreCase("gif")
                ? MessageContent.ContentType.GIF : MessageContent.ContentType.IMAGE);
        message.setFilePath(url);
        // Replaces the SENDING status set by newOutgoingMessage.
        message.setStatus(MessageStatus.SENDING_ATTACHMENT);
        // The message is queued, then shown, then its upload is started, in that order.
        PendingMessageQueue.getInstance().addMessage(message);
        appendMessage(message);
        AttachmentSender.getInstance().send(message);
    }

    @Override
    public void sendLocation(PickedLocation location) {
        ChatMessage message = newOutgoingMessage(MessageContent.ContentType.LOCATION);
        message.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        message.setTitle(location.getName());
        message.setContent(location.getAddress());
        // The address may be null; fromNullable turns that into an absent value, while the name is
        // required.
        message.setPlace(Optional.of(new LocationContent.Place(location.getName(), Optional.fromNullable(location.getAddress()))));
        appendMessage(message);
    }

    @Override
    protected void onLocationFailed() {
        // Every waiting location row is marked FAILED, and the list is emptied so a later failure
        // does not mark them again.
        for (ChatMessage message : pendingLocationMessages) {
            updateMessageStatus(message.getMsgKey(), MessageStatus.FAILED);
        }
        pendingLocationMessages.clear();
    }

    @Override
    public void sendScreenshotTakenMessage() {
        // A tips message with no text.
        appendMessage(messageFactory().newPrivateTipsMessage(chatUserId, Optional.<String>absent()));
    }

    @Override
    public void sendAudioFile(File file, AttachmentInfo attachmentInfo) {
        appendMessage(messageFactory().newPrivateAttachmentWithInfo(file, chatUserId, attachmentInfo));
    }

    @Override
    public void sendFile(File file) {
        appendMessage(messageFactory().newPrivateFileMessage(file, chatUserId));
    }

    @Override
    public void sendVideo(String fullSizePath, String previewPath, int width, int height, int rotation) {
        appendMessage(messageFactory().newPrivateVideoMessage(fullSizePath, previewPath, width, height, chatUserId, rotation));
    }

    @Override
    protected void resendVibration(ChatMessage message) {
        // The old row is removed first, so the resent vibration appears once, at the bottom, with
        // the same remark.
        messageAdapter.removeMessage(message);
        appendMessage(messageFactory().newPrivateVibrateMessage(chatUserId, userName, message.getRemark(), false));
    }

    @Override
    protected void handleVibrateIntent(Intent intent, VibrateModel vibrateModel) {
        ShakeManager.getInstance().playAudio(this, null);
    }

    @Override
    protected void sendTypingStatus() {
        // Reports plain text input as the current activity state to the peer.
        messageFacade().updateInfo(chatUserId, MessageType.TEXT);
    }

    @Override
    protected void startVoiceRecord(MessageType recordType) {
        // Reports the recording type while recording; stopVoiceRecord switches back to TEXT.
        messageFacade().updateInfo(chatUserId, recordType);
    }

    @Override
    protected void stopVoiceRecord(MessageType recordType) {
        messageFacade().updateInfo(chatUserId, MessageType.TEXT);
    }

    @Override
    protected void updateRecordState(String uuid, long cursor) {
        // Stores the cursor for the given message key in this chat.
        messageFacade().updateKeyed(chatUserId, uuid, cursor);
    }

    @Override
    protected void forwardMessage(ChatMessage message) {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        // A one-item list put under the key that loadMessages later reads.
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        gotoActivity(new Intent(this, ForwardActivity.class));
    }

    /** A message deleted from this chat leaves the local store too (ChatActivity.deleteMessage). */
    @Override
    public void removeMessage(ChatMessage message) {
        messageFacade().hasKey(chatUserId, message.getMsgKey());
    }

    @Override
    protected void revokeMessage(ChatMessage message) {
        // The recall request (DLM, RevokeEvent), as the secured chat's requestRevoke sends it, with
        // the message's time (a loaded row's time is its create time), which the notice is stored with.
        messageFacade().updateRecord(chatUserId, message.getMsgKey(), message.getCreateTime(), "");
    }

    @Override
    protected void applyDestructTime(boolean enabled, long duration) {
        // The duration is cast to int and stored only when enabling, so turning the mode off keeps
        // the previous value.
        setMessageSelfDestructModeEnabled(enabled);
        if (enabled) {
            destructTimeSeconds = (int) duration;
        }
    }

    @Override
    protected long getDestructTimeLimit() {
        return DESTRUCT_TIME_LIMIT;
    }

    @Override
    protected void openAudioChat() {
        // The call starts only when RECORD_AUDIO is already granted; otherwise the permission is
        // asked for with request code 136 and no call starts here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            CallLauncher.PrivateCall.start(chatUserId);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 136);
        }
    }

    @Override
    protected void openRoomDetail() {
        // Opens the profile with the id, the intent's name and applyContactChannel.
        gotoActivity(NewPersonDetailActivity.getStartIntent(this, chatUserId, userName, applyContactChannel));
    }

    /** The album, file, location and card screens answer this chat as they answer the secured chat. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the shared handler runs on the same
        // request and result codes.
        super.onActivityResult(requestCode, resultCode, data);
        new SecuredChatResultHandler(this, requestCode, resultCode, data).handleActivityResult();
    }

    @Override
    public void searchMessage() {
        // The adapter's earliest message id is passed along with the chat type and peer.
        gotoActivity(SearchChatRecordActivity.getStartIntent(this, ChatType.PRIVATE_CHAT, chatUserId,
                messageAdapter.getEarliestMessageId()));
    }

    @Override
    protected void closeChatInput() {
        if (chatWidget != null) {
            chatWidget.hideAllPanels();
        }
    }

    @Override
    public void hideBotView() {
        hideBotInputView();
    }

    @Override
    protected void handleInlineBotItem(ContentResult.ContentEntry entry) {
        ChatMessage message = newOutgoingMessage(entry.getType().getContentType());
        message.setMessageContent(entry.getType());
        appendMessage(message);
    }

    @Override
    public void requestUserInfo() {
        ChatCacheManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                // A user not stored yet comes back as a placeholder, which is no AccountInfo.
                Object status = RequestDispatcher.getInstance().getStatus(chatUserId);
                // A null or placeholder status leaves chatUser null, so getRoomName falls back to
                // userName.
                chatUser = status instanceof AccountInfo ? (AccountInfo) status : null;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because it sets the title view.
                        initNavigationBar();
                    }
                });
            }
        });
    }

    @Override
    protected void onChatWidgetUpdate(Observable observable, Object arg) {
        // Any other update argument is ignored.
        if (arg instanceof ChatMessage) {
            // The input widget's messages carry no direction, peer or key; as in the secured chat.
            ChatMessage message = (ChatMessage) arg;
            message.setItemType(ChatItemType.MESSAGE_TO);
            message.setPeerId(chatUserId);
            // A key already set by the widget is kept; only a missing one is generated.
            if (message.getMsgKey() == null) {
                message.setMsgKey(generateUuid());
            }
            appendMessage(message);
        }
    }

    @Override
    protected void onDoubleTapChatList() {
        // Hides every input panel.
        if (chatWidget != null) {
            chatWidget.hideAllPanels();
        }
    }

    @Override
    protected void refreshCheckMode() {
        refreshHeaderAndInput();
    }

    @Override
    protected void onStopCleanup() {
        releaseMessageSelectHelper();
    }

    @Override
    protected void unregisterNaviAndUnlockReceivers() {
        // Refreshes the header and input through refreshCheckMode.
        refreshCheckMode();
    }

    @Override
    public void clickHeaderPortrait(ChatMessage message, View view) {
        super.clickHeaderPortrait(message, view);
        // The base class handles the tap first, then the detail screen is opened.
        openDetailActivity();
    }

    /** A tap on a call row calls again: a video call's row (1) with video, as the profile's choice does. */
    @Override
    public void sendAudiOrVideo(int from) {
        // Any value other than 1 starts an audio call; 1 starts a video call.
        if (from != 1) {
            openAudioChat();
        } else if (PermissionHelper.getInstance().requestPermissions(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 8)) {
            // Starts only when the helper returns true for CAMERA and RECORD_AUDIO (request code
            // 8); otherwise no call starts here.
            CallShortcuts.CallControlActions.startVideoCall(chatUserId);
        }
    }
}
