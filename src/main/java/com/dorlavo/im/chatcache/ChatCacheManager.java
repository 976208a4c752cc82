package com.dorlavo.im.chatcache;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.alsara.corefeatures.model.preference.AgreementState;
import com.alsara.lib.behind.client.util.Cancelable;
import com.bumptech.glide.Glide;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.utils.AudioController;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatTarget;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatTarget;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.dorlavo.im.message.ConversationInfo;
import com.lanvevo.facade.ConversationHelper;
import com.lanvevo.facade.DataFacade;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat cache's worker: one background thread that runs the app's cache and storage work in
 * order (runTask, post...), plus a pool for work that may run beside it (executeAsync).
 */
public final class ChatCacheManager {

    private static volatile ChatCacheManager instance;

    private final Handler worker;
    private final MessageQueue workerQueue;
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();
    private final List<SessionCallbacks.UnreadListener> unreadListeners = new CopyOnWriteArrayList<>();
    /** Log mode and connection callbacks of the lower layers (DelegateHolder keeps it weakly). */
    private final ChatMessageObserver observer = new ChatMessageObserver();
    private final ProximityAudioHandler proximityHandler = new ProximityAudioHandler();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private volatile int unreadGroup;
    private volatile int unreadPrivate;
    private volatile int unreadStranger;

    private ChatCacheManager() {
        HandlerThread thread = new HandlerThread("chat-cache");
        thread.start();
        Looper looper = thread.getLooper();
        worker = new Handler(looper);
        workerQueue = looper.getQueue();
    }

