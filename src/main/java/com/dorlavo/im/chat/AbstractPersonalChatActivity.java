/*
 * Base screen for a one-to-one chat. It reads the peer and any shared content from the launch
 * intent, then loads message pages through loadMessages and places each page into the adapter
 * according to the list's load-more mode, keeping cursor fields for the oldest and newest loaded
 * messages. @-mentions arrive through a local broadcast into replyUsers and replyUsersOther;
 * attachReplyAndSend binds them to the next text message and then clears them. The lifecycle
 * drives the work: onCreate does the first load, onResume refreshes the header, registers for
 * unread counts and loads the latest messages, onPause clears visible, and onDestroy unregisters
 * and cancels delayed work. Subclasses supply sending, message appending, typing status and
 * cleanup through the abstract methods.
 */
package com.dorlavo.im.chat;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatPermission;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.chat.message2.ContentResult.ContentEntry;
import com.alsara.corefeatures.chat.message2.NamedResult.KeyValue;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.corefeatures.model.action.ActionLayout;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.bottombar.PersonalChatInputBar;
import com.dorlavo.im.chat.emoji.ChatInputBottomWidget;
import com.dorlavo.im.chat.emoji.model.SortType;
import com.dorlavo.im.chat.groupchat.ChatMode;
import com.dorlavo.im.chat.mention.ChatItem;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.service.DownloadPreloader;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.AudioMetadataReader;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.MediaUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ChatListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Both load-more callbacks from ChatListView call loadMessages; onMessagesLoaded later tells the
 * two directions apart by the list's current load position.
 */
