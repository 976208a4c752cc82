package com.dorlavo.im.chat.groupchat;

import android.Manifest;
import android.content.Intent;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.enums.friend.FriendEnums;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.bot.NewBotDetailActivity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.chat.message2.NamedResult;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.amap.api.maps.model.LatLng;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.GroupChatResultHandler;
import com.dorlavo.im.chat.bottombar.MentionInputHandler;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.mention.PickedLocation;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.searchmessage.GroupChatSearchController;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.messagefactory.GroupMessageFactory;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.widget.ChatListView;
import com.dorlavo.im.widget.GroupChatFrameLayout;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.alsara.corefeatures.chat.message.ChatKey;
import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;

import java.io.File;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The chat of a group (the manifest's group chat screen). The group comes in the intent
 * (INTENT_KEY_GROUPID, INTENT_KEY_GROUPNAME); its messages are read through ChatFacade and sent
 * through the PendingMessageQueue. Followed (pinned) messages are kept by a FollowMessageController.
 */
public class GroupChatActivity extends ChatActivity {

    private GroupChatFrameLayout drawerLayout;

    private static final int PAGE_SIZE = 60;

    private long groupId;
    private String groupName;
    private GroupType groupType = GroupType.NORMAL_GROUP;
    private String anonymousName;
    private long lastReadCursor = -1L;
    private long loadCursor = Long.MAX_VALUE;

    /** Set when a contact invited by SMS is not registered yet: the invite row is shown. */
    public boolean showInviteUnregisterRow;
    public String unregisterNumberStr;
    /** Messages of the owner count as followed ones. */
    public boolean ownerMessagesOnTop;
    public int chatFollowFoldState;

    private FollowMessageController followController;
    private ChatMessage lastMessage;
    private long lastFollowMessageCursor = -1L;
    private boolean hasUnReadFollowMessage;
    private TextView followFoldText;
    private MentionInputHandler inputHandler;
    private long lastTypingTime;

    /**
     * The group store tells of each message it keeps for a group (MessageId, the group's id): the
     * open chat shows the newest page again, rows already shown stay once. A send result (SCF)
     * shows its row as sent.
     */
    private final ConversationEventAdapter storeListener = new ConversationEventAdapter() {
        @Override
        public void onMessageRecord(final MessageRecord record) {
            if (record.getId() == groupId) {
                ThreadUtils.runOnUiThread(() -> updateMessageStatus(record.getText(), MessageStatus.SERVER_RECEIVED));
            }
        }

        @Override
        public void visit(MessageId id) {
            if (id.getId() == groupId) {
                final List<ChatMessage> page = convertListFromMobile(
                        ChatFacade.getInstance().listChatsPage(groupId, Long.MAX_VALUE, PAGE_SIZE - 1, PAGE_SIZE));
                ThreadUtils.runOnUiThread(() -> messageAdapter.addMessages(page));
            }
        }

        /** A message the store drops (ChatKey: the group, the message's key; a removal) leaves the open chat. */
        @Override
        public void onChatKey(ChatKey key) {
            if (key.getChatId() == groupId) {
                ThreadUtils.runOnUiThread(() -> messageAdapter.removeMessage(new ChatMessage().setMsgKey(key.getName())));
            }
        }
    };

    private GroupMessageFactory messageFactory() {
        return new GroupMessageFactory();
    }

    /** Runs first in onCreate: reads the group of the chat from the intent. */
    @Override
    protected void initPresenters() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
        groupName = getIntent().getStringExtra("INTENT_KEY_GROUPNAME");
        showInviteUnregisterRow = getIntent().getBooleanExtra("SHOW_INVITE_BAR", false);
    }

    /** The frame holding the chat and the member list bar. */
    public GroupChatFrameLayout getDrawerLayout() {
        return drawerLayout;
    }

    /** Runs once the activity's frame exists: puts the chat layout in it and reads the group. */
    @Override
    protected void initRoomInfo() {
        // The chat sits in the frame that slides the member list bar over it (MemberListDrawer).
        drawerLayout = new GroupChatFrameLayout(this);
        contentContainer.addView(drawerLayout);
        contentView = getLayoutInflater().inflate(R.layout.activity_personal_chat, drawerLayout);
        groupType = GroupInfoFacade.getInstance().getSessionOrDefault(groupId).getGroupType();
        if (StringUtils.isEmpty(groupName)) {
            groupName = GroupInfoFacade.getInstance().getSessionOrDefault(groupId).getShowName();
        }
    }

    @Override
    protected void initMessageListLayout() {
        initMessageList();
        initMessageAdapter();
        // The input widget's panels take the chat layout as their root, as the private chat hands
        // it (initChatLayout) and rebuilds them (reinitViews, once it shows): without it "+" threw.
        chatWidget.setContentView(getChatListContainer());
        chatWidget.reinitViews();
        followController = new FollowMessageController(this, chatWidget);
        inputHandler = new MentionInputHandler(this, chatWidget, -1L);
        inputHandler.initTextWatcher();
        loadMessages();
        MessageEventDispatcher.getInstance().addListener(storeListener);
    }

    @Override
    protected void onDestroy() {
        MessageEventDispatcher.getInstance().removeListener(storeListener);
        super.onDestroy();
    }

    @Override
    protected void initNavigationBar() {
        setTitleName(groupName);
    }

    /** The title view exists only now: initNavigationBar ran before it (initRightMenuBar). */
    @Override
    protected void initCenterMenu() {
        super.initCenterMenu();
        setTitleName(groupName);
    }

    public void setTitleName(String name) {
        groupName = name;
        if (chatTitleText != null) {
            chatTitleText.setText(name);
        }
    }

    @Override
    protected void initEditCheck() {
        if (chatWidget != null) {
            chatWidget.setTargetInfo(getCurrentUserId(), groupId, groupName);
        }
    }

    @Override
    public long getRoomId() {
        return groupId;
    }

    @Override
    public GroupType getGroupType() {
        return groupType;
    }

    @Override
    protected long getAdapterRoomId() {
        return groupId;
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.GROUP_CHAT;
    }

    @Override
    protected String getRoomName() {
        return groupName;
    }

    @Override
    protected boolean isUnreadCenter() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return super.isReadOnly();
    }

    @Override
    public boolean isBotInputBlocked() {
        return super.isBotInputBlocked();
    }

    @Override
    public void forwardMessage(ChatMessage message) {
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(message);
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        gotoActivity(new Intent(this, ForwardActivity.class));
    }

    /** The name the user posts under in an anonymous group; empty when he posts under his own. */
    public String getAnmsName() {
        return anonymousName;
    }

    public FrameLayout getM_flDrawerContainer() {
        return (FrameLayout) findViewById(R.id.flDrawerContainer);
    }

    public List<ChatMessage> convertListFromMobile(List<GroupChatSession> sessions) {
        List<ChatMessage> messages = new ArrayList<>();
        for (GroupChatSession session : sessions) {
            messages.add(MessageConverter.buildLocalMessage(session).setStatus(session.getStatus()));
        }
        return messages;
    }

    /** Loads the page of 60 messages before the oldest one shown, off the UI thread. */
    @Override
    protected void loadMessages() {
        ChatCacheManager.getInstance().executeAsync(new Runnable() {
            @Override
            public void run() {
                final List<ChatMessage> page = convertListFromMobile(
                        ChatFacade.getInstance().listChatsPage(groupId, loadCursor, PAGE_SIZE - 1, PAGE_SIZE));
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!page.isEmpty()) {
                            loadCursor = page.get(page.size() - 1).getReceiverId();
                        }
                        onMessagesLoaded(page);
                        handleLoadResult(page, page.size() >= PAGE_SIZE);
                    }
                });
            }
        });
    }

    /**
     * A loaded page goes into the adapter sorted by cursor, as the private chat's pages do (the
     * store gives it newest first); rows already shown stay once.
     */
    @Override
    protected void onMessagesLoaded(List<ChatMessage> messages) {
        super.onMessagesLoaded(messages);
        if (!messages.isEmpty()) {
            messageAdapter.loadMessages(messages);
        }
    }

    /** Drops what is shown and reloads from the newest message. */
    public void backToBottom() {
        getChatListView().setMessageLoadMoreMode(ChatListView.LoadMoreMode.TOP);
        loadCursor = Long.MAX_VALUE;
        messageAdapter.clearMessages();
        loadMessages();
    }

    /** Shows the page of messages around a search match. */
    public void dealLoadSearchMessage(List<ChatMessage> messages) {
        messageAdapter.clearMessages();
        onMessagesLoaded(messages);
        setSearchSelect(searchPanel.getCurrentIndex());
        getChatListView().setMessageLoadMoreMode(ChatListView.LoadMoreMode.TWO_DIRECTIONS);
    }

    /** The newest message shown is read. */
    /** Opens the detail screen of a bot in this group's member list. */
    public void gotoBotDetailActivity(long botId) {
        Intent intent = new Intent(this, NewBotDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", botId);
        intent.putExtra("INTENT_KEY_USER_NAME", RequestDispatcher.getInstance().getDisplayName(botId));
        intent.putExtra("IS_BOT", true);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        gotoActivity(intent);
    }

    /** Opens the detail screen of a member of this group. */
    public void gotoPersonalDetailActivity(long userId) {
        Intent intent = NewPersonDetailActivity.getStartIntent(this, userId, RequestDispatcher.getInstance().getDisplayName(userId), FriendEnums.FriendSource.ROOM);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        gotoActivity(intent);
    }

    /** The member list was opened or closed over the chat: the input panels close. */
    public void setMemberListSwiped() {
        if (chatWidget != null) {
            chatWidget.hideAllPanels();
        }
    }

    /** The group's members changed: the names shown in the message list are filled again. */
    public void updateMemberUsers() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    /**
     * The members' read cursors arrived (member id -> the seq of the last message each has read):
     * every message in the list gets the number of members who have read it, and the list is
     * drawn again.
     */
    public void updateGroupMembersReadCursorMap(Map<Long, Long> cursorMap, long readStateVersion) {
        if (messageAdapter == null) {
            return;
        }
        for (int i = 0; i < messageAdapter.getCount(); i++) {
            ChatMessage message = messageAdapter.getCell(i).getMessage();
            long readers = 0;
            for (Long cursor : cursorMap.values()) {
                if (cursor != null && cursor >= message.getSeqNo()) {
                    readers++;
                }
            }
            message.setReadCount(Optional.of(readers));
        }
        messageAdapter.refresh();
    }

    public void setLastReadCursor() {
        if (messageAdapter.getCount() > 0) {
            lastReadCursor = messageAdapter.getCell(messageAdapter.getCount() - 1).getMessage().getReceiverId();
            GroupInfoFacade.getInstance().markRead(groupId, lastReadCursor);
        }
    }

    /** Typing goes out at most once every 5 seconds. */
    public void checkSendTyping() {
        long now = System.currentTimeMillis();
        if (now - lastTypingTime > SEND_TYPING_PERIOD) {
            lastTypingTime = now;
            GroupInfoFacade.getInstance().sendTyping(groupId, MessageType.TEXT);
        }
    }

    public void showInviteUnregister() {
        if (showInviteUnregisterRow && !StringUtils.isEmpty(unregisterNumberStr)) {
            ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_INVITE_UNREGISTER_USER);
            message.setThumbUrl(unregisterNumberStr);
            messageAdapter.onMessageAdded(message);
            scrollToBottom();
        }
    }

    /** Sends what the bot keyboard holds in the input as a message of the group. */
    public void sendBotMessage() {
        String text = getEditText().getText().toString();
        if (!StringUtils.isEmpty(text)) {
            chatWidget.sendMessage(newOutgoingMessage(MessageContent.ContentType.TEXT).setDisplayText(text));
            clearInputText();
        }
    }

    // ----- followed messages -----

    public boolean isFollowMessage(ChatMessage message) {
        return followController.isPinned(message.getMsgTime());
    }

    /** System notices and dates are never followed. */
    public boolean isFilterType(MessageContent.ContentType type) {
        return type == MessageContent.ContentType.SYSTEM;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastFollowMessageCursor() {
        return lastFollowMessageCursor;
    }

    public void setHasUnReadFollowMessage(boolean hasUnReadFollowMessage) {
        this.hasUnReadFollowMessage = hasUnReadFollowMessage;
    }

    /** The fold bar shows the newest followed message; its state says if the list is folded. */
    public void showFollowUIWithState(int foldState, ChatMessage message) {
        chatFollowFoldState = foldState;
        setChatFollowFoldTextVisible(message != null);
        if (followFoldText != null) {
            followFoldText.setSelected(hasUnReadFollowMessage);
        }
    }

    public void setFollowFoldText(ChatMessage message) {
        if (followFoldText != null) {
            followFoldText.setText(message.getSummaryText());
        }
    }

    public void setChatFollowFoldTextVisible(boolean visible) {
        if (followFoldText != null) {
            followFoldText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ----- drafts -----

    @Override
    protected MentionContent buildDraftContent() {
        String draft = GroupInfoFacade.getInstance().getDraft(groupId).or("");
        return StringUtils.isEmpty(draft) ? null : MentionContent.parse(draft);
    }

    @Override
    protected void saveDraft(String text, TextContent.QuoteInfo replyInfo) {
        MentionContent content = new MentionContent();
        content.setText(text);
        content.setReplyInfo(replyInfo);
        GroupInfoFacade.getInstance().saveDraft(groupId, content.toJson());
    }

    @Override
    protected void clearDraft() {
        GroupInfoFacade.getInstance().saveDraft(groupId, "");
    }

    // ----- sending -----

    private ChatMessage newOutgoingMessage(MessageContent.ContentType type) {
        // The row shows its time at once, as a typed text's does (ChatInputBottomWidget.fillMessageTime).
        ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_GROUP_TO).setRoomId(groupId)
                .setCreateTime(NetUtils.getServerTime());
        message.setGroupId(groupId);
        message.setContentType(type);
        message.setStatus(MessageStatus.SENDING);
        return message;
    }

    private void appendMessage(ChatMessage message) {
        if (isMessageSelfDestructModeEnabled() && message.getStatusCode() != MessageContent.ContentType.VIBRATION) {
            message.setDestructTime(destructTimeSeconds);
        }
        messageAdapter.onMessageAdded(message);
        sendChatMessage(message);
        scrollToBottom();
    }

    @Override
    protected void sendChatMessage(ChatMessage message) {
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    @Override
    protected ChatMessage buildTextMessage(String path, int duration) {
        return messageFactory().newGroupSoundMessage(groupId, path, duration);
    }

    @Override
    public void sendImage(String url, boolean isOrigin, AppInfo info) {
        ChatMessage message = newOutgoingMessage(FileUtils.getFileExtension(url).equalsIgnoreCase("gif")
                ? MessageContent.ContentType.GIF : MessageContent.ContentType.IMAGE);
        message.setFilePath(url);
        message.setStatus(MessageStatus.SENDING_ATTACHMENT);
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
        appendMessage(message);
    }

    @Override
    protected void onLocationFailed() {
        for (ChatMessage message : pendingLocationMessages) {
            updateMessageStatus(message.getMsgKey(), MessageStatus.FAILED);
        }
        pendingLocationMessages.clear();
    }

    @Override
    public void sendScreenshotTakenMessage() {
        appendMessage(messageFactory().newGroupTipsMessage(groupId));
    }

    public void sendAudioFile(File file, AttachmentInfo attachmentInfo) {
        appendMessage(messageFactory().newGroupAttachmentWithInfo(file, groupId, attachmentInfo));
    }

    public void sendFile(File file) {
        appendMessage(messageFactory().newGroupFileMessage(file, groupId));
    }

    public void sendVideo(String fullSizePath, String previewPath, int width, int height, int rotation) {
        appendMessage(messageFactory().newGroupVideoMessage(fullSizePath, previewPath, width, height, groupId, rotation));
    }

    @Override
    protected void resendVibration(ChatMessage message) {
        messageAdapter.removeMessage(message);
        appendMessage(messageFactory().newGroupVibrateMessage(groupId, message.getRemark(), false));
    }

    @Override
    protected void handleInlineBotItem(ContentResult.ContentEntry entry) {
        ChatMessage message = newOutgoingMessage(entry.getType().getContentType());
        message.setMessageContent(entry.getType());
        appendMessage(message);
    }

    @Override
    protected void applyBotItems(ImmutableList<ContentResult.ContentEntry> items, int loadOffset) {
        inputHandler.showInlineImages(items, groupId, loadOffset);
    }

    @Override
    protected void applyBotTextItems(ImmutableList<ContentResult.ContentEntry> items, int loadOffset) {
        inputHandler.showSearchResults(items, loadOffset);
    }

    @Override
    protected void applyBotReplaceItems(ImmutableList<NamedResult.KeyValue> items, int loadOffset) {
        inputHandler.showKeyValueResults(items, loadOffset);
    }

    @Override
    protected void startVoiceRecord(MessageType recordType) {
        GroupInfoFacade.getInstance().sendTyping(groupId, recordType);
    }

    @Override
    protected void stopVoiceRecord(MessageType recordType) {
        GroupInfoFacade.getInstance().sendTyping(groupId, MessageType.TEXT);
    }

    @Override
    protected void updateRecordState(String uuid, long cursor) {
        GroupInfoFacade.getInstance().updateMessageCursor(groupId, uuid, cursor);
    }

    @Override
    protected void revokeMessage(ChatMessage message) {
        GroupInfoFacade.getInstance().requestRevoke(groupId, message.getMsgKey(), message.getReceiverId());
    }

    @Override
    protected void applyDestructTime(boolean enabled, long duration) {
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
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            CallLauncher.GroupCall.start(groupId);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 136);
        }
    }

    @Override
    protected void openRoomDetail() {
        long earliest = messageAdapter.getCount() > 0 ? messageAdapter.getCell(0).getMessage().getReceiverId() : -1L;
        gotoActivity(GroupUtils.createGroupDetailIntent(this, groupId,
                portraitPosition == null ? 0 : portraitPosition[0],
                portraitPosition == null ? 0 : portraitPosition[1], groupType, earliest));
    }

    /** Searches the messages of the group in place, from the search bar over the list. */
    @Override
    public void searchMessage() {
        if (searchPanel == null) {
            searchPanel = new GroupChatSearchController();
            searchPanel.setChatActivity(this);
        }
        setSearchMode(true);
        searchPanel.showSearchBar();
    }

    @Override
    public void cleanAtRecord() {
        if (chatInputController != null) {
            chatInputController.reset();
        }
    }

    /**
     * The album, camera, file and location screens answer the group chat through the handler made
     * for it (GroupChatResultHandler); a picked picture had been dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new GroupChatResultHandler(this, requestCode, resultCode, data).handleResult();
    }

    @Override
    public void clickHeaderPortrait(ChatMessage message, View view) {
        onClickPopupMenuItemAt(message);
    }

    @Override
    protected void closeChatInput() {
        if (chatWidget != null) {
            chatWidget.hideAllPanels();
        }
    }

    @Override
    protected void onChatWidgetUpdate(Observable observable, Object arg) {
        if (arg instanceof ChatMessage) {
            // The input widget's messages carry no direction, group or key; as in the private chat.
            ChatMessage message = ((ChatMessage) arg).setItemType(ChatItemType.MESSAGE_GROUP_TO).setRoomId(groupId);
            message.setGroupId(groupId);
            if (message.getMsgKey() == null) {
                message.setMsgKey(generateUuid());
            }
            appendMessage(message);
        }
    }

    @Override
    protected void onDoubleTapChatList() {
        closeChatInput();
    }

    @Override
    public void setNormalMode() {
        setSearchMode(false);
        if (searchPanel != null) {
            searchPanel.getSearchBar().setVisibility(View.GONE);
            searchPanel.getSearchContainer().setVisibility(View.GONE);
        }
        if (chatWidget != null) {
            chatWidget.setVisibility(View.VISIBLE);
            chatWidget.hideAllPanels();
        }
        refreshListAfterLoad();
    }

    /** A tap on a call row calls again. */
    @Override
    public void sendAudiOrVideo(int from) {
        openAudioChat();
    }
}
