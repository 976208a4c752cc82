package com.dorlavo.im.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.alsara.corefeatures.chat.message.MessageId;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.components.animation.CountTimeRoundProgressBar;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.maxwin.XListView;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.facade.ChatTypeFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats tab of the main screen: every conversation, newest first as the chat list store
 * orders them. The list is built on the ChatCacheManager worker and shown on the UI thread; it is
 * built again whenever the unread counts change, a private or group chat's counter changes or a
 * message update is broadcast.
 */
public class ChatConversationListActivity extends ShanLiaoActivity implements SessionCallbacks.UnreadListener {

    private XListView listView;
    private EmptyView emptyView;
    private ConversationListAdapter adapter;
    private View revertDeleteLayout;
    private CountTimeRoundProgressBar countTimeProgressBar;
    private boolean isResumed;

    private final BroadcastReceiver messageUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    };

    /** A chat's counter changed (a message arrived or was read): the list and counts are built again. */
    private final ConversationUpdateAdapter counterListener = new ConversationUpdateAdapter() {
        @Override
        public void visit(MessageId id) {
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    };

    /**
     * A group's counter changed (a message or notice kept, as a rename's): the group store tells
     * its own dispatcher, not the private chats' one.
     */
    private final ConversationEventAdapter groupCounterListener = new ConversationEventAdapter() {
        @Override
        public void visit(MessageId id) {
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    };

    private final BroadcastReceiver tabClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setSelection(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pulltorefresh_xlistview);
        setShanliaoTitle(R.string.tab_chat);

        listView = findViewById(R.id.lvMain);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setPullRefreshEnable(false);
        adapter = new ConversationListAdapter(this, false);
        listView.setAdapter(adapter);
        // Touching a row closes the rows swiped open before it.
        listView.setOnInterceptTouchEventListener((position, touchView) -> {
            int firstPosition = listView.getFirstVisiblePosition();
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                if (position != firstPosition + i && child instanceof AutoResetHorizontalScrollView) {
                    ((AutoResetHorizontalScrollView) child).reset();
                }
            }
        });

        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.general_loading));
        emptyView.setEmptyIcon(R.drawable.ml_no_conversation);

        revertDeleteLayout = findViewById(R.id.rl_revert_delete_conv);
        countTimeProgressBar = findViewById(R.id.count_time_progress);
        countTimeProgressBar.setCountTimeEndListener(new CountTimeRoundProgressBar.CountTimeEndListener() {
            @Override
            public void onFinish(long id, boolean needDelete) {
                if (!needDelete) {
                    hideRevertDeleteView();
                }
                adapter.setMenuSelected(id, needDelete);
            }

            @Override
            public void onCancel(long id) {
                adapter.dismissMenuItem(id);
                hideRevertDeleteView();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> countTimeProgressBar.cancelCountTime());

        IntentFilter tabFilter = new IntentFilter("com.dorlavo.im.activity.appMainTabHeaderClicked");
        tabFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().registerReceiver(tabClickReceiver, tabFilter);
        IntentFilter updateFilter = new IntentFilter("com.dorlavo.im.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
        updateFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcaster.getInstance().registerReceiver(messageUpdateReceiver, updateFilter);

        ChatCacheManager.getInstance().addListener(this);
        ChatRoomEventDispatcher.getInstance().addListener(counterListener);
        MessageEventDispatcher.getInstance().addListener(groupCounterListener);
        loadConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        ChatCacheManager.getInstance().signalUnreadChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcaster.getInstance().unregisterReceiver(tabClickReceiver);
        LocalBroadcaster.getInstance().unregisterReceiver(messageUpdateReceiver);
        ChatCacheManager.getInstance().removeListener(this);
        ChatRoomEventDispatcher.getInstance().removeListener(counterListener);
        MessageEventDispatcher.getInstance().removeListener(groupCounterListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    }

    /** Builds the rows on the cache worker and shows them on the UI thread. */
    private void loadConversations() {
        ChatCacheManager.getInstance().post(() -> {
            final List<ConversationInfo> list = new ArrayList<>();
            for (TimelineItem item : ChatTypeFacade.getInstance().getHistory()) {
                list.add(new ConversationInfo(item));
            }
            ThreadUtils.runOnMainThread(() -> {
                if (isFinishing()) {
                    return;
                }
                adapter.setConversations(list);
                adapter.notifyDataSetChanged();
                emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
                emptyView.setShowEmpty(adapter.getCount() == 0);
            });
        });
    }

    /** Scrolls to the next conversation below the top row that has unread messages, wrapping around. */
    public void scrollToUnReadItem() {
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        int first = Math.max(0, listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
        for (int i = 1; i <= count; i++) {
            int position = (first + i) % count;
            ConversationInfo conv = adapter.getItem(position);
            if (conv.getUnreadCount() > 0 || conv.getStrangerChatUnreadCount() > 0) {
                listView.setSelection(position + listView.getHeaderViewsCount());
                return;
            }
        }
    }

    /** A conversation was cleared: the bar offers to undo until its countdown ends. */
    public void showRevertDeleteView(long sessionId) {
        if (!countTimeProgressBar.isActive() || revertDeleteLayout.getVisibility() != View.VISIBLE) {
            TranslateAnimation show = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            show.setDuration(500);
            if (isResumed) {
                revertDeleteLayout.startAnimation(show);
            }
            revertDeleteLayout.setVisibility(View.VISIBLE);
        }
        countTimeProgressBar.startCountTime(sessionId, true);
    }

    private void hideRevertDeleteView() {
        TranslateAnimation hide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        hide.setDuration(500);
        if (isResumed) {
            revertDeleteLayout.startAnimation(hide);
        }
        revertDeleteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateUnreadCount(int unreadGroup, int unreadPrivate, int unreadStranger) {
        loadConversations();
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> uncheckedAlertList) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> strangerLastConversationInfo) {
        // The strangers' chats show here as their archive row only.
    }
}
