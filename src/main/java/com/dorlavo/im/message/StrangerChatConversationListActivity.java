/*
 * Shows the list of conversations with strangers and keeps it current. New lists arrive from the
 * chat cache manager through onUpdateStrangerListData. Each one is debounced onto a delayed
 * runnable and applied to the adapter only while the activity is resumed; otherwise it is parked
 * until onResume. Broadcast receivers, a typing-presence listener and three event-dispatcher
 * listeners are registered in onCreate and removed in onDestroy, and most of those events reload
 * the stranger conversations through the adapter. showRevertDeleteView raises an undo bar with a
 * countdown, whose finish or cancel callback hides the bar and tells the adapter the outcome.
 */
package com.dorlavo.im.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.client.event.model.payload.IdRequestPayload;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.core.event.listener.adapter.MessageEventAdapter;
import com.lanvevo.f.o.a.c.c.model.chat.IdNamePair;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.lanvevo.notice.NoticeCallback;
import com.lanvevo.notice.NoticeListener;
import com.lanvevo.notice.PresenceManager;
import com.alsara.corefeatures.events.chat.message.group.ImageMessage;
import com.alsara.corefeatures.message.Reaction;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.components.animation.CountTimeRoundProgressBar;
import com.dorlavo.im.components.popmenu.ChatSessionSearchPopup;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the unread-listener callbacks, only the stranger-list one does work; the group and count
 * callbacks are left empty.
 */
public class StrangerChatConversationListActivity extends ShanLiaoActivityWithBack implements SessionCallbacks.UnreadListener {
    private ConversationListAdapter adapter;
    private EmptyView emptyView;
    private TextView cancelView;
    private View revertDeleteLayout;
    private CountTimeRoundProgressBar countTimeProgressBar;
    private XListView listView;
    private Runnable refreshRunnable;
    private long lastResumeTime;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;

