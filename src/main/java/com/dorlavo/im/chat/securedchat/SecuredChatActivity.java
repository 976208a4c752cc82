/*
 * Runs one secured one-to-one conversation. History comes from the secured chat facade as
 * SecretChatSession records, which are turned into ChatMessage rows for the list adapter. Sending
 * goes the other way: a row is built locally, appended to the adapter, turned back into a record,
 * cached in MessageRecordCache by its key and handed to the facade. Local broadcasts deliver new
 * messages, status changes, read notices and red-packet collections. PresenceListener drives the
 * input bar and presence text, and SecuredMessageListener receives fetched pages, history
 * snapshots and destruct-state changes. Fields such as roomId, lastMessageUuid and
 * lastReceivedMessageKey are shared by all these paths, and roomId stays 0 until readIntentExtras
 * has run.
 */
package com.dorlavo.im.chat.securedchat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.core.event.model.room.update.list.RoomListUpdateEvent;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.FeatureFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.core.protocol.response.chat.secured.result.message.ChatItemResponse;
import com.lanvevo.core.protocol.response.chat.secured.result.message.DestructStateResponse;
import com.lanvevo.core.protocol.response.chat.secured.result.message.RoomCreatedResponse;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.MoveChange;
import com.lanvevo.f.o.a.c.c.a.updates.Change;
import com.lanvevo.f.o.a.c.c.a.updates.ChangeList;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatSnapshot;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ChatGroupList;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.client.service.api.remote.call.response.contact.TagList;
import com.lanvevo.core.protocol.response.user.query.result.pin.PinStateResponse;
import com.dorlavo.im.chat.ActiveRoomState;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.MemberBatch;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.conversation.ConversationPresenter;
import com.lanvevo.chat.conversation.ChatStateHolder;
import com.lanvevo.chat.view.detail.ChatDetailView;
import com.alsara.corefeatures.chat.message2.ContentResult;
import com.alsara.corefeatures.events.chat.message.MessageDataChangedEvent;
import com.alsara.corefeatures.events.chat.message.revoke.RevokeResult;
import com.alsara.corefeatures.status.SendResults;
import com.alsara.corefeatures.logic.chat.send.result.room.create.response.RoomCreation;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.data.holder.IndexedEntry;
import com.alsara.lib.behind.client.api.message.types.ProcessKinds;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.BackgroundTask;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ServerTime;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotMessageHelper;
import com.dorlavo.im.chat.AbstractPersonalChatActivity;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.ChatTimeCache;
import com.dorlavo.im.chat.LoadType;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.bottombar.SecuredChatBottomBar;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.globalaudio.call.CallLauncher;
import com.dorlavo.im.chat.groupchat.ChatMode;
import com.dorlavo.im.chat.mention.PickedLocation;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.chat.searchmessage.ChatSearchController;
import com.dorlavo.im.chat.searchmessage.SecuredChatSearchController;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.sound.ShakeManager;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.messagefactory.SecuredMessageFactory;
import com.dorlavo.im.group.GroupChatResolver;
import com.dorlavo.im.http.MessageRecordCache;
import com.dorlavo.im.message.MessageCacheManager;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.personal.NewSecuredDetailActivity;
import com.dorlavo.im.service.DownloadPreloader;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.p.vibrate.VibrationMode;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.threading.ThreadedJobQueue;
import com.alsara.lib.behind.client.executor.BackgroundExecutor;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.MessageValidator;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ChatListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.UUID;

/**
 * Fills in the hooks of the personal chat base for a secured room: every facade call goes through
 * SecuredChatFacade and is keyed by roomId, and every outgoing row is tagged MESSAGE_SECURED_TO.
 */
public final class SecuredChatActivity extends AbstractPersonalChatActivity {

    /**
     * Read from INTENT_KEY_ROOM_ID with a default of 0. It keys every facade call, the broadcast
     * filters and the detail and search screens, and onResume cancels a notification only when it
     * is positive.
     */
    private long roomId;
    /**
     * Tip view inflated in initChatViews and centred over the list. It is shown while the
     * conversation has no rows and hidden once rows arrive.
     */
    private View tipView;
    /**
     * Loaded in onCreate and played by onDataChange when the tip changes from shown to hidden.
     */
    private Animation fadeAnimation;
    /**
     * Records whether the tip is on screen, so onDataChange plays the fade only on the change from
     * shown to hidden and not on every data change.
     */
    private boolean tipVisible;
    /**
     * Filled in requestUserInfo with a "to" or "from" title, depending on which side the facade
     * reports as the speaker for this room.
     */
    private TextView tipTitleView;