public abstract class AbstractPersonalChatActivity extends
        ChatActivity implements ListenerRunnable.RunningListener, SessionCallbacks.UnreadListener,
        ChatListView.LoadMoreListener {

    /**
     * The peer's account; treated as a ChatProfile when its type is GENERAL and as a BotInfo when
     * its type is BOT.
     */
    protected AccountInfo chatUser;
    /**
     * Read from INTENT_KEY_USERID with -1 as the default; compared with the current user's id to
     * detect a chat with oneself.
     */
    protected long chatUserId;
    protected String headUrl;
    public String userName;
    protected FriendEnums.FriendSource applyContactChannel;
    /**
     * Row offset used by restoreListPosition only when it is positive; dealLoadSearchMessage
     * resets it to 0.
     */
    protected int searchPosition;
    /**
     * True from onCreate until the first non-empty page has been handled.
     */
    private boolean firstLoad;
    /**
     * First visible row captured in onMessagesLoaded before the adapter changes, so
     * restoreListPosition can offset a search jump by it.
     */
    private int firstVisiblePos;

    /**
     * Held so that onDestroy can cancel the delayed post-load refresh.
     */
    private Runnable refreshRunnable;

    /**
     * Set only once, from the getReceiverId value of the last message in the first non-empty page.
     */
    protected long lastMessageTime;

    /**
     * Shows the bot, command and search panels for the apply*Items callbacks.
     */
    protected PersonalChatInputBar chatDataManager;
    protected boolean initialized = false;
    /**
     * The 200 ms delayed widget re-init posted by refreshHeaderAndInput; onPause cancels it.
     */
    protected Runnable pendingTypingRunnable;

    /**
     * Adapter key of the add-stranger card while it is shown; empty or null means no card, and
     * removeStrangeMessage nulls it once the card is removed.
     */
    protected String strangerMessageUuid;

    protected volatile boolean pendingSend = false;
    /**
     * Time of the last typing notice, used by checkSendTyping to throttle notices to one per 5000
     * ms.
     */
    protected long lastTypingTime;
    /**
     * Guards registerMultimediaDownloadReceiver so that inputReceiver is added to LocalBroadcaster
     * only once.
     */
    protected boolean receiverRegistered = false;
    /**
     * Looked up in initChatViews and handed to the input widget in initChatLayout.
     */
    protected RelativeLayout chatListLayout;
    FrameLayout backgroundLayout;

    Context activityContext2;
    protected boolean hasLoaded;
    /**
     * True between onResume and onPause; unread badge updates are ignored while it is false.
     */
    protected boolean visible = true;

    protected boolean suppressUnread = false;
    protected Optional<String> optionalText = Optional.absent();
    /**
     * Typing notices are sent only in CHATTING or NORMAL mode.
     */
    protected ChatMode chatMode = ChatMode.NORMAL;
    /** Key and cursor of the newest message loaded at the bottom of the list. */
    protected String bottomMessageUuid;
    /**
     * getReceiverId value of the newest message in the most recent page.
     */
    protected long lastSeq;

    /**
     * Timestamp that updateTimeDisplay last used for type-1 messages; null until the first one.
     */
    private Date lastSendTime = null;
    /**
     * Timestamp that updateTimeDisplay last used for messages of any other type; null until the
     * first one.
     */
    private Date lastReceiveTime = null;

    /**
     * True means a blacklist removal may start; finishCurrentChatWindow flips it to false and sets
     * it back after one second.
     */
    private AtomicBoolean blacklistRemoving = new AtomicBoolean(true);

    /**
     * Once true, appendAddStrangerItem does nothing for the rest of this screen's life.
     */
    private boolean strangerAdded;
    /**
     * Generated lazily and reused, so the add-stranger card always has the same key.
     */
    private String strangerUuid;
    /**
     * Read from INTENT_KEY_IS_SEARCH and consumed on the first window focus change.
     */
    protected boolean searchOnStart = false;
    /** The add-stranger card is kept out of the list. */
    protected boolean hideAddStrangerItem;
    /** The screen was opened by a launching app ("IS_FROM_LAUNAPP"), whose info goes with what it shares. */
    protected boolean secureChatEnabled;
    /**
     * Mentioned users to attach to the next text message. When a broadcast refers to other users,
     * only its first user goes here.
     */
    protected final List<ChatItem> replyUsers = new ArrayList<>();
    /**
     * The remaining users of a broadcast that refers to other users; the first one goes into
     * replyUsers instead.
     */
    protected final List<ChatItem> replyUsersOther = new ArrayList<>();
    /**
     * Set from GROUP_CHAT_REPLY_UUID or from the draft; reset to an empty string once used or
     * cleared.
     */
    protected String replyUuid = "";
    /** The draft read back when the chat opens: its text and the users it mentions. */
    protected MentionContent botInputHelper;
    /**
     * Loaded from BotListHelper on first use by isLocalBotMessage and reused after that.
     */
    private List<BotInfo> botList;
    /**
     * Cleared after the first non-null page, so onFirstLoadComplete runs only once from
     * onMessagesLoaded.
     */
    protected boolean needsInitialLoad = true;

    // Collects the @-mentions that are broadcast for the input field
    protected final BroadcastReceiver inputReceiver = new BroadcastReceiver() {
        // The text and user-id extras are comma-separated lists matched by index. For example,
        // names "a,b" with ids "7,9" and referOtherUsers true put 7 into replyUsers and 9 into
        // replyUsersOther; with referOtherUsers false both go into replyUsers. Any exception, such
        // as a missing extra or fewer ids than names, is logged and ends the loop, and entries
        // added before it stay.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                try {
                    String text = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY");
                    String userIds = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY");
                    // Overwritten on every broadcast, before any parsing that could fail.
                    replyUuid = intent.getStringExtra("GROUP_CHAT_REPLY_UUID");
                    boolean referOtherUsers = intent.getBooleanExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", false);
                    String[] names = text.split(",");
                    String[] ids = userIds.split(",");
                    for (int i = 0; i < names.length; i++) {
                        String name = UrlHelper.decode(names[i]);
                        // The id is parsed as an int, so a value outside the int range throws and
                        // lands in the catch below.
                        long userId = Integer.parseInt(ids[i]);
                        if (name != null && chatWidget != null) {
                            String mention = "@" + name;
                            AccountInfo user = (AccountInfo) RequestDispatcher.getInstance().getStatus(userId);
                            // The item's display name becomes the account's remark when one is
                            // set, while the mention text keeps the decoded broadcast name.
                            if (!StringUtils.isEmpty(user.getRemark())) {
                                name = user.getRemark();
                            }
                            // An id of -1 produces no entry.
                            if (userId != -1L) {
                                if (referOtherUsers) {
                                    if (i == 0) {
                                        replyUsers.add(new ChatItem(userId, mention, name));
                                    } else {
                                        replyUsersOther.add(new ChatItem(userId, mention, name));
                                    }
                                } else {
                                    replyUsers.add(new ChatItem(userId, mention, name));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    };

    /**
     * Cancels and drops any pending roomInfo; the click opens nothing here.
     */
    @Override
    public void clickHeaderPortrait(ChatMessage chatMessage, View view) {
        if (null != roomInfo) {
            roomInfo.cancel();
            roomInfo = null;
        }
    }

    protected abstract void refreshMessageList();

    protected abstract void handleVibrateIntent(Intent intent, VibrateModel vibrateModel);

    protected abstract void appendMessages(ChatMessage chatMessage);


    public abstract com.alsara.corefeatures.model.chat.message2.ChatMessage createSendPrivateChatMessage(ChatMessage chatMessage);

    public abstract void hideBotView();

    public abstract void requestUserInfo();

    /**
     * super.finish runs only on the first call, but the cleanup below runs on every call. The
     * visible messages' display names are passed to DownloadPreloader through Guava's
     * Lists.transform, a lazy view, so getDisplayName runs only as the preloader reads each
     * element.
     */
    @Override
    public void finish() {
        if (!isFinishing()) {
            super.finish();
        }
        onStopCleanup();
        unregisterBotNameReceiver();
        if (messageAdapter != null) {
            DownloadPreloader.getInstance().preloadList(Lists.transform(messageAdapter.getVisibleMessages(), new Function<ChatMessage, String>() {
                @Override
                public String apply(ChatMessage input) {
                    return toName(input);
                }

                public String toName(ChatMessage input) {
                    return input.getDisplayName();
                }


            }));
        }
        DownloadManager.getInstance().clearViews();
    }

    protected abstract void onStopCleanup();

    @Override
    public long getPeerUserId() {
        return chatUserId;
    }

    public abstract void sendAudioFile(java.io.File file, AttachmentInfo attachmentInfo);

    public abstract void sendFile(File file);

    public abstract void sendVideo(String fullSizePath, String previewPath, int width, int height, int rotation);

    /**
     * Does nothing by default.
     */
    public void sendCollectRedPacket(String remark, RecommendType balanceType, long amount, String packetId, String token) {
    }

    /**
     * The header avatar and title are set and the listeners attached before the first load. When
     * PENDING_INTENT_ENTER_ROOM was set, that load goes through ThreadUtils.runOnUiThread instead
     * of being called directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().initDefaultTheme();

        setGlobalAudioRoomType();
        initListeners();
        firstLoad = true;
        visible = true;

        registerMultimediaDownloadReceiver();
        registerCleanAtRecordReceiver();
        if (pendingEnterRoom) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMessages();
                }
            });
        } else {
            loadMessages();
        }
    }

    protected abstract void loadLatestMessages();


    @Override
    public void onLoadMoreFromBottom() {
        loadMessages();
    }

    @Override
    public void onLoadMoreFromTop() {
        loadMessages();
    }

    /**
     * The badge shows the sum of the three counts, for example 3 + 1 + 2 gives 6. It is left
     * unchanged while the screen is paused, while suppressUnread is set, or while notifications
     * are suppressed for this room.
     */
    @Override
    public void onUpdateUnreadCount(int globalCount, int adviceCount, int unreadRecommendCount) {
        if (visible && !suppressUnread && !isNotificationSuppressed(getRoomId(), getChatType())) {
            setUnreadBadgeCount(globalCount + adviceCount + unreadRecommendCount);
        }
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> list) {
    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> list) {
    }

    /**
     * True only when the notify setting's status is anything other than ENABLE and ChatPermission
     * reports that this room and type can be accessed.
     */
    private boolean isNotificationSuppressed(long roomId, ChatType roomType) {
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings())
                .getStatus() != ToggleState.ENABLE && ChatPermission.getInstance()
                .canAccessChat(roomId, roomType);
    }

    /**
     * Leaves search mode by hiding the search bar and container and showing the navigation bar and
     * input widget. The record panel comes back only when the input is in normal text mode with an
     * empty draft. Re-registering the receiver does nothing if it is already registered.
     */
    @Override
    public void setNormalMode() {
        setSearchMode(false);

        searchPanel.getSearchBar().setVisibility(View.GONE);
        ViewMediaUtils.showViews(getFlNavigationBar(), getChatWidget());

        searchPanel.getSearchContainer().setVisibility(View.GONE);
        if (null != chatWidget && chatWidget.isNormalChatInput()
                && StringUtils.isEmpty(chatWidget.getEdtMessageContent().getText().toString())) {
            showRecordPanel();
        }

        if (null != chatWidget) {
            chatWidget.hideAllPanels();
        }

        refreshListAfterLoad();
        registerMultimediaDownloadReceiver();
    }

    /**
     * Copies the restored draft's at-list and refer-list into the mention lists and takes its
     * refer uuid, so the draft's mentions go out with the next text message. Entries are appended
     * to the lists, not substituted for them.
     */
    @Override
    protected void refreshTopBar() {
        super.refreshTopBar();
        if (null != botInputHelper) {
            if (null != botInputHelper.getAtList()) {
                replyUsers.addAll(botInputHelper.getAtList());
            }
            if (null != botInputHelper.getReferList()) {
                replyUsersOther.addAll(botInputHelper.getReferList());
            }
            replyUuid = botInputHelper.getReferUuid();
        }

    }

    /**
     * Empties both mention lists and the reply uuid.
     */
    @Override
    public void cleanAtRecord(){
        if (replyUsers.size() > 0) {
            replyUsers.clear();
        }
        if (replyUsersOther.size() > 0) {
            replyUsersOther.clear();
        }
        if (!StringUtils.isEmpty(replyUuid)) {
            replyUuid = "";
        }
    }

    @Override
    protected void cancelRecord() {
        if (recordPanel != null) {
            recordPanel.cancelRecord();
        }
    }

    /**
     * Lays a loaded page into the list. A null page or a finishing screen does nothing. An empty
     * page only notifies and handles shared content. Otherwise the cursors and the adapter are
     * updated according to the load mode, the list position is restored, and the self-destruct
     * timer is restarted.
     */
    @Override
    protected void onMessagesLoaded(List<ChatMessage> messages) {
        super.onMessagesLoaded(messages);
        if (messages != null) {
            if (!isFinishing()) {
                if (needsInitialLoad) {
                    if (!messages.isEmpty()) {
                        // getReceiverId of the last message in the first non-empty page becomes
                        // lastMessageTime.
                        lastMessageTime = messages.get(messages.size() - 1).getReceiverId();
                    }
                    onFirstLoadComplete();
                    needsInitialLoad = false;
                }

                // One second after every page, the list is refreshed and told that the touch
                // ended. Only this latest runnable is kept for cancellation.
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (chatListView != null && !isFinishing()) {
                            refreshListAfterLoad();
                            chatListView.onTouchUp();
                        }
                    }
                };
                ThreadUtils.postDelayed(refreshRunnable, 1000L);
                firstVisiblePos = chatListView.getFirstVisiblePosition();

                if (messages.isEmpty()) {
                    onMessageListRefreshed(messages, false);
                    handleShareIntent();
                    return;
                }

                // For a page loaded at the top while in TOP mode, a list with fewer than 5 rows or
                // one scrolled near the bottom jumps to the bottom and keeps transcript mode for
                // 1.5 s. Any other list turns transcript mode off at once.
                if (chatListView.getCurrentMessageLoadPosition() == ChatListView.LoadMoreMode.TOP
                        && chatListView.getMessageLoadMoreMode()
                        == ChatListView.LoadMoreMode.TOP) {
                    if (messageAdapter.getCount() < 5 || chatListView.isNearBottom()) {
                        scrollToBottom();
                        chatListView.enableTranscriptMode();
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (chatListView != null) {
                                    chatListView.disableTranscriptMode();
                                }
                            }
                        }, 1500L);
                    } else {
                        chatListView.disableTranscriptMode();
                    }
                }

                removeDestructPairs(messages);

                if (firstLoad) {
                    firstLoad = false;
                }

                // Taken from the newest message in the page; it is set again below for a bottom
                // load or a search.
                lastSeq = messages.get(messages.size() - 1).getReceiverId();

                // In two-direction mode outside search, a top load moves the oldest-message cursor
                // and sets the page through setMessages, while a bottom load moves the
                // newest-message cursor and appends. During an active search, the page replaces
                // the whole list and all four cursor fields are set from its two ends.
                if (chatListView.getMessageLoadMoreMode()
                        == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                    if (searchPanel == null || !searchPanel.isActive()) {
                        if (chatListView.getCurrentMessageLoadPosition()
                                == ChatListView.LoadMoreMode.TOP) {
                            lastMessageUuid = messages.get(0).getMsgKey();
                            lastMessageCursor = messages.get(0).getReceiverId();
                            ((ChatMessageAdapter) messageAdapter).setMessages(messages);
                        } else {
                            bottomMessageUuid = messages.get(messages.size() - 1).getMsgKey();
                            lastSeq = messages.get(messages.size() - 1).getReceiverId();
                            messageAdapter.addMessages(messages);
                        }
                    } else {
                        lastMessageUuid = messages.get(0).getMsgKey();
                        lastMessageCursor = messages.get(0).getReceiverId();
                        bottomMessageUuid = messages.get(messages.size() - 1).getMsgKey();
                        lastSeq = messages.get(messages.size() - 1).getReceiverId();
                        messageAdapter.replaceAllMessages(messages);
                    }
                } else {
                    // In any other mode the oldest-message cursor moves to the page's first
                    // message. If the previous mode was two-directional, the mode switches to TOP
                    // and the page replaces the whole list.
                    lastMessageUuid = messages.get(0).getMsgKey();
                    lastMessageCursor = messages.get(0).getReceiverId();
                    if (chatListView.getLastMessageLoadMoreMode()
                            == ChatListView.LoadMoreMode.TWO_DIRECTIONS) {
                        chatListView.setLastMessageLoadMoreMode(
                                ChatListView.LoadMoreMode.TOP);
                        messageAdapter.replaceAllMessages(messages);
                    } else {
                        ((ChatMessageAdapter)messageAdapter).setMessages(messages);
                    }
                }

                // Text messages get their safe remark copied into their edit text before listeners
                // are notified.
                markTextMessagesRead(messages);
                onMessageListRefreshed(messages, false);

                // Position restoration is skipped while a search is active, so the search
                // selection is kept.
                if (searchPanel == null || !searchPanel.isActive()) {
                    restoreListPosition(messages);
                }

                // The destruct callback is removed before being posted again, so one timer is
                // pending per page, firing after destructTimeSeconds seconds; for example 10 gives
                // 10000 ms.
                removeDestructCallback();

                addDestructMessage();
                ThreadUtils.postDelayed(destructCallback, destructTimeSeconds * 1000);
                // This runs after every page, but handleShareIntent clears shareInfo, so shared
                // content is sent only once.
                handleShareIntent();
            }
        }
    }

    /**
     * Scroll events are forwarded to groupChatAnchor when it exists. A touch scroll also closes
     * the keyboard and any open input panel.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        chatListView.setXListViewListener(this);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibele, int visibleCount, int totalCount) {

                if (null != groupChatAnchor) {
                    groupChatAnchor.onScroll(view, firstVisibele, visibleCount, totalCount);
                }


            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        && chatWidget != null && (chatWidget.isKeyboardOrPanelShown() || chatWidget
                        .isKeyboardShown())) {
                    chatWidget.hideAllPanels();
                }
                if (null != groupChatAnchor) {
                    groupChatAnchor.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    /**
     * The unread listener is removed before super.onDestroy, and the delayed refresh, receivers,
     * audio playlist, destruct timer and link-preview callbacks are released after it.
     */
    @Override
    protected void onDestroy() {
        ChatCacheManager.getInstance().removeListener((SessionCallbacks.UnreadListener) this);
        super.onDestroy();
        ThreadUtils.cancel(refreshRunnable);
        refreshMessageList();
        unregisterNaviAndUnlockReceivers();
        LocalBroadcaster.getInstance().removeListener(inputReceiver);
        AudioPlaylist.getInstance().clearAll();
        removeDestructCallback();
        if (null != chatInputController) {
            chatInputController.unregisterReceiver();
        }
        LinkPreviewLoader.getInstance().clearCallbacks();
    }

    /**
     * Marks the screen invisible so unread updates stop, cancels the pending 200 ms widget
     * re-init, releases the audio player and pauses any GIF in the input bar.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMessageSelectHelper();
        cancelPendingTypingRunnable();
        visible = false;
        AudioController.getInstance().releasePlayer();
        if (chatWidget.getChatBottomBarGifSubView() != null) {
            chatWidget.getChatBottomBarGifSubView().pauseGif();
        }
    }

    /**
     * onFirstLoadComplete and loadLatestMessages run on every resume, not only the first one, and
     * the unread listener is added again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard stays hidden on return; refreshHeaderAndInput below re-enables input after
        // 200 ms.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        refreshHeaderAndInput();
        visible = true;
        ChatCacheManager.getInstance().addListener((SessionCallbacks.UnreadListener) this);
        onFirstLoadComplete();
        loadLatestMessages();
        if (chatWidget.getChatBottomBarGifSubView() != null) {
            chatWidget.getChatBottomBarGifSubView().refresh();
        }
        executeDestruct();
    }

    /**
     * When opened with INTENT_KEY_IS_SEARCH, the first focus change opens message search and, 300
     * ms later, focuses the search field and toggles the soft keyboard. That event is not passed
     * to super.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        if (searchOnStart) {
            searchOnStart = false;
            searchMessage();
            ThreadUtils.postDelayed(() -> {
                searchPanel.getSearchBar().getEditTextView().setFocusable(true);
                searchPanel.getSearchBar().getEditTextView().setFocusableInTouchMode(true);
                searchPanel.getSearchBar().getEditTextView().requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }, 300);
        } else {
            super.onWindowFocusChanged(z);
        }
    }

    protected abstract void sendTypingStatus();

    protected void refreshUnreadState() {
    }

    /**
     * A bottom page with fewer than 60 rows in two-direction mode switches the list back to
     * TOP-only loading; for example, 42 rows switches it. A page with more than 60 rows refreshes
     * the list and resets its load-more flags; exactly 60 rows does neither.
     */
    @Override
    protected void onMessageListRefreshed(List<ChatMessage> messages,
                                          boolean realTime) {
        super.onMessageListRefreshed(messages, realTime);

        if ((messages.isEmpty() || messages.size() < 60)
                && chatListView.getMessageLoadMoreMode()
                == ChatListView.LoadMoreMode.TWO_DIRECTIONS
                && chatListView.getCurrentMessageLoadPosition()
                == ChatListView.LoadMoreMode.BOTTOM) {
            chatListView.setMessageLoadMoreMode(ChatListView.LoadMoreMode.TOP);
        }
        if (messages.size() > 60 && chatListView != null) {
            refreshListAfterLoad();
            chatListView.resetLoadMoreFlags();
        }
    }

    protected abstract void onFirstLoadComplete();

    protected abstract void refreshCheckMode();

    @Override
    protected void inflateContentView() {
        contentView = this.getLayoutInflater().inflate(R.layout.activity_personal_chat, contentContainer);
    }

    /**
     * Runs only for a peer other than oneself with an id of at least 100, and only until a card
     * has been added. The checks run on the ChatCacheManager task, and the result is applied 500
     * ms later on the posted runnable. A missing showMap entry counts as showing the card. For
     * example, a named GENERAL peer not in DataFacade, not hidden, and with no card yet gets a
     * card and a scroll to the bottom; any failed check removes an existing card instead.
     */
    public void appendAddStrangerItem() {
        if (chatUserId != ChatHistoryStore.getInstance().getCurrentUserId() && chatUserId >= 100 && !strangerAdded) {
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    if (null != chatUser && AccountProfile.AccountType.GENERAL == chatUser.getType()) {
                        final ChatProfile chatProfile = (ChatProfile) chatUser;
                        final Boolean isAddNew = (ShanLiaoActivity.showMap.get(chatUserId) == null)
                                || ShanLiaoActivity.showMap.get(chatUserId);
                        final boolean isStranger = !DataFacade.getInstance().hasItem(chatUserId);
                        final boolean isStrangerUuidEmpty = StringUtils.isEmpty(strangerMessageUuid);
                        final boolean hasName = !StringUtils.isEmpty(chatUser.getName());
                        final boolean shouldAddStranger = isStranger && !hideAddStrangerItem && isAddNew
                                && isStrangerUuidEmpty && hasName;
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (shouldAddStranger) {
                                        Logger.log2("addStrangeMessageUuid: " + strangerMessageUuid);
                                        // Checked again inside the posted runnable, so a card
                                        // added by another call during the 500 ms wait is not
                                        // added twice.
                                        if (StringUtils.isEmpty(strangerMessageUuid)) {
                                            strangerMessageUuid = getStrangerUuid();
                                            ChatMessage strangerMessage = new ChatMessage(strangerMessageUuid)
                                                    .setItemType(ChatItemType.ADD_STRANGER)
                                                    .setToUserId(getPeerUserId())
                                                    .setCreateTime(NetUtils.getServerTime())
                                                    .setContent(chatUser.getPortraitUrl())
                                                    .setChatRoom(chatProfile.getSettings())
                                                    .setDisplayName(chatUser.getName());
                                            messageAdapter.addMessages(ImmutableList.of(strangerMessage));
                                            strangerAdded = true;
                                            scrollToBottom();
                                        }
                                    } else {
                                        removeStrangeMessage();
                                    }
                                }
                            }
                        }, 500L);
                    }

                }
            });
        }
    }

    /**
     * Returns the same generated key on every call for the life of this screen.
     */
    private String getStrangerUuid() {
        if (strangerUuid == null) {
            strangerUuid = generateUuid();
        }
        return strangerUuid;
    }

    /**
     * Clears the oldest-message cursor to -1 and null, selects a local load and reloads with the
     * list in TOP mode.
     */
    public void backToBottom() {
        chatListView.setMessageLoadMoreMode(ChatListView.LoadMoreMode.TOP);
        lastMessageCursor = -1L;
        loadType = LoadType.LOAD_LOCAL_MESSAGE;
        lastMessageUuid = null;
        loadMessages();
    }

    /**
     * Empties the adapter at once, then on the UI thread feeds the search results through
     * onMessagesLoaded with searchPosition at 0, selects the current search hit and marks the
     * panel active. Two-direction mode is set on the calling thread.
     */
    public void dealLoadSearchMessage(List<ChatMessage> messages) {
        messageAdapter.clearMessages();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchPosition = 0;
                onMessagesLoaded(messages);
                setSearchSelect(searchPanel.getCurrentIndex());
                searchPanel.setActive(true);
            }
        });
        chatListView.setMessageLoadMoreMode(ChatListView.LoadMoreMode.TWO_DIRECTIONS);
    }

    public MessageListAdapter getChattingAdapter() {
        return messageAdapter;
    }

    /**
     * The key is cleared only when the card is found in the adapter.
     */
    public void removeStrangeMessage() {
        if (!StringUtils.isEmpty(strangerMessageUuid)) {
            int i = messageAdapter.findPositionByUuid(strangerMessageUuid);
            if (i >= 0) {
                messageAdapter.removeMessageAt(i);
                strangerMessageUuid = null;
            }
        }
    }

    /**
     * True only for a BOT account whose bot type is APP_BOT.
     */
    public boolean isAppBot() {
        if (null != chatUser) {
            if (chatUser.getType() == AccountProfile.AccountType.BOT
                    && ((BotInfo) chatUser).getBotType() == BotType.APP_BOT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs only when a peer and widget exist and the peer is neither selected nor default. For a
     * bot, a stored conversation summary with non-empty grid rows gives keyboard buttons (KEY);
     * otherwise the bot uses ORDER. App bots get the APP_BOT input type; other chats reapply their
     * current type. Either way the keyboard bot id is set to the peer.
     */
    public void initBotKeyType() {
        if (chatUser != null && !chatUser.isSelected() && !chatUser.isDefault() && chatWidget != null) {
            if (chatUser.getType() == AccountProfile.AccountType.BOT) {
                Optional<ActionLayout> optional = ConversationFacade.getInstance().findConversationSummary(chatUserId);
                if (optional.isPresent() && !optional.get().getGrid().getRows().isEmpty()) {
                    chatWidget.setBotFunctionButtons(optional.get().getGrid().getRows());
                    chatWidget.setIsKeyResize(optional.get().getGrid().isResizable());
                    chatWidget.setBotType(SortType.KEY);
                    chatWidget.setReplyMessageUUid(optional.get().getTitle());
                } else {
                    chatWidget.setBotType(SortType.ORDER);
                }
            }
            if (isAppBot()) {
                chatWidget.applyChatInputType(ChatInputBottomWidget.ChatInputType.APP_BOT);
            } else {
                chatWidget.applyChatInputType(chatWidget.getChatInputType());
            }
            chatWidget.setKeyBoardBotId(chatUserId);
        }
    }

    public AccountInfo getChatUser() {
        return chatUser;
    }

    /**
     * Decides whether a message shows its time by keeping one reference day per direction: type 1
     * uses lastSendTime, and any other type uses lastReceiveTime. The message's value comes from
     * getRetryCount. The first message of a direction shows its time unless it falls on the other
     * direction's day. Later ones show it only when their day differs from the reference. For
     * example, two type-1 messages on the same day show the time only on the first.
     */
    protected void updateTimeDisplay(ChatMessage message, int messageType) {
        message.setTimeDisplayed(false);
        if (messageType == 1) {
            if (lastSendTime == null) {
                lastSendTime = new Date(message.getRetryCount());
                if (lastReceiveTime == null || !TimeFormatUtil
                        .isSameDay(lastSendTime.getTime(), lastReceiveTime.getTime())) {
                    message.setTimeDisplayed(true);
                }
            } else if (!TimeFormatUtil
                    .isSameDay(lastSendTime.getTime(), message.getRetryCount())) {
                message.setTimeDisplayed(true);
                // In this branch the new reference is the server time rather than the message's
                // own value.
                lastSendTime = new Date(NetUtils.getServerTime());
            }
        } else if (lastReceiveTime == null) {
            lastReceiveTime = new Date(message.getRetryCount());
            if (lastSendTime == null || !TimeFormatUtil
                    .isSameDay(lastSendTime.getTime(), lastReceiveTime.getTime())) {
                message.setTimeDisplayed(true);
            }
        } else if (!TimeFormatUtil
                .isSameDay(lastReceiveTime.getTime(), message.getRetryCount())) {
            message.setTimeDisplayed(true);
            lastReceiveTime = new Date(message.getRetryCount());
        }
    }
    public RequestDispatcher getUserFacade() {
        return RequestDispatcher.getInstance();
    }

    /**
     * Refreshes the header now, then after 200 ms re-inits the input widget and calls
     * refreshTopBar only when the widget reports it is not initialized.
     */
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
        ThreadUtils.postDelayed(pendingTypingRunnable, 200L);
    }

    /**
     * In a chat with oneself only the target info is set. For another peer, both target calls are
     * made only when DataFacade holds that peer.
     */
    private void refreshChatHeader() {
        final long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        if (currentUserId == chatUserId) {
            chatWidget.setTargetInfo(-1L, chatUserId, userName);
        } else {
            if (DataFacade.getInstance().hasItem(chatUserId)) {
                chatWidget.setTarget(chatUserId, userName);
                chatWidget.setTargetInfo(-1L, chatUserId, userName);
            }
        }
    }

    /**
     * Missing extras leave the id at -1, the booleans false and the objects null.
     */
    @Override
    protected void readIntentExtras() {
        chatUserId = getIntent().getLongExtra("INTENT_KEY_USERID", -1L);
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        applyContactChannel = (FriendEnums.FriendSource) getIntent().getSerializableExtra("APPLY_CONTACT_CHANNEL");
        headUrl = getIntent().getStringExtra("INTENT_KEY_USER_HEAD_URL");
        shareInfo = (ShareType) getIntent().getSerializableExtra("INTENT_OUT_INTENT_TYPE");
        searchModeFlag = getIntent().getBooleanExtra("IS_NEED_CHECK_GESTURE", false);
        pendingEnterRoom = getIntent().getBooleanExtra("PENDING_INTENT_ENTER_ROOM", false);
        searchOnStart = getIntent().getBooleanExtra("INTENT_KEY_IS_SEARCH", false);
        secureChatEnabled = getIntent().getBooleanExtra("IS_FROM_LAUNAPP", false);
    }

    /**
     * Shows the input widget again after leaving check mode and restores the record panel.
     */
    @Override
    public void setCancelCheckMode() {
        super.setCancelCheckMode();
        if (chatWidget != null) {
            ViewMediaUtils.showViews(new View[]{chatWidget});
        }
        showRecordPanel();
    }

    /**
     * Both layouts are looked up before super.initChatViews runs.
     */
    @Override
    protected void initChatViews() {
        activityContext2 = this;
        chatListLayout = (RelativeLayout) findViewById(R.id.rl_chat_list);
        backgroundLayout = (FrameLayout) findViewById(R.id.chatBackgroundLayout);
        super.initChatViews();
    }

    @Override
    protected void initChatLayout() {
        if (chatWidget != null) {
            chatWidget.setContentView(this.chatListLayout);
        }
    }

    private void cancelPendingTypingRunnable() {
        if (pendingTypingRunnable != null) {
            ThreadUtils.cancel(pendingTypingRunnable);
        }
    }

    /**
     * Subscribes inputReceiver to ACTION_GROUP_CHAT_INPUT_ADD_TEXT in the default category, at
     * most once per screen.
     */
    protected void registerMultimediaDownloadReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcaster.getInstance().addListener(inputReceiver, filter);
            receiverRegistered = true;
        }
    }




    void releaseMessageSelectHelper() {
        if (recordPanel != null) {
            recordPanel.release();
        }
    }

    /**
     * Mentions are bound only to a non-null TEXT message that has at least one mentioned user. All
     * mention state is cleared afterwards in every case, so mentions never carry over to a later
     * message. When message is null, meta is not read before the clear.
     */
    protected <T extends MessageMeta> void attachReplyAndSend(T meta,
                                                          ChatMessage message) {
        if (message != null && meta.getContent()
                .getContentType() == ContentType.TEXT && (replyUsers.size() > 0
                || replyUsersOther.size() > 0)) {
            quoteMessageHelper.setSenderName(replyUuid);
            quoteMessageHelper.setAtMentions(replyUsers);
            quoteMessageHelper.setGroupAtMentions(replyUsersOther);
            quoteMessageHelper.bindMentions(meta, message);
        }
        replyUsers.clear();
        replyUsersOther.clear();
        quoteMessageHelper.getAtMentions().clear();
        quoteMessageHelper.getGroupAtMentions().clear();
        quoteMessageHelper.setSenderName("");
        replyUuid = "";
        fixSendMessageReplyUuid(message);
        fixSendMessageReplyUuid(meta);
    }


    @Override
    public boolean isLocalBotMessage() {
        String text = getEditText().getText().toString();
        if (StringUtils.isEmpty(text) || !text.startsWith(String.valueOf("@")) || (text.indexOf(" ")
                <= 0)) {
        } else {
            String botName = text.substring(1, text.indexOf(" "));
            if (botList == null) {
                botList = BotListHelper.getInstance().getAllBots();
            }
            if (botList == null || botList.size() == 0) {

            } else {
                for (int i = 0; i < botList.size(); i++) {
                    if (botName.equals(botList.get(i).getName()) || botName
                            .equals(botList.get(i).getTitle())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected String getCurrentBotPrompt() {
        String  text = getEditText().getText().toString();
        if (!StringUtils.isEmpty(text)  && text.startsWith(String.valueOf("@")) && (text.indexOf(" ") > 0) ){
            return text.substring(text.indexOf(" "),text.length()).trim();
        }
        return null;
    }

    /**
     * Forwards the bot list page to the input bar together with this room's id and the page
     * offset.
     */
    @Override
    protected void applyBotItems(ImmutableList<ContentEntry> botListNew, int loadOffset) {
        chatDataManager.showBotPanel(botListNew, getRoomId(), loadOffset);
    }
    @Override
    protected void applyBotTextItems(ImmutableList<ContentEntry> contentResultContentEntries,int loadOffset){
        chatDataManager.showCommandPanel(contentResultContentEntries, loadOffset);

    }

    @Override
    protected void applyBotReplaceItems(ImmutableList<KeyValue> nameResult, int loadOffset) {
        chatDataManager.showSearchPanel(nameResult,loadOffset);
    }

    /**
     * Returns the adapter's last message only when its receiver id is positive and not
     * Long.MAX_VALUE; otherwise null.
     */
    public ChatMessage getChatWindowLastMessage() {
        ChatMessage lastMessage = messageAdapter
                .getCell(messageAdapter.getCount() - 1).getMessage();
        if (lastMessage != null && lastMessage.getReceiverId() != Long.MAX_VALUE
                && lastMessage.getReceiverId() > 0) {
            return lastMessage;
        }
        return null;
    }

    /**
     * Opens chat-record search for this private chat, starting from the adapter's earliest message
     * id.
     */
    public void gotoChatFileActivity() {
        gotoActivity(SearchChatRecordActivity
                .getStartIntent(activityContext, ChatType.PRIVATE_CHAT,
                        chatUserId, messageAdapter.getEarliestMessageId()));
    }

    /**
     * Only sets the initialized flag; no receiver is registered here.
     */
    protected void registerCleanAtRecordReceiver() {
        if (!initialized) {
            initialized = true;
        }
    }

    /**
     * Fills the header: a chat with oneself shows the cloud icon. Otherwise the avatar loads from
     * headUrl, or from an empty URL with the name when headUrl is null. The title is read straight
     * from INTENT_KEY_USER_NAME.
     */
    protected void setGlobalAudioRoomType() {
        long userId = ChatHistoryStore.getInstance().getCurrentUserId();
        if (chatUserId == userId) {
            portraitView.setImageResource(R.drawable.icon_setting_cloud_big);
        } else {
            if (headUrl != null) {
                portraitView.loadAvatar(AvatarUrls.getAvatarUrl(headUrl), userName);
            } else {
                portraitView.loadAvatar("", userName);
            }
        }
        chatTitleText.setText(getIntent().getStringExtra("INTENT_KEY_USER_NAME"));
    }

    /**
     * Sends a blacklist removal for the peer behind a loading dialog. The flag blocks a second
     * request for one second, and it is reset after that second whether or not the reply has come.
     * A failed reply shows the network toast when offline, or the removal-failed toast otherwise.
     */
    protected void finishCurrentChatWindow() {
        if (blacklistRemoving.compareAndSet(true, false)) {
            LoadingDialog.show(this);
            getUserFacade().removeFromBlacklist(chatUserId, new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    LoadingDialog.dismiss();
                    if (!message.isSuccess()) {
                        if (!SystemUtils.isNetworkConnected()) {
                            showToast(R.string.response_error_network);
                        } else {
                            showToast(R.string.remove_from_black_list_failer);
                        }
                    }
                }
            });
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (blacklistRemoving != null) {
                        blacklistRemoving.set(true);
                    }
                }
            }, 1000L);
        }
    }

    /**
     * Sends what the launch intent shared, by type. Image shares carry app info only when the
     * screen came from a launching app. File and video lists are sent one item at a time.
     * shareInfo is nulled afterwards, so a later call does nothing.
     */
    private void handleShareIntent() {

        if (shareInfo != null) {
            switch (shareInfo) {
                case IMAGE:
                case IMAGE_MUL:
                    ArrayList<String> imagesPaths = getIntent()
                            .getStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS");
                    AppInfo appInfo;
                    // App info is attached only when a launching app opened the screen; otherwise null is passed.
                    if (secureChatEnabled) {
                        ProfileInfo callback = AppLauncher.getInstance().getAppInfo();
                        appInfo = new AppInfo(AppLauncher.getInstance().getAppId(), callback.getNickname(), callback.getPhone(), callback.getUpdateTime(), callback.getToken());
                    } else {
                        appInfo = null;
                    }
                    sendImages(imagesPaths,appInfo);
                    break;
                case FILE:
                    String filePaths = getIntent().getStringExtra(
                            "INTENT_OUT_INTENT_FILE_PATH");
                    sendLocalFile(filePaths);
                    break;
                case MULTI_FILE:
                    ArrayList<String> filePathList = getIntent()
                            .getStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS");
                    if (filePathList != null) {
                        for (String path : filePathList) {
                            sendLocalFile(path);
                        }
                    }
                    break;
                case VIDEO:
                    Uri video = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO_PATH");
                    if (video != null) {
                        sendVideo(video);
                    }
                    break;
                case MULTI_VIDEO:
                    ArrayList<Uri> videos = getIntent()
                            .getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS");
                    if (videos != null) {
                        for (Uri uri : videos) {
                            sendVideo(uri);
                        }
                    }
                    break;
                default:
                    break;
            }

            shareInfo = null;
        }
    }

    /**
     * A file-scheme URI is first resolved through MediaUtils.findVideoUri by its path; any other
     * URI is used as is. Video info is built and cached on a background task, and the abstract
     * sendVideo is then run through TaskDispatcher with the info's token and md5 as its two path
     * arguments. A null info sends nothing.
     */
    public void sendVideo(Uri uri) {
        ValueConsumer<Uri> callback = new ValueConsumer<Uri>() {
            @Override
            public void accept(final Uri input) {

                ChatCacheManager.getInstance().runTask(new Cancelable() {
                    @Override
                    public void execute() {
                        final UploadInfo uploadInfo = MediaUtils.buildVideoInfo(
                                getActivityContext(), input);
                        if (null != uploadInfo) {
                            MediaUtils.cacheVideoInfo(uploadInfo);
                            TaskDispatcher.runOrPost(new Runnable() {
                                @Override
                                public void run() {
                                    sendVideo(uploadInfo.getToken(), uploadInfo.getMd5(),
                                            uploadInfo.getWidth(), uploadInfo.getHeight(),
                                            uploadInfo.getRotation());
                                }
                            });
                        }
                    }
                });


            }
        };
        if (uri.getScheme().startsWith("file")) {
            MediaUtils.findVideoUri(getActivityContext(), uri.getPath(), callback);
        } else {
            callback.accept(uri);
        }
    }

    /**
     * A missing file is skipped. An MP3 with readable audio metadata goes out as audio; everything
     * else, including an MP3 without metadata, goes out as a plain file.
     */
    private void sendLocalFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String fileExt = FileUtils.getFileExtension(file.getName());
            if (FileUtils.isMp3File(fileExt)) {
                Optional<AttachmentInfo> result = AudioMetadataReader.readAudioInfo(file);
                if (result.isPresent()) {
                    sendAudioFile(file, result.get());
                } else {
                    sendFile(file);
                }
            } else {
                sendFile(file);
            }
        }
    }
    /**
     * Each image is sent in order on one background task.
     */
    private void sendImages(final ArrayList<String> imagesPaths,final AppInfo appInfo) {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                for (String path : imagesPaths) {
                    ChatImageUtils.sendImage(path, AbstractPersonalChatActivity.this,appInfo);
                }
            }
        });
    }

    /**
     * A destruct time is attached only in self-destruct mode, and only to messages that are
     * neither vibrations nor screenshot notices. After appending, the list scrolls to the bottom
     * and the plugin menu is shown.
     */
    protected void appendMessage(final ChatMessage message) {
        if (isMessageSelfDestructModeEnabled() && shouldSelfDestruct(message)) {
            message.setDestructTime(destructTimeSeconds);
        }
        appendMessages(message);
        scrollToBottom();
        showPluginMenu();
    }

    /**
     * Only messages whose status code is TEXT are changed.
     */
    private void markTextMessagesRead(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            if (message.getStatusCode() == ContentType.TEXT) {
                message.setEditText(message.getSafeRemark());
            }
        }
    }

    /**
     * False for a vibration and for a screenshot-taken system message; true for all others.
     */
    private boolean shouldSelfDestruct(ChatMessage message) {
        boolean shouldDestruct = ContentType.VIBRATION != message.getStatusCode();
        shouldDestruct = (message.getRenderInfo()
                != SystemMessageType.SCREENSHOT_TAKEN) && shouldDestruct;
        return shouldDestruct;
    }

    /**
     * On a first page, where the adapter count equals the page size, the list selects row size + 2
     * at the header height; for 20 messages that is row 22 with offset 0 plus the header height.
     * Otherwise it moves only for a positive searchPosition: with a non-zero firstVisiblePos it
     * selects searchPosition + firstVisiblePos at the header height, else searchPosition + 2 at
     * the first child's top plus the header height. Any exception is only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void restoreListPosition(List<ChatMessage> messages) {
        try {
            int offsetAfterLoadMore = 0;
            int selectionPos;
            int selectionOffset;
            View firstChild = chatListView.getChildAt(0);
            if (firstChild != null && messageAdapter.getCount() != messages.size()) {
                offsetAfterLoadMore = firstChild.getTop();
            }
            selectionPos = messages.size() + 2;
            selectionOffset = offsetAfterLoadMore + chatListView.getHeaderViewHeight();
            if (messageAdapter.getCount() == messages.size()) {
                setMessageListSelectionFromTop(selectionPos, selectionOffset);
            } else if (searchPosition>0) {
                if(firstVisiblePos!=0) {
                    chatListView. setSelectionFromTop( (searchPosition + firstVisiblePos), chatListView.getHeaderViewHeight());
                }else{
                    chatListView. setSelectionFromTop( (searchPosition + 2), selectionOffset);
                }
            }
        } catch (Exception e) {
            Logger.log2("chat message list setSelectionFromTop error");
        }
    }

    /**
     * Sends at most one typing notice per 5000 ms; for example, keystrokes at 0, 3000 and 6000 ms
     * send at 0 and 6000. The timestamp advances even when the chat mode blocks the send.
     */
    public void checkSendTyping() {
        long now = System.currentTimeMillis();
        if (now - lastTypingTime > 5000) {
            lastTypingTime = now;
            if (chatMode == ChatMode.CHATTING || chatMode == ChatMode.NORMAL) {
                sendTypingStatus();
            }
        }
    }

    protected abstract void unregisterNaviAndUnlockReceivers();
}