    // receivers
    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does not touch the list itself; it only signals the cache manager that unread data
            // changed.
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    };

    /**
     * Scrolls back to the first row when the main tab header broadcast registered in
     * registerListeners arrives.
     */
    private BroadcastReceiver tabClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setSelection(0);
        }
    };

    private ChatSessionSearchPopup popMenu;
    /**
     * Latest list received. It starts empty, is handed to the adapter in setupListView, and is
     * later replaced whole by refreshConversations.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    @Override
    protected String getActivityTitle() {
        return getString(R.string.stranger_msg_title);
    }

    /**
     * Guards registerListeners and unregisterListeners so each registration and removal happens
     * only once per pairing.
     */
    private boolean isReceiverRegistered = false;


    private TypingStatusListener typingStatusListener = new TypingStatusListener();

    /**
     * Starts true, so lists arriving before the first onResume are applied at once; onPause clears
     * it and onResume sets it again.
     */
    private boolean isResumed = true;

    /**
     * Set when a list arrives while paused, so that onResume applies the stored list.
     */
    private boolean hasPendingRefresh = false;

    /**
     * Order matters. setupListView creates the adapter that the loader, the cache listener and the
     * typing listener rely on. createListeners must run before registerDataListeners, or null
     * listeners would be registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDefaultDataListenerMode(false);

        this.setContentView(R.layout.pulltorefresh_xlistview);
        setupListView();
        registerListeners();
        ChatCacheManager.getInstance().addListener(this);
        adapter.loadStrangerConversations();

        onStartInit();
        createListeners();
        registerDataListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The moment from which scheduleRefresh measures its 500 ms delay.
        lastResumeTime = System.currentTimeMillis();
        if (hasPendingRefresh) {
            hasPendingRefresh = false;
            refreshConversations(this.conversations);
        }
    }

    @Override
    protected boolean isSearchShown() {
        return false;
    }

    @Override
    protected void onSearchClick(View v) {
        startSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * Removes every registration made in onCreate, so the broadcaster, presence manager,
     * dispatchers and cache manager stop calling back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        unregisterDataListeners();
        ChatCacheManager.getInstance().removeListener(this);
    }

    /**
     * Only request code 0 with RESULT_OK signals an unread change; other codes and results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ChatCacheManager.getInstance().signalUnreadChanged();
                    break;
            }
        }
    }

    @Override
    public void onUpdateUnreadCount(int groupUnreadCount, int privateUnreadCount, int strangerUnreadCount) {
        // nothing
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> conversations) {
        // nothing
    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> conversations) {
        scheduleRefresh(conversations);
    }

    /**
     * Only the most recent list is applied, because any pending runnable is removed before a new
     * one is posted. The delay is 500 ms minus the time since the last resume, floored at 0. A
     * list arriving 120 ms after resume waits 380 ms; one arriving more than 500 ms after resume
     * posts with no delay.
     */
    private void scheduleRefresh(final List<ConversationInfo> conversations) {
        if (refreshRunnable != null) {
            ThreadUtils.removeCallbacks(refreshRunnable);
        }
        // wait until at least 500 ms have passed since the last resume
        long remainingDelay = 500 - (System.currentTimeMillis() - lastResumeTime);
        long defDelay = remainingDelay > 0 ? remainingDelay : 0;
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshConversations(conversations);
            }
        };
        ThreadUtils.postDelayed(refreshRunnable, defDelay);
    }

    /**
     * A null list is ignored and the previous one kept. The field is always replaced, but the
     * adapter and empty view are only touched while resumed; while paused the new list waits in
     * the field and onResume applies it.
     */
    private void refreshConversations(final List<ConversationInfo> conversations) {
        if (conversations != null) {
            this.conversations = conversations;
            if (isResumed) {
                adapter.setConversations(this.conversations);
                adapter.notifyDataSetChanged();
                checkEmpty();
            } else {
                hasPendingRefresh = true;
            }
        }
    }

    /**
     * Builds the adapter over the shared conversations list and hides the dividers and
     * pull-to-refresh. It shows a loading hint until the first applied list lets updateEmptyView
     * switch to the empty-state text.
     */
    private void setupListView() {
        listView = findViewById(R.id.lvMain);

        listView.setDividerHeight(0);
        listView.setDivider(null);
        adapter = new ConversationListAdapter(this, false);
        adapter.setConversations(conversations);
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        if (emptyView != null) {
            emptyView.setEmptyHintText(getLoadingHint());
        }

        listView.setPullRefreshEnable(false);
        listView.stopRefresh();
        // Position is adapter-wide, so each child index i is compared as firstPosition + i. Every
        // other visible row that is an AutoResetHorizontalScrollView has reset called on it,
        // leaving only the touched row as it is.
        listView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int position, View touchView) {
                int firstPosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (position != firstPosition + i) {
                        View child = listView.getChildAt(i);
                        if (child instanceof AutoResetHorizontalScrollView) {
                            AutoResetHorizontalScrollView autoResetScrollView = (AutoResetHorizontalScrollView) child;
                            autoResetScrollView.reset();
                        }
                    }
                }
            }
        });
        setupRevertDeleteView();
    }

    /**
     * Looks up the undo bar views and wires the countdown. On finish, the adapter receives the id
     * and needDelete flag, and the bar is hidden only when no deletion is needed. On cancel, the
     * row's menu is dismissed and the bar is hidden. The slide-out is played only while resumed,
     * but visibility is set to GONE in every case.
     */
    private void setupRevertDeleteView() {
        revertDeleteLayout = findViewById(R.id.rl_revert_delete_conv);
        countTimeProgressBar = findViewById(R.id.count_time_progress);
        cancelView = findViewById(R.id.tv_cancel);
        countTimeProgressBar.setCountTimeEndListener(new CountTimeRoundProgressBar.CountTimeEndListener() {
            @Override
            public void onFinish(long id, boolean needDelete) {
                if (!needDelete) {
                    if (null == hideAnimation) {
                        // Slides the bar down by its own height (relative Y from 0 to 1) over 500
                        // ms; built once and reused by both callbacks.
                        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                                0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
                        hideAnimation.setDuration(500);
                    }
                    if (isResumed) {
                        revertDeleteLayout.startAnimation(hideAnimation);
                    }
                    revertDeleteLayout.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    adapter.setMenuSelected(id, needDelete);
                }
            }

            @Override
            public void onCancel(long id) {
                if (adapter != null) {
                    adapter.dismissMenuItem(id);
                }
                if (null == hideAnimation) {
                    hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                            0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
                    hideAnimation.setDuration(500);
                }
                if (isResumed) {
                    revertDeleteLayout.startAnimation(hideAnimation);
                }
                revertDeleteLayout.setVisibility(View.GONE);
            }
        });
        cancelView.setOnClickListener(v -> countTimeProgressBar.cancelCountTime());
    }

    /**
     * Wires the undo views first if they are missing. The bar then slides up and shows unless a
     * countdown is already active with the bar visible, so a repeated delete restarts the
     * countdown without replaying the animation. The countdown restarts for the given session id
     * every time.
     */
    public void showRevertDeleteView(long sessionId) {
        if (countTimeProgressBar == null || cancelView == null) {
            setupRevertDeleteView();
        }
        if (!countTimeProgressBar.isActive() || revertDeleteLayout.getVisibility() != View.VISIBLE) {
            if (showAnimation == null) {
                showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                        0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
                showAnimation.setDuration(500);
            }
            if (isResumed) {
                revertDeleteLayout.startAnimation(showAnimation);
            }
            revertDeleteLayout.setVisibility(View.VISIBLE);
        }
        countTimeProgressBar.startCountTime(sessionId, true);
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
        adapter.notifyDataSetChanged();
    }


    private CharSequence getLoadingHint() {
        return getString(R.string.general_loading);
    }

    private CharSequence getEmptyHint() {
        return getString(R.string.empty_stranger_msg_tips);
    }

    /**
     * The popup is created once and reused; each call gives it the adapter's current conversations
     * before showing it against the base layout views.
     */
    public void startSearch() {
        if (null == popMenu) {
            popMenu = new ChatSessionSearchPopup(this);
        }
        popMenu.setMessages(adapter.getConversations());
        popMenu.show(rootLayout, navigationBarLayout);
    }

    public void checkEmpty() {
        updateEmptyView();
    }

    /**
     * Replaces the loading hint and icon with the empty-state ones, then shows the empty view only
     * when the adapter is null or has no rows.
     */
    private void updateEmptyView() {
        emptyView.setEmptyHintText(getEmptyHint());
        emptyView.setEmptyIcon(R.drawable.ml_no_conversation);
        if (null != adapter && adapter.getCount() != 0) {
            emptyView.setShowEmpty(false);
        } else {
            emptyView.setShowEmpty(true);
        }
    }

    /**
     * Registers the tab-header and message-update local broadcasts, hands PresenceManager a
     * formatter for typing text, and adds one listener for both one-to-one and group presence.
     */
    private void registerListeners() {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter("com.dorlavo.im.activity.appMainTabHeaderClicked");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcaster.getInstance().registerReceiver(tabClickReceiver, filter);

            IntentFilter ufilter = new IntentFilter("com.dorlavo.im.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
            ufilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcaster.getInstance().registerReceiver(messageUpdateReceiver, ufilter);
            PresenceManager.getInstance().onChatOffline(new PresenceManager.Formatter() {
                @Override
                public String format(MessageType type) {
                    // Message types other than the five listed map to an empty string.
                    String text = "";
                    switch (type) {
                        case TEXT:
                            text = StrangerChatConversationListActivity.this.getString(R.string.now_typing);
                            break;
                        case IMAGE:
                            text = StrangerChatConversationListActivity.this.getString(R.string.now_sending_image);
                            break;
                        case FILE:
                            text = StrangerChatConversationListActivity.this.getString(R.string.now_sending_file);
                            break;
                        case SOUND:
                            text = StrangerChatConversationListActivity.this.getString(R.string.now_recording);
                            break;
                        case VIDEO:
                            text = StrangerChatConversationListActivity.this.getString(R.string.now_sending_video);
                            break;
                    }
                    return text;
                }
            });
            PresenceManager.getInstance().addPresenceListener(typingStatusListener);
            PresenceManager.getInstance().addGroupListener(typingStatusListener);
        }
    }

    private void unregisterListeners() {
        if (isReceiverRegistered) {
            LocalBroadcaster.getInstance().unregisterReceiver(tabClickReceiver);
            LocalBroadcaster.getInstance().unregisterReceiver(messageUpdateReceiver);
            PresenceManager.getInstance().removePresenceListener(typingStatusListener);
            PresenceManager.getInstance().removeGroupListener(typingStatusListener);
            isReceiverRegistered = false;
        }
    }

    /**
     * Kept as fields so unregisterDataListeners removes the same instances that
     * registerDataListeners added.
     */
    private ConversationRefreshListener conversationListener;
    private UnreadCountListener unreadListener;
    private TypingStateListener typingListener;

    private void createListeners() {
        conversationListener = new ConversationRefreshListener();
        unreadListener = new UnreadCountListener();
        typingListener = new TypingStateListener();
    }

    private void registerDataListeners() {
        SyncEventDispatcher.getInstance().addListener(conversationListener);
        ChatRoomEventDispatcher.getInstance().addListener(unreadListener);
        SecuredChatEventDispatcher.getInstance().addListener(typingListener);
    }

    private void unregisterDataListeners() {
        SyncEventDispatcher.getInstance().removeListener(conversationListener);
        ChatRoomEventDispatcher.getInstance().removeListener(unreadListener);
        SecuredChatEventDispatcher.getInstance().removeListener(typingListener);
    }

    /**
     * Group data, image messages and id-name updates all reload the stranger conversations through
     * TaskDispatcher.runOrPost; their payloads are not read.
     */
    private void onGroupDataChanged(final IdRequestPayload idRequestPayload) {
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {
                adapter.loadStrangerConversations();
            }
        });
    }

    /**
     * A reaction only dismisses notifications through the cache manager; the list is not reloaded.
     */
    private void onMessageFlagChanged(Reaction reaction) {
        ChatCacheManager.getInstance().dismissNotifications();
    }

    private void onTypingChanged(ImageMessage imageMessage) {
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {
                adapter.loadStrangerConversations();
            }
        });
    }

    /**
     * A receipt triggers a reload only when its id equals the current user id and it reports
     * success; id-name updates always reload.
     */
    class ConversationRefreshListener extends MessageEventAdapter {
        @Override
        public void onReceiptUpdate(final ReceiptInfo receipt) {
            TaskDispatcher.runOrPost(new Runnable() {
                @Override
                public void run() {
                    if (receipt.getId() == ChatHistoryStore.getInstance().getCurrentUserId() && receipt.isSuccess()) {
                        adapter.loadStrangerConversations();
                    }
                }
            });
        }

        @Override
        public void onIdNameUpdate(IdNamePair idNamePair) {
            TaskDispatcher.runOrPost(new Runnable() {
                @Override
                public void run() {
                    adapter.loadStrangerConversations();
                }
            });
        }
    }

    /**
     * Registered with the chat-room dispatcher; it forwards reactions and image messages to the
     * shared handlers.
     */
    private class UnreadCountListener extends ConversationUpdateAdapter {
        @Override
        public void onReaction(Reaction reaction) {
            onMessageFlagChanged(reaction);
        }

        @Override
        public void onImageMessage(ImageMessage imageMessage) {
            onTypingChanged(imageMessage);
        }
    }

    /**
     * Registered with the secured-chat dispatcher; besides the same two events, it reloads on
     * group data.
     */
    private class TypingStateListener extends ConversationRefreshAdapter {
        @Override
        public void onReaction(Reaction reaction) {
            onMessageFlagChanged(reaction);
        }

        @Override
        public void onImageMessage(ImageMessage imageMessage) {
            onTypingChanged(imageMessage);
        }

        @Override
        public void onGroupData(IdRequestPayload idRequestPayload) {
            onGroupDataChanged(idRequestPayload);
        }
    }

    /**
     * Edits the adapter's rows in place. An empty status clears the typing flag; a non-empty one
     * sets the flag and makes the preview the unread prefix followed by the status text.
     * One-to-one notices match rows by user id with no room (roomId <= 0), and group notices match
     * by room id.
     */
    private class TypingStatusListener implements NoticeListener, NoticeCallback {

        @Override
        public void onChanged(String typingStatus, long userId) {
            for (ConversationInfo conversation : adapter.getConversations()) {
                if (conversation.getUserId() == userId && conversation.getRoomId() <= 0) {
                    if (typingStatus.length() > 0) {
                        conversation.setTyping(true);
                        conversation.setPreviewText(
                                conversation.buildUnreadText(conversation.getUnreadCount(), conversation.enableNotification)
                                        + typingStatus);
                    } else {
                        conversation.setTyping(false);
                    }
                }
            }
            // Redraws even when no row matched.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onUpdated(String typingStatus, long roomId) {
            for (ConversationInfo conversation : adapter.getConversations()) {
                if (conversation.getRoomId() == roomId) {
                    if (typingStatus.length() > 0) {
                        conversation.setTyping(true);
                        conversation.setPreviewText(
                                conversation.buildUnreadText(conversation.getUnreadCount(), conversation.enableNotification)
                                        + typingStatus);
                    } else {
                        conversation.setTyping(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