    /**
     * Built in onCreate from the peer and room ids and registered with the base; PresenceListener
     * reads its contact name.
     */
    private ConversationPresenter presenter;
    /**
     * The same instance must be passed to removeListener in onDestroy; a new instance would leave
     * the old one registered with the dispatcher.
     */
    private UserEventListener eventListener;
    /** Key of the last message received from the peer; outgoing messages carry it. */
    private Optional<String> lastReceivedMessageKey = Optional.absent();
    private boolean fromLaunchApp;
    /** When set, the next activity result goes to the base class once. */
    private boolean skipActivityResult;
    private boolean chatUserSelected;
    /** The peer's profile is fetched at most once per activity. */
    private boolean profileRequested;
    private boolean searchActive;
    /** The room's cached first page is used only for the first local load. */
    private boolean useMessageCache = true;
    /** Messages the server still holds beyond the loaded history: 1 while it says there are more, else 0. */
    private long remainingRemoteCount;
    /**
     * Handles read broadcasts. When the broadcast is for the room that is active, it flags the
     * intent so the notification is not refreshed and later receivers see the abort extra.
     */
    private final BroadcastReceiver readMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra reads as -1, which matches only when the active room id is also -1.
            final long roomId = intent.getLongExtra("INTENT_KEY_ROOM_ID", -1L);
            if (ActiveRoomState.getActiveRoomId() == roomId) {
                intent.putExtra("IS_REFRESH_NOTIFICATION", false);
                intent.putExtra("liaoAbortBroadcast", true);
            }
        }
    };

    /**
     * Applies send-status broadcasts to the matching row. The record is looked up by key in
     * MessageRecordCache, which is why the send paths put each outgoing record there before
     * sending.
     */
    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent i) {
            final String key = i.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
            // A missing status extra reads as 1 and a missing fail result as -1, and both go
            // through the enums' from() lookups.
            final MessageStatus status = MessageStatus.from(i.getIntExtra(
                    "message_status", 1));
            final SendResults.SendResult failResult = SendResults.SendResult.from(
                    i.getIntExtra("CHAT_PREFERENCE_MESSAGE_FAILD_RESULT", -1));
            SecretChatSession record = MessageRecordCache.getInstance().get(key);
            // Keeps the record only when the peer is its sender or receiver, or when it is
            // outgoing; any other record is left to other screens. A key with no cached record is
            // ignored.
            if (record == null
                    || (record.getSenderId() != chatUserId
                    && record.getReceiverId() != chatUserId
                    && record.getDirection() != com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection.OUT)) {
                return;
            }
            // Status and fail reason go on the row first, and the adapter is notified after that,
            // so the redraw shows the new state.
            updateMessageStatus(record, status, failResult);
            notifyAdapterIfNeeded(record, status, messageAdapter);
        }
    };

    /**
     * Handles new-message broadcasts. A vibration payload, if there is one, shakes the screen only
     * while the activity is visible, and only broadcast type 3 adds a row.
     */
    private final BroadcastReceiver receiveMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent i) {
            final VibrateModel model = VibrateModel.fromJsonString(i.getStringExtra("CHAT_PREFERENCE_VIBRATION_KEY"));
            if (model != null && visible) {
                handleVibrateIntent(i, model);
            }

            final String key = i.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
            final int intType = i.getIntExtra("INTENT_KEY_INT", -1);
            // Reset on every broadcast, so it stays true only after a visible type-3 broadcast for
            // this room.
            suppressUnread = false;

            switch (intType) {
                case 3: // a new message of this room has been received
                    SecretChatSession record = MessageRecordCache.getInstance().get(key);
                    // A record missing from the cache, or one for another room, stops the handling
                    // here, after any vibration has already been shown.
                    if (record == null || record.getSessionId() != roomId) {
                        return;
                    }
                    // While visible, the message counts as seen: unread is suppressed and the
                    // abort flag goes on the intent. Only a message from the peer, not an echo of
                    // the user's own, updates lastReceivedMessageKey, which later outgoing
                    // messages carry.
                    if (visible) {
                        suppressUnread = true;
                        if (record.getSenderId() != ChatHistoryStore.getInstance().getUserId()) {
                            lastReceivedMessageKey = Optional.of(record.getMessageKey());
                        }
                        i.putExtra("liaoAbortBroadcast", true);
                    }
                    // Only in the NORMAL and CHATTING modes is lastTypingTime kept; in any other
                    // mode it is reset to 0.
                    if (chatMode != ChatMode.NORMAL && chatMode != ChatMode.CHATTING) {
                        lastTypingTime = 0;
                    }
                    ChatMessage m = MessageConverter.buildLocalFromSecretMessage(record, chatUserId);
                    fillRedPacketSenderName(m);
                    appendMessages(m);
                    notifyAdapterIfNeeded(record, messageAdapter);
                    // Must be set before loadLatestMessages, which marks the room read up to
                    // lastMessageTime. Example: a message stamped 1000 makes the facade mark
                    // everything up to 1000 read.
                    lastMessageTime = m.getTimestamp();
                    // A visible screen counts the message as read, so its destruct timer starts
                    // now. Otherwise the destruct task is only saved for later.
                    if (visible) {
                        loadLatestMessages();
                        putRemoveDestructTaskIntoQueue(m);
                    } else {
                        saveDestructTask(m);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns a red-packet-received broadcast into a collect message. It does so only when the
     * broadcast's user id is the peer and the activity is not finishing.
     */
    private final BroadcastReceiver redPacketReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (!isFinishing() && intent.getLongExtra("INTENT_KEY_USERID", -1L) == getPeerUserId()) {
                final String redPacketUuid = intent.getStringExtra("INTENT_KEY_RED_PACKET_ID");
                final RecommendType redPacketType = RecommendType.from(
                        intent.getIntExtra("INTENT_KEY_RED_PACKET_TYPE", -1));
                final String giverRemark = intent.getStringExtra("INTENT_KEY_RED_PACKET_GIVER_GROUP_REMARK_NICKNAME");
                final String giverName = intent.getStringExtra("INTENT_KEY_RED_PACKET_GIVER_NICKNAME");
                final long giverId = intent.getLongExtra("INTENT_KEY_RED_PACKET_GIVER_ID", -1L);
                sendCollectRedPacket(redPacketUuid, redPacketType, giverId, giverName, giverRemark);
            }
        }
    };

    /**
     * Converts stored records into display rows in their given order. A null list gives an empty
     * result, a null conversion is dropped, and an exception is logged and skips only that record,
     * so one bad record does not lose the page. Each row gets the peer's name on red-packet
     * collects and time display mode 2, where appendMessages uses mode 1.
     */
    public List<ChatMessage> convertSecuredListFromMobile(final List<SecretChatSession> data) {
        final List<ChatMessage> result = new ArrayList<>();
        if (data != null) {
            for (final SecretChatSession record : data) {
                try {
                    final ChatMessage message = MessageConverter.buildLocalFromSecretMessage(record, chatUserId);
                    if (message != null) {
                        fillRedPacketSenderName(message);
                        updateTimeDisplay(message, 2);
                        result.add(message);
                    }
                } catch (final Exception e) {
                    Logger.error(e);
                }
            }
        }
        return result;
    }

    /**
     * Asks for confirmation with the peer's name in the text. Only the positive button goes on to
     * the clearing step; the negative one just dismisses the dialog.
     */
    public void onClickClearMessagesButton() {
        final CommonDialog dialog = new CommonDialog(getActivityContext());
        final String content = String.format(getString(R.string.confirm_delete_private_message),
                chatUser.getName());
        dialog.setContent(content);
        dialog.setTitle(getString(R.string.dialog_title_setting_clear_msg));
        dialog.setPositiveButton(getString(R.string.dialog_title_right_clear_msg),
                (CommonDialog.OnPositiveClickListener) dlg -> onClickConfirmClearMessagesDialogPositiveButton());
        dialog.setNegativeButton(getString(R.string.cancel),
                (CommonDialog.OnNegativeClickListener) dlg -> dlg.dismiss());
        dialog.show();
    }

    /**
     * Clearing needs a network connection; offline, it only shows a toast. Online, it shows a
     * non-cancelable loading dialog and empties the audio playlist at once. The background task
     * then hops straight back to the UI thread to dismiss the dialog, clear ChatMessageCache, ask
     * the facade to clear the room and leave check mode.
     */
    public void onClickConfirmClearMessagesDialogPositiveButton() {
        if (NetworkUtils.isNetworkConnected()) {
            LoadingDialogHelper.showDialog(getActivityContext(), false);
            AudioPlaylist.getInstance().clearAll();
            ChatCacheManager.getInstance().submit(new BackgroundTask() {

                @Override
                public void execute() {
                    ThreadUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialogHelper.dismissDialog();
                            ChatMessageCache.getInstance().clear();

                            messageFacade().clearMessages(roomId);

                            ToastUtil.showToastResource(getActivityContext(), R.string.chat_message_cleared);
                            setCancelCheckMode();
                        }
                    });
                }
            });
        } else {
            ToastUtil.showToast(getActivityContext(), getString(R.string.operation_failed_please_check_your_network));
        }
    }

    @Override
    protected AbstractSessionHandler createLoaderConfig() {
        return new SecuredMessageListener();
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the chat detail screen opened by openRoomDetail. Returning from it
        // always scrolls to the bottom, even when the result is then skipped.
        if (requestCode == 2) {
            scrollToBottom();
        }

        // When the flag is set, the result goes only to the base and SecuredChatResultHandler is
        // skipped; the flag is cleared so the next result is handled normally.
        if (skipActivityResult) {
            super.onActivityResult(requestCode, resultCode, data);
            skipActivityResult = false;
            return;
        }
        new SecuredChatResultHandler(SecuredChatActivity.this, requestCode, resultCode, data).handleActivityResult();
    }

    @Override
    public void onUpdateUnreadCount(final int itemUnreadCount, final int mentionCount, final int letterUnreadCount) {
        final int securedCount = messageFacade().getUnreadCountFor(roomId);
        Logger.debug("onUpdateUnreadCount Secured unreadCount = " + securedCount);
        super.onUpdateUnreadCount(itemUnreadCount, mentionCount, letterUnreadCount - securedCount);
    }

    @Override
    protected void hideBotInputView() {
        super.hideBotInputView();
        chatDataManager.releaseBots();
    }

    @Override
    public void onDoubleTapChatList() {
        if (isSearchMode || !hasChatList() || chatWidget == null || !chatWidget.isNormalChatInput()) {
            return;
        }
        final ChatMessage message = new ChatMessage().setItemType(ChatItemType.MESSAGE_SECURED_TO);
        message.setPredefinedType(PredefinedContent.PredefinedType.POKE);
        message.setAvatarUrl(
                ChatHistoryStore.getInstance().getPortraitUrl());
        message.setStatus(MessageStatus.SENDING);
        final PredefinedContent content = new PredefinedContent(
                PredefinedContent.PredefinedType.POKE);
        message.setMessageContent(content);
        chatWidget.sendMessage(message);
        scrollToBottom();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ConversationPresenter(new PresenceListener(),
                new ChatStateHolder.SessionInfo(chatUserId, roomId, new ThreadedJobQueue()));
        registerPresenters(Collections.singletonList(presenter));
        eventListener = new SecuredEventListener();
        SecuredChatEventDispatcher.getInstance().addListener(eventListener);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.my_alpha_action);
        super.initData();
    }

    @Override
    protected String getNavigationTitle() {
        return null;
    }

    /**
     * Deletes read attachment messages that are hidden and not at position 0, both from the list
     * and from storage. Their keys are then marked in a single
     * batch.
     */
    private void removeReadHiddenAttachments(List<ChatMessage> resultList) {
        List<String> voiceMessageKeyList = new ArrayList<>();
        final int size = resultList.size();
        // Walks resultList by index with its size taken once at the start.
        for (int i = 0; i < size; i++) {
            final ChatMessage message = resultList.get(i);
            // The contains() check makes sure only rows the adapter still holds are removed from
            // the list and from storage.
            if ((MessageContent.ContentType.FILE == message.getContentType() || MessageContent.ContentType.AUDIO_FILE == message.getContentType())
                    && MessageStatus.READ == message.getStatus() && message.isHidden() && message.getPosition() > 0
                    && messageAdapter.getMessages().contains(message)) {
                messageAdapter.removeMessage(message);

                messageFacade().discardAttachmentMessage(message.getMsgKey(), message.getTimestamp(), message.getFileUrl());
                voiceMessageKeyList.add(message.getMsgKey());
            }
        }
        // The keys are marked with one facade call, and only when at least one attachment was
        // removed.
        if (voiceMessageKeyList.size() > 0) {
            messageFacade().markMessages(getRoomId(), voiceMessageKeyList);
        }
    }

    @Override
    protected void onMessagesLoaded(final List<ChatMessage> resultList) {
        if (resultList.isEmpty() && getChattingAdapter().getCount() <= 0) {
            ViewMediaUtils.showViews(tipView);
            tipVisible = true;
        }

        super.onMessagesLoaded(resultList);
    }

    /**
     * Fills only the giver name on red-packet collect messages that someone
     * else collected, using the peer's name. Other messages pass through unchanged.
     */
    private void fillRedPacketSenderName(final ChatMessage message) {
        if (message.getContentType() == MessageContent.ContentType.COLLECT_RED_PACKET
                && !StringUtils.isEmpty(userName)
                && message.getRedPacketReceiverId() != ChatHistoryStore.getInstance().getUserId()) {
            message.setRedPacketSenderName(userName);
        }
    }

    @Override
    protected void onDestroy() {
        SecuredChatEventDispatcher.getInstance().removeListener(eventListener);
        if (chatDataManager != null) {
            chatDataManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getChattingAdapter() != null) {
            getChattingAdapter().refresh();
        }
        if (roomId > 0) {
            NotificationHelper.getInstance().cancelNotification((int) roomId);
        }
    }

    @Override
    protected void updateRecordState(String msgKey, long roomid) {
        messageFacade().deleteRecord(msgKey);
    }

    @Override
    public void initEditCheck() {
        if (chatDataManager == null) {
            chatDataManager = new SecuredChatBottomBar(
                    this, chatWidget);
            chatDataManager.setInputListener(this);
        }
    }

    @Override
    public void hideBotView() {
        chatDataManager.releaseBots();
    }

    @Override
    public void gotoChatFileActivity() {
        gotoActivity(SearchChatRecordActivity.getStartIntent(activityContext, ChatType.SECURED_PRIVATE_CHAT,
                roomId, messageAdapter.getEarliestMessageId()));
    }

    @Override
    protected void setupChatExtras() {
    }

    @Override
    protected void initNavigationBar() {
        if (chatTitleText != null) {
            chatTitleText.setText(getRoomName());
        }
    }

    /** Reads the room from the intent before the base builds anything from it. */
    @Override
    protected void initPresenters() {
        // The base uses this hook to read the room from the intent, before anything reads roomId.
        readIntentExtras();
    }

    @Override
    protected void initRoomInfo() {
        inflateContentView();
        requestUserInfo();
    }

    @Override
    protected void initMessageListLayout() {
        initMessageList();
        initMessageAdapter();
        initChatLayout();
    }

    @Override
    protected void clearDraft() {
        messageFacade().saveDraft(roomId, "");
    }

    @Override
    protected boolean isUnreadCenter() {
        return messageFacade().isConversationPinned(getRoomId());
    }

    @Override
    protected void hideAudioLayout() {
        chatAudioLayout.setVisibility(View.GONE);
    }

    @Override
    protected void openAudioChat() {
        // Starts a private call only with the RECORD_AUDIO permission; otherwise it asks for it
        // with request code 136 and starts no call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            CallLauncher.PrivateCall.start(chatUserId);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 136);
        }
    }

    @Override
    public SecretChatSession createSendPrivateChatMessage(ChatMessage message) {
        message.setRoomId(roomId);
        return MessageConverter.toOutgoingSecretMessage(message);
    }

    @Override
    public void requestUserInfo() {
        ChatCacheManager.getInstance().submit(new BackgroundTask() {

            @Override
            public void execute() {
                final Optional<AccountInfo> optionalUser = getUserFacade().findGroupInfo(chatUserId);
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        if (!optionalUser.isPresent()) {
                            ToastUtil.showToastResource(SecuredChatActivity.this, R.string.user_not_found);
                            SecuredChatActivity.this.finish();
                            return;
                        }
                        chatUser = optionalUser.get();
                        if (chatUser != null) {
                            chatUserSelected = chatUser.isSelected();
                            hasLoaded = chatUser.isDefault();
                            portraitView.loadUrlWithName(AvatarUrls.resolve(
                                    chatUser.getPortraitUrl()),
                                    chatUser.getName());
                            AvatarLoader.setEmojiText(chatUser.getName(), chatTitleText);
                            appendAddStrangerItem();
                            onFirstLoadComplete();
                            initEditCheck();
                            initBotKeyType();
                            chatWidget.setTarget(chatUserId, chatUser.getName());
                            // Which side the facade reports as the speaker picks the tip wording;
                            // when no speaker is stored, the title is left as it was.
                            Optional<SecuredChat.Speaker> optionalSpeaker = messageFacade().findMessage(getRoomId());
                            if (optionalSpeaker.isPresent()) {
                                switch (optionalSpeaker.get()) {
                                    case ME:
                                        tipTitleView.setText(String.format(getString(R.string.secured_view_tips_title_to),
                                                chatUser.getName()));
                                        break;
                                    case DIALOGIST:
                                        tipTitleView.setText(String.format(getString(R.string.secured_view_tips_title_from),
                                                chatUser.getName()));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The flag is set before the request, so the callback's own call to
                            // requestUserInfo finds it true and does not request the profile
                            // again. Official accounts are never requested.
                            if (!chatUser.isMarkedOfficial() && !profileRequested) {
                                profileRequested = true;
                                getUserFacade().loadProfile(new
                                        MessageListener() {

                                            @Override
                                            public void onMessage(BaseMessage msg) {
                                                if (msg.isSuccess()) {
                                                    //刷新
                                                    requestUserInfo();
                                                }
                                            }
                                        }
                                        , chatUserId);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Refreshes the header and, after 200 ms, rebuilds the input views if they are not
     * initialised yet.
     */
    @Override
    protected void refreshHeaderAndInput() {
        refreshChatHeader();
        pendingTypingRunnable = new Runnable() {

            @Override
            public void run() {
                if (chatWidget != null && !chatWidget.isInitialized()) {
                    chatWidget.reinitViews();
                    refreshTopBar();
                }
            }
        };
        ThreadUtils.postDelayed(pendingTypingRunnable, 200);
    }

    /**
     * Points the input widget at the peer and refreshes its input. The target is set again only
     * when DataFacade has an item for the peer.
     */
    private void refreshChatHeader() {
        if (chatWidget != null) {
            chatWidget.setTargetInfo(-1, chatUserId,
                    userName);
            if (DataFacade.getInstance().hasItem(chatUserId)) {
                chatWidget.setTarget(chatUserId, userName);
            }
            chatWidget.refreshInput();
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0L);
        fromLaunchApp = getIntent().getBooleanExtra("IS_FROM_LAUNAPP", false);
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tipView = inflater.inflate(R.layout.secured_tip_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        chatListLayout.addView(tipView, params);
        tipTitleView = (TextView) tipView.findViewById(R.id.tvTipsTitle);
        ViewMediaUtils.hideViews(tipView);
    }

    @Override
    protected void initChatLayout() {
        super.initChatLayout();
        if (chatWidget != null) {
            chatWidget.setRoomType(ChatType.SECURED_PRIVATE_CHAT);
            chatWidget.setRoomId(roomId);
            refreshChatWidget();
        }
    }

    @Override
    protected ChatMessage buildTextMessage(String content, int messageKind) {
        return messageFactory().newSecuredSoundMessage(content, messageKind, chatUserId);
    }

    @Override
    protected void startVoiceRecord(final MessageType messageType) {
        postAtFront(new Runnable() {

            @Override
            public void run() {
                messageFacade().startTyping(roomId, messageType, chatUserId);
            }
        });
    }

    @Override
    protected void stopVoiceRecord(final MessageType type) {
        postAtFront(new Runnable() {

            @Override
            public void run() {
                messageFacade().stopTyping(roomId, type, chatUserId);
            }
        });
    }

    @Override
    protected void registerMultimediaDownloadReceiver() {
        super.registerMultimediaDownloadReceiver();

        final IntentFilter filter = new IntentFilter(
                "com.dorlavo.im.activity.LOCATION_RECEIVE_MESSAGE");
        filter.setPriority(0);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(receiveMessageReceiver, filter);
        IntentFilter filter2 = new IntentFilter("com.dorlavo.im.activity.readmsg");
        filter2.setPriority(-50);
        filter2.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(readMessageReceiver, filter2);

        IntentFilter filter3 = new IntentFilter("RED_PACKET_RECEIVED_ACTION");
        filter3.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(redPacketReceiver, filter3);
    }

    @Override
    protected void registerCleanAtRecordReceiver() {
        super.registerCleanAtRecordReceiver();
        final IntentFilter filter = new IntentFilter("com.dorlavo.im.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().register(messageUpdateReceiver, filter);
    }

    @Override
    protected long getDestructTimeLimit() {
        return messageFacade().getDestructTime(roomId);
    }

    @Override
    protected void onFirstLoadComplete() {
        if (chatUserId != ChatHistoryStore.getInstance().getUserId() && chatUserId >= 100) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMessageSelfDestructModeEnabled(messageFacade()
                            .isSelfDestructEnabled(roomId));

                    refreshChatWidget();

                    destructTimeSeconds = messageFacade().getDestructTime(roomId);
                    // A zero or negative system time leaves
                    // ChatActivity.DESTRUCT_SYSTEM_MESSAGE_TIME at its last value.
                    if (messageFacade().getSystemDestructTime(chatUserId) > 0) {
                        ChatActivity.DESTRUCT_SYSTEM_MESSAGE_TIME = messageFacade()
                                .getSystemDestructTime(chatUserId);
                    }
                    if (isMessageSelfDestructModeEnabled()) {
                        if (chatWidget != null) {
                            chatWidget.enableDestructMode();
                        }
                        destructIcon
                                .setImageResource(R.drawable.ml_chat_fire_selete);
                    } else {
                        if (chatWidget != null) {
                            chatWidget.disableDestructMode();
                        }
                        destructIcon
                                .setImageResource(R.drawable.ml_chat_fire_normal);
                    }
                }

            }, 400);
        } else {
            destructLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStopCleanup() {
        if (recordPanel != null) {
            recordPanel.release();
        }
    }

    @Override
    protected void refreshChatWidget() {
        ThreadUtils.runOnUiThread(() -> {
            if (chatWidget != null) {
                chatWidget.hidePlusMenu();
            }
        });
    }

    @Override
    public void sendAudioFile(File file, AttachmentInfo attachmentInfo) {
        ChatMessage message = messageFactory().newSecuredAttachmentWithInfo(file, chatUserId, attachmentInfo);
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        appendMessage(message);
        PendingMessageQueue.getInstance().addMessage(message);
        startVoiceRecord(MessageType.FILE);
    }

    @Override
    public void sendFile(File file) {
        ChatMessage message = messageFactory().newSecuredFileMessage(file, chatUserId);
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        appendMessage(message);
        PendingMessageQueue.getInstance().addMessage(message);
        startVoiceRecord(MessageType.FILE);
    }

    @Override
    public void sendVideo(String videoPath, String thumbPath,
                          int width, int height, int rotation) {
        ChatMessage message = messageFactory().newSecuredVideoMessage(videoPath, thumbPath, width, height, chatUserId, rotation);
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        appendMessage(message);
        PendingMessageQueue.getInstance().addMessage(message);
        startVoiceRecord(MessageType.VIDEO);
    }

    /**
     * A new factory is made on each call and holds nothing between messages.
     */
    private SecuredMessageFactory messageFactory() {
        return new SecuredMessageFactory();
    }

    @Override
    protected void unregisterNaviAndUnlockReceivers() {
        refreshCheckMode();
    }

    @Override
    protected void saveDraftForCurrent() {
        post(new Runnable() {

            @Override
            public void run() {
                messageFacade().saveRoomState(roomId);
                saveAndClearTimes();
            }
        });
    }

    /**
     * Copies the keys before clearing the shared ChatTimeCache map, so the facade still gets them.
     * Example: keys a and b are marked for this room in one call, then the map is empty.
     */
    private void saveAndClearTimes() {
        final ArrayList<String> keys = new ArrayList<>(
                ChatTimeCache.lastTimeByKey.keySet());
        messageFacade().markMessages(getRoomId(), keys);
        ChatTimeCache.lastTimeByKey.clear();
    }

    @Override
    protected void onPrepareExit() {
        clearUnreadIfVisible();
    }

    @Override
    protected void clearUnreadIfVisible() {
        post(new Runnable() {

            @Override
            public void run() {
                if (visible) {
                    messageFacade().markRoomRead(roomId);
                }
            }
        });
    }

    @Override
    protected void loadLatestMessages() {
        if (visible) {
            messageFacade().markReadUpTo(roomId, lastMessageTime);
        }
    }

    @Override
    protected void sendTypingStatus() {
        startVoiceRecord(MessageType.TEXT);
    }

    @Override
    protected void refreshUnreadState() {
        ChatCacheManager.getInstance().submit(new BackgroundTask() {
            @Override
            public void execute() {
                final int unreadNumber = messageFacade()
                        .getUnreadCountFor(roomId);
                if (unreadNumber > 0 && messageFacade().isUnreadTracked(roomId)) {
                    int position = (int) ((long) ChatCacheManager.getInstance().getUnreadCount() - unreadNumber);
                    final IndexedEntry status = new IndexedEntry(position >= 0 ? position : 0, ProcessKinds.ProcessState.FOREGROUND);
                    AccountFacade.getService().request(status);
                }
            }
        });
    }

    @Override
    protected void refreshCheckMode() {
        if (receiverRegistered) {
            LocalBroadcaster.getInstance().unregister(receiveMessageReceiver);
            LocalBroadcaster.getInstance().unregister(readMessageReceiver);
            LocalBroadcaster.getInstance().unregister(redPacketReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void refreshMessageList() {
        if (initialized) {
            LocalBroadcaster.getInstance().unregister(messageUpdateReceiver);
            initialized = false;
        }
    }

    @Override
    protected void handleVibrateIntent(final Intent i, final VibrateModel model) {
        final VibrationMode mode = new VibrationMode(model);
        if (StatusProxy.getInstance().deferAction(mode)) {
            ShakeManager.getInstance().showShake(this, model);
        }
    }

    @Override
    protected void appendMessages(ChatMessage m) {
        if (!isActivityDestroyed()) {
            if (isMessageSelfDestructModeEnabled()
                    && m.getContentType() != MessageContent.ContentType.SYSTEM) {
                m.setSelfDestruct(true);
            }
            if (lastMessageUuid == null) {
                lastMessageUuid = m.getMsgKey();
            }
            updateTimeDisplay(m, 1);

            // Outgoing media that the server has not received yet is stored for sending
            if (m.getItemType() == ChatItemType.MESSAGE_SECURED_TO
                    && m.getContentType() != null
                    && m.getStatus() != MessageStatus.SERVER_RECEIVED
                    && m.getStatus() != MessageStatus.READ
                    && !MessageConverter.isLocalOnly(m)) {
                // Only these media types are stored here, with lastReceivedMessageKey attached.
                // Text-like rows are sent directly by onChatWidgetUpdate, sendChatMessage or
                // sendScreenshotTakenMessage.
                switch (m.getContentType()) {
                    case IMAGE:
                    case SOUND:
                    case VIDEO:
                    case FILE:
                    case AUDIO_FILE:
                    case GIF:
                    case LOCATION:
                        m.setLastReceivedKey(lastReceivedMessageKey);
                        messageFacade().saveOutgoingMessage(createSendPrivateChatMessage(m));
                        break;
                    default:
                        break;
                }
            }
            // Also set here for rows not stored above, since createSendPrivateChatMessage only
            // sets it on rows it converts.
            m.setRoomId(roomId);
            if (m.isTimeVisible()) {
                initMessageTimestamps(m);
            }
            // List and adapter are built on demand, so onMessageAdded always has a target.
            if (chatListView == null) {
                initMessageList();
            }
            if (messageAdapter == null) {
                initMessageAdapter();
            }
            messageAdapter.onMessageAdded(m);
            if (chatWidget != null) {
                chatWidget.setHasMessages(true);
            }
        }
    }

    @Override
    protected void openRoomDetail() {
        if (chatWidget.getChatInputType() == ChatInputBottomWidget.ChatInputType.SECURED_DELETE) {
        }
        if (chatUser != null && !chatUser.isSelected()) {
            Intent intent = new Intent(SecuredChatActivity.this,
                    NewSecuredDetailActivity.class);
            if (getChatType() == ChatType.SECURED_PRIVATE_CHAT
                    && chatWidget.getChatInputType() == ChatInputBottomWidget.ChatInputType.SECURED_DELETE) {
                intent.putExtra(SecuredChatActivity.class.getName(),
                        SecuredChatActivity.class.getName());
            }
            intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
            intent.putExtra("CHAT_LIST_EARLIEST_CURSOR", messageAdapter.getEarliestMessageId());
            intent.putExtra("INTENT_KEY_USERID", chatUserId);
            intent.putExtra("INTENT_KEY_USER_NAME", userName);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL",
                    headUrl);
            intent.putExtra("SHOW_SEARCHE_AND_CLEAN_HISTORY_ITEM",
                    true);
            intent.putExtra("APPLY_CONTACT_CHANNEL", applyContactChannel);
            gotoActivityForResult(intent,
                    2);
        }
    }

    @Override
    public void removeMessage(final ChatMessage message) {
        if (message.getContentType() == MessageContent.ContentType.FILE
                || message.getContentType() == MessageContent.ContentType.AUDIO_FILE) {
            DownloadPreloader.getInstance().preload(message.getDisplayName());
        }
        ChatCacheManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                messageFacade().updateUnreadCount(message.getMsgKey(),
                        message.getTimestamp(), roomId);
            }
        });
    }

    @Override
    public void onDataChange() {
        super.onDataChange();
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            if (tipVisible) {
                fadeAnimation.cancel();
                tipView.setAnimation(fadeAnimation);
                fadeAnimation.start();
                tipVisible = false;
                ViewMediaUtils.hideViews(tipView);
            }
        } else {
            fadeAnimation.cancel();
            ViewMediaUtils.showViews(tipView);
            tipVisible = true;
        }
    }

    @Override
    protected void loadMessages() {
        new BackgroundExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Local loading uses the older-page key (bottomMessageUuid) unless the list is
                // at the top. Otherwise it prefers the room cache, but only when no anchor exists
                // yet, and falls back to loading from lastMessageUuid. Every page holds 60
                // messages.
                if (loadType == LoadType.LOAD_LOCAL_MESSAGE) {
                    if (chatListView != null && chatListView.getMessageLoadMoreMode() != ChatListView.LoadMoreMode.TOP && chatListView.getCurrentMessageLoadPosition() != ChatListView.LoadMoreMode.TOP) {
                        messageFacade().loadMessages(roomId, bottomMessageUuid, 60);
                    } else if (StringUtils.isEmpty(lastMessageUuid) && MessageCacheManager.getInstance().hasInfo(roomId) && useMessageCache) {
                        createLoaderConfig().onForwardMessagesFetched(MessageCacheManager.getInstance().getInfo(roomId));
                        useMessageCache = false;
                    } else {
                        messageFacade()
                                .loadMessages(roomId, lastMessageUuid, 60);
                    }
                } else if (remainingRemoteCount > 0L) {
                    if (chatListView.getCurrentMessageLoadPosition() == ChatListView.LoadMoreMode.TOP) {
                        chatListView.setIsLoadMore(false);
                    } else {
                        messageFacade().loadMessages(roomId, bottomMessageUuid, 60);
                    }
                } else if (chatListView != null) {
                    chatListView.setIsLoadMore(false);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshListAfterLoad();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected MentionContent buildDraftContent() {
        String localMsg = messageFacade().getDraft(roomId).or("");
        if (!StringUtils.isEmpty(localMsg)) {
            botInputHelper = MentionContent.parse(localMsg);
            if (botInputHelper != null) {
                return botInputHelper;
            }
        }
        return null;
    }

    @Override
    protected String getRoomName() {
        return messageFacade().getRoomBackground(roomId);
    }

    @Override
    protected void onLocationFailed() {
        if (!pendingLocationMessages.isEmpty()) {
            for (ChatMessage msg : pendingLocationMessages) {
                msg.setLatLng((LatLng) null);
                msg.setStatus(MessageStatus.FAILED);
                if (isMessageSelfDestructModeEnabled()) {
                    msg.setSelfDestruct(true);
                }

                messageFacade().saveOutgoingMessage(createSendPrivateChatMessage(msg));
            }

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
            pendingLocationMessages.clear();
        }
    }

    @Override
    public void onChatWidgetUpdate(Observable observable, final Object data) {
        if (data instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) data;
            if (isMessageSelfDestructModeEnabled()) {
                message.setSelfDestruct(true);
            }

            if (message.getStatus() == MessageStatus.SENDING_ATTACHMENT
                    && (message.getContentType() == MessageContent.ContentType.IMAGE
                    || message.getContentType() == MessageContent.ContentType.GIF)) { // 发送图片
                sendImage(message.getLocalPath(), message.getSendFlag(), null);
            } else {
                message.setItemType(ChatItemType.MESSAGE_SECURED_TO);
                message.setPeerId(chatUserId);
                if (message.getMsgKey() == null) {
                    message.setMsgKey(generateUuid());
                }

                // Every type not named here, such as text, is sent at once. A posted step stamps
                // the record with lastReceivedMessageKey, addresses it to the peer, caches it by
                // key and sends it. The row then takes the record's key and timestamp, so status
                // broadcasts find it.
                if (message.getContentType() != MessageContent.ContentType.IMAGE && message.getContentType() != MessageContent.ContentType.SOUND && message.getContentType() != MessageContent.ContentType.LOCATION && message.getContentType() != MessageContent.ContentType.SYSTEM && message.getContentType() != MessageContent.ContentType.VIBRATION && message.getContentType() != MessageContent.ContentType.GIF && message.getContentType() != MessageContent.ContentType.VIDEO) {
                    final SecretChatSession session = createSendPrivateChatMessage(message);
                    message.setTimestamp(ServerTime.now());
                    post(new Runnable() {

                        @Override
                        public void run() {
                            if (session != null) {
                                session.setLastReceivedKey(lastReceivedMessageKey.orNull());
                                bindSentMessage(session, message);
                                MessageRecordCache.getInstance().put(session.getMessageKey(), session);
                                messageFacade().sendMessage(session);
                                message.setMsgKey(session.getMessageKey());
                                message.setTimestamp(session.getTimestamp());
                            }
                        }
                    });
                    ChatScheduler.schedule(message);

                } else if (message.getContentType() == MessageContent.ContentType.SYSTEM) {
                    message.setTimestamp(ServerTime.now());
                } else {
                    message.setTimestamp(ServerTime.now());
                    message.setLastReceivedKey(lastReceivedMessageKey);
                }
                // Sound and location wait for an attachment step, so they are marked
                // SENDING_ATTACHMENT, while IMAGE and GIF send an IMAGE typing signal.
                if (message.getContentType() == MessageContent.ContentType.SOUND || message.getContentType() == MessageContent.ContentType.LOCATION) {
                    message.setStatus(MessageStatus.SENDING_ATTACHMENT);
                }
                if (message.getContentType() == MessageContent.ContentType.IMAGE || message.getContentType() == MessageContent.ContentType.GIF) {
                    startVoiceRecord(MessageType.IMAGE);
                }
                if (lastMessageUuid == null) {
                    lastMessageUuid = message.getMsgKey();
                }
                // Every row gets the user's avatar and nickname and the peer id before it is
                // appended.
                message.setAvatarUrl(ChatHistoryStore.getInstance().getPortraitUrl());
                message.setSenderName(ChatHistoryStore.getInstance().getNickname());
                message.setPeerId(chatUserId);
                appendMessage(message);
            }
        }

    }

    @Override
    protected void forwardMessage(ChatMessage message) {
        Intent intent = new Intent(this, ForwardActivity.class);
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(message);
        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        gotoActivity(intent);
    }

    @Override
    protected void revokeMessage(final ChatMessage message) {
        messageFacade().requestRevoke(roomId, message.getMsgKey(),
                message.getTimestamp(), "");
    }

    @Override
    protected void clearChatHistory() {

        messageFacade().deleteRoomHistory(roomId);
    }

    @Override
    protected void closeChatInput() {
        if (chatWidget != null) {
            chatWidget.hideAllPanels();
        }
    }

    @Override
    protected void onMessageSelected(ChatMessage message) {

    }

    /** Secured chats send no vibrations (SecuredMessageFactory builds none), so none is resent. */
    @Override
    protected void resendVibration(ChatMessage message) {
    }

    @Override
    protected void sendChatMessage(final ChatMessage m) {
        if (m != null) {
            final SecretChatSession session = createSendPrivateChatMessage(m);
            session.setStatus(MessageStatus.SENDING);
            session.setLastReceivedKey(lastReceivedMessageKey.orNull());
            bindSentMessage(session, m);
            MessageRecordCache.getInstance().put(session.getMessageKey(), session);
            messageFacade().sendMessage(session);
        }
    }

    @Override
    protected void saveDraft(String msg, TextContent.QuoteInfo quoteData) {
        final MentionContent mc = new MentionContent();
        mc.setAtList(replyUsers);
        mc.setReferList(replyUsersOther);
        mc.setText(msg);
        mc.setReferUuid(replyUuid);
        mc.setReplyInfo(quoteData);
        fixDraftReplyUuid(mc, quoteData);
        messageFacade().saveDraft(roomId, mc.toJson());
    }

    @Override
    protected void onMessageStateChanged(final ChatMessage message, final boolean synchronizable) {
        if (message != null) {
            final SecretChatSession session = createSendPrivateChatMessage(message);
            messageFacade().saveOutgoingMessage(session);
        }
    }

    @Override
    protected void onMessageUpdated(final ChatMessage message, final boolean synchronizable) {
        if (message != null) {
            final SecretChatSession session = createSendPrivateChatMessage(message);
            messageFacade().updateMessageRecord(session);
        }
    }

    @Override
    public void searchMessage() {
        if (searchPanel == null) {
            searchPanel = new SecuredChatSearchController();
            searchPanel.setChatActivity(this);
        }

        searchPanel.showSearchBar();
        searchPanel.setCurrentMessageId(roomId);
        if (chatWidget != null) {
            chatWidget.setVisibility(View.GONE);
        }
        closeChatInput();
        setSearchMode(true);
        searchActive = true;
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchPanel.getSearchBar().getEditTextView().setFocusable(true);
                searchPanel.getSearchBar().getEditTextView().setFocusableInTouchMode(true);
                searchPanel.getSearchBar().getEditTextView().requestFocus();
            }
        }, 1000);
    }

    @Override
    public void sendImage(String path, boolean compress, AppInfo appInfo) {
        final ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_SECURED_TO);
        message.setFilePath(path);
        message.setAppVersion(FeatureFacade.getInstance().getVersion());
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        if (FileUtils.getFileExtension(path).equalsIgnoreCase("gif")) {
            // 如果发送的图片类型经判断是gif则直接修改消息类型
            message.setContentType(MessageContent.ContentType.GIF);
        } else {
            compress = ChatImageUtils.shouldSendOriginal(compress, path);
            message.setContentType(MessageContent.ContentType.IMAGE);

        }
        message.setPictureType(3);
        initMessageTimestamps(message);
        message.setAvatarUrl(ChatHistoryStore.getInstance().getPortraitUrl());
        message.setPeerId(chatUserId);
        message.setStatus(MessageStatus.SENDING_ATTACHMENT);
        message.setSendFlag(compress);
        message.setAppInfo(appInfo);
        ChatImageUtils.showImageCaption(path, message);
        appendMessage(message);
        PendingMessageQueue.getInstance().addMessage(message);
        AttachmentSender.getInstance().send(message);
        startVoiceRecord(MessageType.IMAGE);
    }

    @Override
    public void sendLocation(PickedLocation location) {
        final ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_SECURED_TO).setPeerId(chatUserId).setStatus(
                MessageStatus.SENDING_ATTACHMENT);
        message.setContentType(MessageContent.ContentType.LOCATION);
        initMessageTimestamps(message);
        if (lastMessageUuid == null) {
            lastMessageUuid = message.getMsgKey();
        }
        message.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        message.setPictureType(3);
        message.setFilePath(location.getExtra());
        message.setAppVersion(FeatureFacade.getInstance().getVersion());
        message.setPlace(Optional
                .of(new LocationContent.Place(location.getName(), Optional
                        .fromNullable(location.getAddress()))));
        message.setSenderName(ChatHistoryStore.getInstance().getNickname());
        message.setAvatarUrl(ChatHistoryStore.getInstance().getPortraitUrl());

        ChatImageUtils.showImageCaption(location.getExtra(), message);
        appendMessage(message);
        PendingMessageQueue.getInstance().addMessage(message);
        AttachmentSender.getInstance().send(message);
    }

    /**
     * The user is set as the packet's sender before the row is shown and sent through
     * sendChatMessage.
     */
    public void sendRedPacket(String description, String blessing, String redPacketUuid,
                              RecommendType type) {
        ChatMessage message = messageFactory().newSecuredRedPacketMessage(description, blessing, redPacketUuid, type, getPeerUserId());
        message.setRedPacketSenderId(ChatHistoryStore.getInstance().getUserId());
        message.setRedPacketSenderName(ChatHistoryStore.getInstance().getNickname());
        appendMessage(message);
        sendChatMessage(message);
    }

    @Override
    public void sendCollectRedPacket(final String collectUuid, final RecommendType type, final long giverId,
                                     final String giverName, final String giverRemark) {
        final ChatMessage message = messageFactory().newSecuredCollectRedPacketMessage(collectUuid, type, getPeerUserId());
        message.setRedPacketType(type);
        message.setRedPacketId(collectUuid);
        message.setRedPacketCollectorName(ChatHistoryStore.getInstance().getNickname());
        message.setRedPacketReceiverId(ChatHistoryStore.getInstance().getUserId());
        message.setRedPacketSenderId(giverId);
        message.setRedPacketSenderName(giverName);
        message.setGiverRemark(giverRemark);
        appendMessage(message);
        sendChatMessage(message);
    }

    @Override
    protected void handleInlineBotItem(ContentResult.ContentEntry entry) {
        final ChatMessage message = new ChatMessage(generateUuid()).setItemType(ChatItemType.MESSAGE_SECURED_TO).setPeerId(chatUserId).setStatus(
                MessageStatus.SENDING);
        message.setContentType(entry.getType().getContentType());
        message.setMessageContent(entry.getType());
        appendMessage(message);
        sendChatMessage(message);
    }

    @Override
    public void sendScreenshotTakenMessage() {
        if (chatWidget == null || chatWidget.getChatInputType() != ChatInputBottomWidget.ChatInputType.SECURED_DELETE) {
            final ChatMessage message = messageFactory().newSecuredTipsMessage(roomId, chatUserId, lastReceivedMessageKey);
            appendMessage(message);
            postAtFront(new Runnable() {

                @Override
                public void run() {
                    final SecretChatSession session = createSendPrivateChatMessage(message);
                    MessageRecordCache.getInstance().put(session.getMessageKey(), session);
                    messageFacade().sendMessage(session);
                }

            });
        }
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    @Override
    protected void applyDestructTime(final boolean bn, final long lastEntitySeq) {
        if (!ActivityUtils.isDestroyed(this)) {
            LoadingDialog.show(this);
        }
        messageFacade().setSelfDestruct(roomId, lastEntitySeq, bn, new MessageListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                if (ActivityUtils.isDestroyed(SecuredChatActivity.this)) {
                    return;
                }
                destructLayout.setEnabled(true);
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    setMessageSelfDestructModeEnabled(bn);
                    onFirstLoadComplete();
                } else {
                    // 1002, 1007 and 1015 all show the room-not-exist toast, 2019 the blacklist
                    // toast, and any other code goes to ResponseErrors.
                    switch (message.getResult()) {
                        case 1002:
                        case 1007:
                        case 1015:// 请求的群组不存在
                            ToastUtil.showToastResource(
                                    SecuredChatActivity.this,
                                    R.string.secured_request_error_chat_room_not_exist);
                            break;
                        case 2019:
                            ToastUtil.showToastResource(SecuredChatActivity.this,
                                    R.string.in_your_blacklist);
                            break;
                        case 2020:
                            // On failure the mode is not changed, so the mode still in force picks
                            // the toast. When it is off the "cannot initiate" text is shown, and
                            // when it is on the "cannot close" text.
                            if (!isMessageSelfDestructModeEnabled()) {
                                ToastUtil.showToast(SecuredChatActivity.this, getString(R.string.cannot_initiate_destruction_after_reading));
                            } else {
                                ToastUtil.showToast(SecuredChatActivity.this, getString(R.string.cannot_close_destruction_after_reading));
                            }
                            break;
                        default:
                            ResponseErrors.handleResponseError(
                                    SecuredChatActivity.this, message);
                    }

                }
            }
        });
    }

    /**
     * Every call uses the same SecuredChatFacade singleton.
     */
    private SecuredChatFacade messageFacade() {
        return SecuredChatFacade.getInstance();
    }

    /**
     * Handles revoke results on the dispatcher thread and ignores those for other rooms or with no
     * adapter. Code 0 reloads the stored record by key, converts it, and on the UI thread replaces
     * the row at its old position. It then queues its destruct task and redraws. An empty key, a
     * record not found or a row not in the list changes nothing. Codes 4 and 2 and all others show
     * their toasts.
     */
    private void handleMessageResult(final RevokeResult result) {
        TaskDispatcher.runOrPost(new Runnable() {

            @Override
            public void run() {
                if (result.getRoomId() != roomId
                        || messageAdapter == null) {
                    return;
                }
                switch (result.getResultCode()) {
                    case 0:

                        final String messageKey = result.getMessageKey();
                        if (StringUtils.isEmpty(messageKey)) {
                            return;
                        }
                        if (!messageFacade().findMessage(messageKey)
                                .isPresent()) {
                            return;
                        }

                        final ChatMessage message = MessageConverter
                                .buildLocalFromSecretMessage(messageFacade()
                                                .findMessage(messageKey)
                                                .get(),
                                        chatUserId);

                        if (messageAdapter != null) {
                            final int position = messageAdapter
                                    .findPositionByUuid(messageKey);

                            ThreadUtils.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (position >= 0
                                            && messageAdapter != null) {
                                        messageAdapter.removeMessageAt(position);
                                        messageAdapter.insertMessageAt(message, position);

                                        putRemoveDestructTaskIntoQueue(message);
                                        refreshMessageByKey(messageKey);
                                    }
                                }
                            });
                        }
                        break;
                    case 4:
                        ToastUtil.showToastResource(SecuredChatActivity.this, R.string.revoke_expired);
                        break;
                    case 2:
                        ToastUtil.showToastResource(SecuredChatActivity.this, R.string.message_not_exist);
                        break;
                    default:
                        ToastUtil.showToastResource(SecuredChatActivity.this, R.string.failed);

                }
            }
        });
    }

    /**
     * Deletes the whole conversation and leaves the screen; the no-speak bar of a removed room
     * calls it.
     */
    private void revokeMessageAction() {
        SecuredChatFacade.getInstance().deleteConversation(roomId);
        onBackPressed();
    }

    /**
     * 通过key定位消息位置并更改状态
     */
    private void updateMessageStatus(SecretChatSession record, MessageStatus state, SendResults.SendResult sendResult) {
        if (messageAdapter == null || record == null
                || (record.getSenderId() != chatUserId && record.getReceiverId() != chatUserId
                && record.getDirection() != com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection.OUT)) {
            return;
        }

        // For any state but READ, only the row with the record's key is changed, and the loop
        // stops there. FAILED changes only rows still sending and keeps just the blacklist and
        // illegal-character reasons; other states never overwrite READ or FAILED.
        for (int i = 0; i < messageAdapter.getCount(); i++) {
            ChatMessage message = messageAdapter.getCell(i).message;

            if (message.getMsgKey() != null
                    && message.getMsgKey().equals(record.getMessageKey())
                    && state != MessageStatus.READ) {
                message.setReadTime(record.getReadTime());

                if (state == MessageStatus.FAILED) {
                    if (message.getStatus() == MessageStatus.SENDING
                            || message.getStatus() == MessageStatus.SENDING_ATTACHMENT) {
                        message.setStatus(state);
                    }
                    if (sendResult == SendResults.SendResult.IN_DIALOGIST_BLACKLIST
                            || sendResult == SendResults.SendResult.EXIST_ILLEGAL_CHAR) {
                        message.setFailResult(sendResult);
                    }
                } else {
                    if (message.getStatus() != MessageStatus.READ
                            && message.getStatus() != MessageStatus.FAILED) {
                        message.setStatus(state);
                    }
                }
                break;
            } else if (state == MessageStatus.READ
                    && message.getStatus() != MessageStatus.FAILED
                    && message.getStatus() != MessageStatus.SENDING
                    && message.getStatus() != MessageStatus.SENDING_ATTACHMENT) {
                // Played state comes from the record only for the row with the same key. A sound
                // row uses a playback position above 0, which also becomes its read time; a video
                // uses a length above 0.
                if (message.getContentType() == MessageContent.ContentType.SOUND) {
                    if (StringUtils.equalsCaseSensitiveNullSafe(message.getMsgKey(), record.getMessageKey()) && ((SoundContent) record
                            .getContent()).getPlaybackPosition() > 0) {
                        message.setPlayed(true);
                        message.setReadTime(((SoundContent) record
                                .getContent()).getPlaybackPosition());
                    }
                } else if (message.getContentType() == MessageContent.ContentType.VIDEO
                        && StringUtils.equalsCaseSensitiveNullSafe(message.getMsgKey(), record.getMessageKey())
                        && ((VideoContent) record.getContent()).getLength() > 0) {
                    message.setPlayed(true);
                }
                message.setStatus(MessageStatus.READ);
                putRemoveDestructTaskIntoQueue(message);
            }
        }

        // The adapter is redrawn once after the loop, even when no row matched.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendAudiOrVideo(int type) {
    }

    public void sendBotMessage() {
        // Sends the selected bot item whose key matches RectCache's key. When
        // ChatState.selectedItems is set but no item matches, the bot input is cleared and the
        // panel closed instead; a null list does nothing.
        String msgKey = RectCache.getInstance().getKey();
        if (ChatState.selectedItems != null) {
            for (int i = 0; i < ChatState.selectedItems.size(); i++) {
                if (msgKey.equals(ChatState.selectedItems.get(i).getKey())) {
                    sendBotContent(
                            ChatState.selectedItems.get(i));
                    return;
                }
            }
            resetBotInput();
            refreshBotPanel();
        }
    }


    protected void sendBotContent(final ContentResult.ContentEntry entry) {
        // Already-selected entries are skipped. The row is built as a bot share card, turned into
        // a record and back into a row, so the row shown matches the stored form. It is always
        // appended but sent only when MessageValidator accepts the record. The bot input is then
        // reset.
        if (!entry.isSelected()) {
            final ChatMessage message = new ChatMessage(UUID.randomUUID().toString());
            message.setContentType(entry.getType().getContentType());
            message.setMessageContent(entry.getType());
            message.setStatus(MessageStatus.SENDING);
            message.setTimestamp(ServerTime.now());
            message.setPeerId(getPeerUserId());
            message.setRoomId(roomId);
            message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
            message.setBotKey(entry.getKey());
            message.setSender(new ShareCard(currentBotMessage.getId(), currentBotMessage.getDisplayName(), botRequestKey, entry.getKey(), false));
            message.setAccountType(AccountProfile.AccountType.BOT);
            SecretChatSession s = MessageConverter.toOutgoingSecretMessageWithContent(message, entry.getType());
            ChatMessage m = MessageConverter.buildLocalFromSecretMessage(s, chatUserId);
            appendMessage(m);
            if (MessageValidator.isValid(s)) {
                MessageRecordCache.getInstance().put(s.getMessageKey(), s);
                messageFacade().sendMessage(s);
            }
            resetBotInput();
            refreshBotPanel();
        }
    }

    /** Clears what the bot keyboard left in the input. */
    private void resetBotInput() {
        if (chatWidget != null) {
            chatWidget.clearBotInput();
        }
    }

    /** Closes the bot panel and brings the input back to normal. */
    private void refreshBotPanel() {
        if (chatWidget != null) {
            switchToNormalInput();
        }
    }

    /** Redraws the list when the message with that key is one of its rows. */
    private void refreshMessageByKey(String messageKey) {
        if (messageAdapter != null && messageAdapter.findRow(messageKey) != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /** Addresses the outgoing record to the row's peer (kept as the record's chat id) before it is sent. */
    private void bindSentMessage(SecretChatSession session, ChatMessage message) {
        session.setChatId(message.getPeerId());
        session.setReceiverId(message.getPeerId());
    }

    public void setUserCertifitionInfo() {
        // Uses the locally synced certification entry when there is one. Otherwise it fetches from
        // the server and applies the first tag, if any.
        UserCertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadEntry(chatUserId);
        if (certificationInfo != null) {
            setCertifitionInfo(certificationInfo);
        } else {
            ConversationSyncManager.getInstance().fetchFromRemote(syncResponse -> {
                TagList userQueryResult = (TagList) syncResponse;
                if (userQueryResult.getTags() != null && userQueryResult.getTags().size() > 0) {
                    setCertifitionInfo((CertificationInfo) userQueryResult.getTags().get(0));
                }
            }, String.valueOf(chatUserId));
        }
    }

    @Override
    public void clearAllMessage() {
        super.clearAllMessage();
        onClickClearMessagesButton();
    }

    /**
     * Maps the presenter's connection state onto the input type, the destruct layout, the right
     * menu and the no-speak click. Ready, syncing and paused are checked in that order before the
     * remaining statuses. Every change ends with requestUserInfo when the widget exists.
     */
    private class PresenceListener implements ChatDetailView {

        @Override
        public void showContact(final ChatStateHolder.ConnectionState state) {
            if (chatWidget != null) {
                chatWidget.setUserName(presenter.getContact().getName());
                // Only a ready connection to a real peer, one other than the user with an id of at
                // least 100, shows the destruct layout; every other branch hides it.
                if (state.isReady()) {
                    chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.NORMAL);
                    if (chatUserId != ChatHistoryStore.getInstance().getUserId() && chatUserId >= 100) {
                        destructLayout.setVisibility(View.VISIBLE);
                    } else {
                        destructLayout.setVisibility(View.GONE);
                    }
                    getNavigationBar().getRightMenuBar().setVisibility(View.VISIBLE);
                    chatWidget.getTvNoSpeak().setOnClickListener(null);
                } else if (state.isSyncing()) {
                    chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.LOG_OFF);
                    destructLayout.setVisibility(View.GONE);
                    getNavigationBar().getRightMenuBar().setVisibility(View.GONE);
                    chatWidget.getTvNoSpeak().setOnClickListener(null);
                } else if (state.isPaused()) {
                    chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.IN_BLACKLIST);
                    destructLayout.setVisibility(View.GONE);
                    getNavigationBar().getRightMenuBar().setVisibility(View.VISIBLE);
                    chatWidget.getTvNoSpeak().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finishCurrentChatWindow();
                        }
                    });
                } else {
                    chatWidget.getTvNoSpeak().setOnClickListener(null);
                    destructLayout.setVisibility(View.GONE);
                    switch (state.getStatus()) {
                        case PREPARING:
                            chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.WAITING_FOR_LINK);
                            break;
                        case STARTED_BUT_NOT_CHATTED:
                            chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.WAITING_FOR_LINK);
                            break;
                        // A removed room shows the delete input, and tapping its bar deletes the
                        // conversation and leaves through revokeMessageAction.
                        case REMOVED:
                            chatWidget.setChatInputType(ChatInputBottomWidget.ChatInputType.SECURED_DELETE);
                            getNavigationBar().getRightMenuBar().setVisibility(View.VISIBLE);
                            destructLayout.setVisibility(View.GONE);
                            chatWidget.getTvNoSpeak().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    revokeMessageAction();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                requestUserInfo();
            }
        }

        @Override
        public void showLastSeen(long date) {
            typingText.stopTyping();
            typingText.setVisibility(View.GONE);
            String s = TimeFormatUtil.formatRelativeTime(getResources(), date);
            chatStatusText.setVisibility(View.VISIBLE);
            chatStatusText.setTextColor(getResources().getColor(R.color.black50));
            chatStatusText.setText(s);
        }

        @Override
        public void showPresence(final OnlineState presence) {
            typingText.stopTyping();
            typingText.setVisibility(View.GONE);
            chatStatusText.setVisibility(View.VISIBLE);
            chatStatusText.setTextColor(getResources().getColor(R.color.black50));
            switch (presence) {
                case NOT_ONLINE_FOR_A_LONG_TIME:
                    chatStatusText.setText(R.string.not_online_for_a_long_time);
                    break;
                case BEEN_ONLINE_RECENTLY:
                    chatStatusText.setText(R.string.been_online_recently);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void showTitle(String title) {
            typingText.setVisibility(View.VISIBLE);
            typingText.setTypingText(title);
            chatStatusText.setVisibility(View.GONE);
        }

        @Override
        public void clear() {
            typingText.stopTyping();
            typingText.setVisibility(View.GONE);
            chatStatusText.setVisibility(View.VISIBLE);
            chatStatusText.setText(R.string.chat_state_online);
            chatStatusText.setTextColor(getResources().getColor(R.color.black50));
        }
    }

    /**
     * Reacts to dispatcher events: a data refresh recounts global unread, a room-list update for
     * this secured room refreshes a non-empty list on the UI thread, and revoke results go to
     * handleMessageResult.
     */
    private class SecuredEventListener extends ConversationRefreshAdapter {

        @Override
        public void onDataRefresh(MessageDataChangedEvent event) {
            ChatCacheManager.getInstance().refreshUnreadCount();
        }

        @Override
        public void onRoomListUpdate(RoomListUpdateEvent update) {
            if (update.getRoomType() == ChatType.SECURED_PRIVATE_CHAT
                    && update.getRoomId() == getRoomId() && !messageAdapter.isEmpty()) {
                ThreadUtils.runOnUiThread(() -> {
                    messageAdapter.refresh();
                    messageAdapter.notifyDataSetChanged();
                });
            }
        }

        @Override
        public void onMessageStatusEvent(RevokeResult result) {
            handleMessageResult(result);
        }
    }

    /**
     * Receives the facade's results for this room: fetched pages, forwarded batches,
     * destruct-state changes, room creation, pin state, history snapshots and time and item
     * updates.
     */
    private class SecuredMessageListener extends AbstractSessionHandler {

        @Override
        public void onSecuredChanged(SyncCursor cursor) {
            // Once the peer is known to DataFacade, any stranger row still on screen is removed.
            if (DataFacade.getInstance().hasItem(chatUserId) && !StringUtils.isEmpty(strangerMessageUuid)) {
                removeStrangeMessage();
            }
        }

        /**
         * Rows of the plain, group and secured outgoing item types count as sent by the user.
         */
        public boolean isOutgoing(ChatMessage message) {
            return message.getItemType() == ChatItemType.MESSAGE_TO || message.getItemType() == ChatItemType.MESSAGE_GROUP_TO
                    || message.getItemType() == ChatItemType.MESSAGE_SECURED_TO;
        }

        // Turns a message picked for forwarding into a stored secured message of this room
        private ChatMessage buildSecuredMessage(boolean selfDestruct, long peerId, ChatMessage source) {
            // The source row is changed in place for this room, peer, destruct flag and send time.
            // Forward info is added unless the original is hidden or a bot message. The new record
            // gets a random key, keeps the source key and is marked SENDING. A valid record is
            // sent on the chat cache thread and returned as a row; an invalid one gives null,
            // which the caller skips.
            long senderId = isOutgoing(source) ? ChatHistoryStore.getInstance().getUserId() : source.getSenderId();
            String sourceKey = source.getMsgKey();
            source.setRoomId(roomId);
            source.setSelfDestruct(selfDestruct);
            source.setSendTime(ServerTime.adjust(source.getCreateTime(), source.getTimeOffset()));
            source.setPeerId(peerId);
            initMessageTimestamps(source);
            final SecretChatSession securedMessage = MessageConverter.toOutgoingSecretMessage(source);
            if (!source.isOriginalHidden() && !source.isBotMessage()) {
                String forwardFrom = source.getForwardFrom();
                boolean hasForwardFrom = !TextUtils.isEmpty(forwardFrom);
                securedMessage.setForwardInfo(new MessageMeta.ForwardInfo(senderId, source.getSourceId(), source.getSourceId(),
                        source.getSourceName(), source.getSourceAvatar(), forwardFrom, hasForwardFrom));
            }
            securedMessage.setMessageKey(UUID.randomUUID().toString());
            securedMessage.setSourceKey(sourceKey);
            securedMessage.setStatus(MessageStatus.SENDING);
            securedMessage.setReceiverId(peerId);
            ChatMessage result;
            if (MessageValidator.isValid(securedMessage)) {
                ChatCacheManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        SecuredChatFacade.getInstance().sendMessage(securedMessage);
                    }
                });
                result = MessageConverter.buildLocalFromSecretMessage(securedMessage, peerId);
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public void onForwardMessagesFetched(final MemberBatch batch) {
            if (isFinishing()) {
                return;
            }

            if (batch != null) {

                refreshListAfterLoad();
                final List<SecretChatSession> records = batch.getMembers();
                final List<ChatMessage> chatMessageList = convertSecuredListFromMobile(records);
                // searchPosition holds the number of records in the page.
                searchPosition = records.size();
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (searchPanel != null) {
                            searchPanel.setActive(false);
                        }
                        onMessagesLoaded(chatMessageList);
                        // Read hidden attachments are pruned across the whole adapter list after
                        // the page is loaded.
                        removeReadHiddenAttachments(messageAdapter.getMessages());
                        if (!pendingSend) {
                            @SuppressWarnings("unchecked")
                            final ArrayList<ChatMessage> forwardList = (ArrayList<ChatMessage>)
                                    TimedCache.getInstance().take("FORWARD_MESSAGES");
                            if (forwardList != null && !forwardList.isEmpty()) {
                                for (final ChatMessage forward : forwardList) {
                                    final ChatMessage buildMessage = buildSecuredMessage(isMessageSelfDestructModeEnabled(), chatUserId,
                                            forward);
                                    if (buildMessage != null) {
                                        appendMessages(buildMessage);
                                    }
                                }
                            }
                            final MessageListAdapter adapter = getMessageListAdapter();
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }

                        pendingSend = true;
                    }
                });
            }
        }

        @Override
        public void onMessageStateChanged(final DestructStateResponse record) {
            if (!isFinishing()) {
                for (int i = 0; i < messageAdapter.getCount(); i++) {
                    ChatMessage message = messageAdapter.getCell(i).getMessage();
                    if (message.getMsgKey().equals(record.getMessageKey())) {
                        if (message.getSystemMessageType() == SystemMessageType.SCREENSHOT_TAKEN) {
                            message.setSelfDestruct(false);
                            message.setDestructTime(0);
                        } else {
                            if (record.getDestructTime() > 0) {
                                message.setSelfDestruct(true);
                                message.setDestructTime(destructTimeSeconds);
                                putRemoveDestructTaskIntoQueue(message);
                            } else {
                                message.setSelfDestruct(false);
                                message.setDestructTime(0);
                            }
                        }

                        messageFacade().updateDestructState(createSendPrivateChatMessage(message));
                    }
                }
                onFirstLoadComplete();
            }
        }

        @Override
        public void onRoomCreated(RoomCreatedResponse notification) {
            if (!isFinishing() && notification != null) {
                if (notification.getResult() == RoomCreation.Result.FAILED) {
                    ThreadUtils.runOnUiThread(() -> {
                        if (!isFinishing()) {
                            ToastUtil.showToastResource(getActivityContext(), R.string.create_room_faild);
                            finish();
                        }
                    });
                    return;
                }
                if (notification.getRoomType() == ChatType.SECURED_PRIVATE_CHAT && notification.getRoomId() == roomId) {
                    chatMode = ChatMode.CHATTING;
                }
            }
        }

        @Override
        public void onMessagesFetched(final MemberBatch batch) {
            if (isFinishing() || batch == null) {
                return;
            }
            refreshListAfterLoad();
            final List<SecretChatSession> records = batch.getMembers();
            final List<ChatMessage> chatMessageList = convertSecuredListFromMobile(records);
            searchPosition = records.size();
            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (searchPanel != null) {
                        searchPanel.setActive(false);
                    }
                    onMessagesLoaded(chatMessageList);
                    pendingSend = true;
                }
            });
        }

        @Override
        public void onInputStateChanged(final PinStateResponse state) {
            ViewMediaUtils.setVisible(!isUnreadCenter(), notifyIcon);
        }

        /**
         * Applies the room history, the destruct time change and the contact flag pulled from the server.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onHistoryLoaded(UpdateSnapshot snapshot) {
            if (isFinishing()) {
                return;
            }

            // single list by room id
            List<ChatSnapshot> roomHistories = snapshot.getUpdate().getGroupList().isPresent() ?
                    snapshot.getUpdate().getGroupList().get().getChatGroups() : Collections.emptyList();
            List<SecretChatSession> historyMessageList = null;
            boolean hasMoreHistory = false;
            for (ChatSnapshot committed : roomHistories) {
                // Takes the first snapshot for this room. Its unread flag sets
                // remainingRemoteCount to 1 or 0, which decides whether loadMessages goes on
                // asking the server.
                if (committed != null && committed.getChatId() == roomId) {
                    historyMessageList = committed.getItems();
                    hasMoreHistory = committed.isUnread();
                    remainingRemoteCount = hasMoreHistory ? 1L : 0L;
                    break;
                }
            }

            // A snapshot for this room replaces the whole list. Destruct pairs are removed from
            // the converted rows. A non-empty result is loaded, lastMessageTime comes from the
            // last row, and the room is marked read and its unread state refreshed. An empty
            // result during a network load goes to handleLoadResult with the more-history flag.
            if (historyMessageList != null) {
                messageAdapter.clearMessages();
                List<ChatMessage> chatMessageList = convertSecuredListFromMobile(historyMessageList);

                List<ChatMessage> resultList = removeDestructPairs(chatMessageList);

                if (resultList != null && resultList.size() > 0) {
                    onMessagesLoaded(resultList);

                    ChatMessage lastMessage = getChatWindowLastMessage();
                    if (lastMessage != null) {
                        lastMessageTime = lastMessage.getTimestamp();
                    }
                    clearUnreadIfVisible();
                    loadLatestMessages();
                    refreshUnreadState();
                } else if (loadType == LoadType.LOAD_NETWORK_MESSAGE) {
                    handleLoadResult(resultList, hasMoreHistory);
                }
            }

            refreshListAfterLoad();

            if (snapshot.getChangeList().isPresent() && snapshot.getChangeList().get()
                    .getChanges().isPresent()) {
                for (Change change : (List<Change>) snapshot.getChangeList().get().getChanges().get()) {
                    // Only the first change for this room is applied. A MoveChange with a positive
                    // system destruct time updates the shared value, and the controls are redrawn.
                    if (change.getEntityId() == roomId) {
                        if (change instanceof MoveChange) {
                            if (((MoveChange) change).getSystemDestructTime() > 0) {
                                ChatActivity.DESTRUCT_SYSTEM_MESSAGE_TIME = ((MoveChange) change).getSystemDestructTime();
                            }
                        }
                        onFirstLoadComplete();
                        break;
                    }
                }
            }


            if (snapshot.getSyncCursor().isPresent() && snapshot.getSyncCursor().get().getItems().isPresent()) {
                for (ChatDetail detail : (List<ChatDetail>) snapshot.getSyncCursor().get().getItems().get()) {
                    // The contact flag for the peer sets hasLoaded; a missing flag counts as
                    // false.
                    if (detail.getId() == chatUserId) {
                        hasLoaded = detail.getFlag()
                                .or(Boolean.valueOf(false));
                        break;
                    }
                }
            }

            // Messages newer than the snapshot are resolved on the chat cache thread and added on
            // the UI thread. A failure is printed and leaves the list as loaded.
            ChatCacheManager.getInstance().runAsync(() -> {
                try {
                    List<SecretChatSession> latestMessageList = (List<SecretChatSession>) GroupChatResolver.getInstance()
                            .findGroupChats(snapshot, ChatType.SECURED_PRIVATE_CHAT,
                                    getRoomId());
                    if (latestMessageList != null && !latestMessageList.isEmpty()) {
                        List<ChatMessage> latestMessages = convertSecuredListFromMobile(latestMessageList);
                        ThreadUtils.runOnUiThread(() -> {
                            messageAdapter.addMessages(latestMessages);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onLastTimeUpdated(long time) {
            if (!isFinishing()) {
                super.onLastTimeUpdated(time);
                clearUnreadIfVisible();
            }
        }

        @Override
        public void onChatItemUpdated(ChatItemResponse item) {
            if (!isFinishing()) {
                super.onChatItemUpdated(item);
                getChattingAdapter().updateChatItem(item);
            }
        }

    }
}