    public static ChatCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChatCacheManager.class) {
                if (instance == null) {
                    instance = new ChatCacheManager();
                }
            }
        }
        return instance;
    }

    /** Queues the task on the worker thread. */
    public void runTask(final Cancelable task) {
        worker.post(task::run);
    }

    public void submit(Cancelable task) {
        runTask(task);
    }

    public void postImmediately(Runnable runnable) {
        worker.post(runnable);
    }

    public void post(Runnable runnable) {
        worker.post(runnable);
    }

    public void execute(Runnable runnable) {
        worker.post(runnable);
    }

    /** Queues the runnable ahead of everything waiting on the worker. */
    public void postAtFront(Runnable runnable) {
        worker.postAtFrontOfQueue(runnable);
    }

    /** Runs the runnable on the worker once it has nothing else to do. */
    public void postIdle(final Runnable runnable) {
        workerQueue.addIdleHandler(() -> {
            runnable.run();
            return false;
        });
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        worker.postDelayed(runnable, delayMillis);
    }

    public void postWithDelay(Runnable runnable, long delayMillis) {
        worker.postDelayed(runnable, delayMillis);
    }

    /** Drops the runnable if it is still waiting on the worker. */
    public void cancel(Runnable runnable) {
        if (runnable != null) {
            worker.removeCallbacks(runnable);
        }
    }

    /** Runs the runnable on a pool thread, beside the worker. */
    public void executeAsync(Runnable runnable) {
        asyncPool.execute(runnable);
    }

    public void runAsync(Runnable runnable) {
        asyncPool.execute(runnable);
    }

    /**
     * Registers an unread listener; an activity is also kept (weakly) as the one in front, for
     * dialogs started from the cache side (getActivity).
     */
    public void addListener(Object listener) {
        if (listener instanceof SessionCallbacks.UnreadListener
                && !unreadListeners.contains(listener)) {
            unreadListeners.add((SessionCallbacks.UnreadListener) listener);
        }
        if (listener instanceof Activity) {
            currentActivity = new WeakReference<>((Activity) listener);
        }
    }

    public void removeListener(Object listener) {
        unreadListeners.remove(listener);
        if (listener instanceof Activity && currentActivity.get() == listener) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public Activity getActivity() {
        return currentActivity.get();
    }

    /** Group + private + stranger unread messages, as last counted. */
    public int getUnreadCount() {
        return unreadGroup + unreadPrivate + unreadStranger;
    }

    /** Counts the unread messages again from the chat stores, on the worker. */
    public void refreshUnreadCount() {
        worker.post(() -> {
            unreadGroup = ChatFacade.getInstance().getUnreadCount();
            unreadPrivate = ChatMessageFacade.getInstance().getUnreadCount();
            // The strangers' chats are archived in one list item that carries their unread count.
            int stranger = 0;
            for (TimelineItem item : ChatTypeFacade.getInstance().getHistory()) {
                if (item.getType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
                    stranger += (int) new ConversationInfo(item).getStrangerChatUnreadCount();
                }
            }
            unreadStranger = stranger;
        });
    }

    /**
     * Recounts, then tells every unread listener the counts, the group chats with a new mention
     * and the chats with strangers (private chats with someone not among the contacts), on the
     * main thread.
     */
    public void signalUnreadChanged() {
        refreshUnreadCount();
        worker.post(() -> {
            final int group = unreadGroup;
            final int personal = unreadPrivate;
            final int stranger = unreadStranger;
            final long selfId = ChatHistoryStore.getInstance().getCurrentUserId();
            final List<ConversationInfo> mentioned = new ArrayList<>();
            final List<ConversationInfo> strangers = new ArrayList<>();
            for (TimelineItem item : ChatTypeFacade.getInstance().getHistory()) {
                if (item.getType() == TimelineItem.ItemType.GROUP_CHAT) {
                    ConversationInfo info = new ConversationInfo(item);
                    if (info.isNewAtMessage()) {
                        mentioned.add(info);
                    }
                } else if (item.getType() == TimelineItem.ItemType.PRIVATE_CHAT) {
                    ConversationInfo info = new ConversationInfo(item);
                    if (info.getUserId() != selfId && !DataFacade.getInstance().hasItem(info.getUserId())) {
                        strangers.add(info);
                    }
                }
            }
            observer.runOrPost(() -> {
                for (SessionCallbacks.UnreadListener listener : unreadListeners) {
                    listener.onUpdateUnreadCount(group, personal, stranger);
                    listener.onUpdateUnreadGroupData(mentioned);
                    listener.onUpdateStrangerListData(strangers);
                }
            });
        });
    }

    public void dismissNotifications() {
        NotificationHelper.getInstance().cancelAll();
    }

    /** Stores the log mode (START: value is the deadline in millis). */
    public void sendMessageWithCallback(AppPreferences.LogMode mode, long value) {
        observer.scheduleTask(mode, value);
    }

    public void setLogMode(AppPreferences.LogMode mode, int value) {
        observer.scheduleTask(mode, value);
    }

    /** Answers a friend's shake: agreed. */
    public void sendFriendAgreement(String uuid, long targetId, long expiryTime) {
        sendFriendAnswer(uuid, targetId, expiryTime, AgreementState.AGREED);
    }

    public void sendFriendDecline(String uuid, long targetId, long expiryTime) {
        sendFriendAnswer(uuid, targetId, expiryTime, AgreementState.DECLINED);
    }

    /** Answers a group owner's shake of all members: agreed. */
    public void sendGroupAgreement(long roomId, long expiryTime, String uuid) {
        sendGroupAnswer(roomId, expiryTime, uuid, AgreementState.AGREED);
    }

    public void sendGroupDecline(long roomId, long expiryTime, String uuid) {
        sendGroupAnswer(roomId, expiryTime, uuid, AgreementState.DECLINED);
    }

    private void sendFriendAnswer(String uuid, long targetId, long expiryTime, AgreementState state) {
        final long selfId = ChatHistoryStore.getInstance().getCurrentUserId();
        worker.post(() -> ConversationHelper.getInstance().sendPrivateVibrationReply(
                new PrivateChatTarget(selfId, state, uuid, expiryTime, targetId)));
    }

    private void sendGroupAnswer(long roomId, long expiryTime, String uuid, AgreementState state) {
        final long selfId = ChatHistoryStore.getInstance().getCurrentUserId();
        worker.post(() -> ConversationHelper.getInstance().sendGroupVibrationReply(
                new GroupChatTarget(selfId, state, uuid, expiryTime, roomId)));
    }

    /** Drops the decoded images kept in memory. */
    public void clearMediaCaches() {
        observer.runOrPost(() -> Glide.get(ContextUtils.getSharedContext()).clearMemory());
    }

    /** The app went to the background: what the cache side holds in memory goes. */
    public void clearAllCaches() {
        clearMediaCaches();
        observer.refresh();
    }

    /** A chat window closed: the proximity sensor is let go. */
    public void release() {
        proximityHandler.stop();
    }

    /** Stops the playing voice message and the earpiece switching that came with it. */
    public void stopAll() {
        AudioController.getInstance().releasePlayer();
        proximityHandler.stop();
    }
}
