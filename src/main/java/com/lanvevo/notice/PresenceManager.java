/*
 * Tracks notice states for three kinds of conversation and pushes their preview text to registered
 * listeners. The constructor registers four subscribers that feed events into handlers. Each
 * handler finds or creates a state by entity id, updates or clears it, and calls the matching
 * notify method. Notify methods copy the listener list and post each callback through
 * TaskDispatcher.runOrPost, using the preview and id read at that moment. Scans of the state
 * collections run under the shared lock, and each state's expiry callback leads back to a remove
 * method. Registering a listener first replays every current state to it.
 */
package com.lanvevo.notice;

import com.google.j2objc.annotations.Weak;
import com.lanvevo.g.chatroom.RoomUserListPresenter.UserStatusCallback;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.core.bus.events.chat.notice.secured.SecuredThreadItem;
import com.lanvevo.f.o.a.b.b.a.holder.PagedItems;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.link.PlainNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;
import com.alsara.corefeatures.notice.media.SystemNotice;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * description: 消息事件的状态管理
 * <p/>
 */
public final class PresenceManager {

    private static final String TAG = PresenceManager.class.getSimpleName();

    /**
     * 最主要的状态维护，需要保证线程安全
     */
    private final List<ChatListenerRef> chatRefs = new ArrayList<>();
    /**
     * Listeners here are fed NoticeItem updates from privateStates by notifyPrivateState.
     */
    private final List<PresenceListenerRef> presenceRefs = new ArrayList<>();
    /**
     * Listeners here are fed NoticeEntry updates from secureStates by notifySecureState.
     */
    private final List<GroupListenerRef> groupRefs = new ArrayList<>();
    /**
     * Holds one ChatNotice per owner id. The synchronized wrapper makes single add, remove and
     * contains calls atomic.
     */
    private final Collection<ChatNotice> chatStates = Collections.synchronizedCollection(new ArrayList<ChatNotice>());

    /**
     * NoticeItem states matched by getId against entity ids from plain and system notices.
     */
    private final Collection<NoticeItem> privateStates = Collections.synchronizedCollection(new ArrayList<NoticeItem>());
    /**
     * NoticeEntry states matched by getId against secured thread entity ids and secret session
     * ids.
     */
    private final Collection<NoticeEntry> secureStates = Collections.synchronizedCollection(new ArrayList<NoticeEntry>());

    /**
     * Zero-length array used only as a monitor. It is held around every scan of the state
     * collections and around listener removal.
     */
    private final byte[] lock = new byte[0];
    /**
     * Stays null until onChatOffline sets it; formatStatus then returns "".
     */
    private Formatter formatter;
    /**
     * Adapts the callback's (userId, pagedItems) order to onStatusById(pagedItems, userId).
     * Callers obtain it through getMessageListener.
     */
    private UserStatusCallback messageListener = (userId, pagedItems) -> onStatusById(pagedItems, userId);

    /**
     * 单例的Holder类
     */
    private static class ManagerHolder {
        /**
         * The JVM initialises the holder class on the first getInstance call, so the instance and
         * its subscriber registration are created lazily and only once.
         */
        private static final PresenceManager instance = new PresenceManager();
    }

    /**
     * 外部可以访问的方法，返回单例
     *
     * @return 轻量级的单例
     */
    public static PresenceManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * 禁止外部调用的构造方法
     */
    private PresenceManager() {
        // Registering here means events reach the handlers from the moment the singleton exists.
        registerSubscribers();
    }

    /**
     * format the message type to friendly text
     *
     * @param type type of message
     * @return a friendly text
     */
    public String formatStatus(MessageType type) {
        return formatter != null ? formatter.format(type) : "";
    }

    /**
     * 通过远程账号id获取对应的文本
     *
     * @param accountId 远程账号id
     * @return 对应的文本，找不到时返回null
     */
    public String getNameOf(long accountId) {
        // Returns the preview of the first private state whose id equals accountId, or null when
        // none matches.
        synchronized (lock) {
            for (NoticeItem item : privateStates) {
                if (item.getId() == accountId) {
                    return item.getPreview();
                }
            }
        }

        return null;
    }

    /**
     * 设置消息类型的格式化器
     */
    public void onChatOffline(Formatter formatter) {
        // Stores the formatter that formatStatus uses; passing null makes formatStatus return ""
        // again.
        this.formatter = formatter;
    }

    /**
     * 添加会话中状态变动的监听
     * 如果已有状态，则立刻分发
     */
    public void addChatListener(ChatStateListener listener) {
        if (null != listener) {
            // synchronize the current stacking states
            List<ChatNotice> chatsCopy = new ArrayList<>(chatStates);
            // Iterates a copy so the replay does not walk the live collection. Each state is
            // rendered with this listener's own format type, and the replay runs on the caller's
            // thread rather than through TaskDispatcher.
            for (ChatNotice s : chatsCopy) {
                listener.onStateChanged(s.buildPreview(listener.getFormatType()), s.getOwnerId());
            }

            // Nothing checks for duplicates, so a listener added twice is notified twice. Each
            // removeChatListener call drops one of its refs.
            chatRefs.add(new ChatListenerRef(listener));
        }
    }

    /**
     * 添加私聊中状态变动的监听
     * 如果已有状态，则立刻分发
     */
    public void addPresenceListener(NoticeListener listener) {
        if (null != listener) {
            // synchronize the current stacking state
            List<NoticeItem> statesCopy = new ArrayList<>(privateStates);
            for (NoticeItem s : statesCopy) {
                // Replays current private previews synchronously before registration.
                listener.onChanged(s.getPreview(), s.getId());
            }

            presenceRefs.add(new PresenceListenerRef(listener));
        }
    }

    /**
     * 添加加密私聊中状态变动的监听
     * 如果已有状态，则立刻分发
     */
    public void addGroupListener(NoticeCallback listener) {
        if (null != listener) {
            // synchronize the current stacking state
            List<NoticeEntry> statesCopy = new ArrayList<>(secureStates);
            for (NoticeEntry s : statesCopy) {
                // Replays current secure previews synchronously before registration.
                listener.onUpdated(s.getPreview(), s.getId());
            }

            groupRefs.add(new GroupListenerRef(listener));
        }
    }

    /**
     * 移除会话中状态变动的监听
     */
    public void removeChatListener(ChatStateListener listener) {
        if (null != listener) {
            synchronized (lock) {
                // Matches by identity and removes only the first matching ref. The loop breaks
                // straight after remove, so the iterator is not advanced again and no
                // ConcurrentModificationException is raised.
                for (ChatListenerRef ref : chatRefs) {
                    if (ref.getListener() == listener) {
                        chatRefs.remove(ref);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除私聊中状态变动的监听
     */
    public void removePresenceListener(NoticeListener listener) {
        if (null != listener) {
            synchronized (lock) {
                for (PresenceListenerRef ref : presenceRefs) {
                    if (ref.getListener() == listener) {
                        presenceRefs.remove(ref);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除加密私聊中状态变动的监听
     */
    public void removeGroupListener(NoticeCallback listener) {
        if (null != listener) {
            synchronized (lock) {
                for (GroupListenerRef ref : groupRefs) {
                    if (ref.getListener() == listener) {
                        groupRefs.remove(ref);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Message events go to onChatMessage, media and link notices to the chat handlers, plain and
     * system notices to the private handlers, and secured threads to onSecuredThread.
     */
    private void registerSubscribers() {
        ChatEventRegistry.getInstance().addListener(new MessageSubscriber());
        MessageEventDispatcher.getInstance().addListener(new ChatStatusSubscriber());
        ChatRoomEventDispatcher.getInstance().addListener(new FriendStatusSubscriber());
        SecuredChatEventDispatcher.getInstance().addListener(new GroupStatusSubscriber());
    }

    

    private void onPlainNotice(final PlainNotice value) {
        // UNKNOWN is the value other handlers write when they clear a state, so an incoming
        // UNKNOWN is ignored rather than stored.
        if (value.getCategory() != MessageType.UNKNOWN) {
            NoticeItem state = null;
            synchronized (lock) {
                for (NoticeItem s : privateStates) {
                    // 按照ChatId去返回匹配项
                    if (s.getId() == value.getEntityId()) {
                        state = s;
                        break;
                    }
                }
            }

            // An existing item is updated in place and keeps its expiry callback.
            if (state != null) {
                // found by the entity id, let's update the state
                state.setType(value.getCategory());
                notifyPrivateState(state);
            } else {
                // not found by the entity id, let's create a new one
                state = new NoticeItem(value.getEntityId(), "");
                state.setCallback(new ValueConsumer<NoticeItem>() {

                    @Override
                    public void accept(NoticeItem expiredState) {
                        removePrivateState(expiredState);
                    }
                });
                state.setType(value.getCategory());
                // The add takes the same lock as the scans, so a scan never iterates while the
                // item is being inserted.
                synchronized (lock) {
                    privateStates.add(state);
                }

                // push the update
                notifyPrivateState(state);
            }
        }
    }

    private void removeSystemNotice(final SystemNotice value) {
        // Clears an item only when both its id and its current type match the notice. For example,
        // an item with id 7 and type X is cleared by a notice (7, X) but not by (7, Y).
        if (value.getCategory() != MessageType.UNKNOWN) {
            NoticeItem state = null;
            synchronized (lock) {
                for (NoticeItem s : privateStates) {
                    // if it could be found by the entity id, let's reset to blank
                    if (s.getId() == value.getEntityId() && s.getType() == value.getCategory()) {
                        state = s;
                        break;
                    }
                }
            }

            if (state != null) {
                // The type is set to UNKNOWN and listeners are notified before removal, so they
                // receive the cleared preview.
                state.setType(MessageType.UNKNOWN);
                notifyPrivateState(state);

                privateStates.remove(state);
            }
        }
    }

    /**
     * Follows the same find-or-create steps as onPlainNotice, but for secureStates and
     * notifySecureState.
     */
    private void onSecuredThread(final SecuredThreadItem value) {
        if (value.getCategory() != MessageType.UNKNOWN) {
            NoticeEntry state = null;
            synchronized (lock) {
                for (NoticeEntry s : secureStates) {
                    // 按照ChatId去返回匹配项
                    if (s.getId() == value.getEntityId()) {
                        state = s;
                        break;
                    }
                }
            }

            if (state != null) {
                // found by the chat id, let's update the state
                state.setType(value.getCategory());
                notifySecureState(state);
            } else {
                // not found by the chat id, let's create a new one
                state = new NoticeEntry(value.getEntityId(), "");
                state.setCallback(new ValueConsumer<NoticeEntry>() {
                    @Override
                    public void accept(NoticeEntry expiredState) {
                        removeSecureState(expiredState);
                    }
                });
                state.setType(value.getCategory());
                synchronized (lock) {
                    secureStates.add(state);
                }

                // push the update
                notifySecureState(state);
            }
        }
    }

    private void onLinkNotice(final LinkNotice value) {
        if (value.getCategory() != MessageType.UNKNOWN) {
            ChatNotice state = null;

            synchronized (lock) {
                for (ChatNotice s : chatStates) {
                    // if it could be found by the chat id, let's update the state
                    if (s.getOwnerId() == value.getEntityId()) {
                        state = s;
                        break;
                    }
                }
            }

            // Creates a state if none exists. The creation does not depend on the result of remove
            // below, so a new state is stored even when remove reports no change.
            if (null == state) {
                state = new ChatNotice(value.getEntityId());
                state.setListener(new ChatStateCallback());
            }

            // Listeners are notified only when remove reports that the state changed.
            if (state.remove(value)) {
                notifyChatState(state);
            }

            synchronized (lock) {
                // The contains check keeps a state found earlier from being added a second time.
                if (!chatStates.contains(state)) {
                    chatStates.add(state);
                }
            }
        }
    }

    /**
     * 根据会话列表更新对应的状态
     *
     * @param pagedItems 会话集合
     */
    private void onStatusById(final PagedItems pagedItems, long userId) {
        // Null pagedItems are ignored. Otherwise the steps match onLinkNotice, keyed by userId.
        if (pagedItems != null) {

            ChatNotice notice = null;

            synchronized (lock) {
                for (ChatNotice s : chatStates) {
                    /**
                     * 1.先判断以前是否存在该session的记录
                     */
                    if (s.getOwnerId() == userId) {
                        notice = s;
                        break;
                    }
                }
            }

            /**
             * 2.如果不存在该session也创建一个
             */
            if (null == notice) {
                notice = new ChatNotice(userId);
                notice.setListener(new ChatStateCallback());
            }


            if (notice.remove(pagedItems, userId)) {
                notifyChatState(notice);
            }


            synchronized (lock) {
                if (!chatStates.contains(notice)) {
                    chatStates.add(notice);
                }
            }
        }
    }

    /**
     * cancel the preview if the notify message is removed
     */
    private void onMediaNotice(final MediaNotice value) {
        if (value.getCategory() != MessageType.UNKNOWN) {
            ChatNotice state = null;

            synchronized (lock) {
                for (ChatNotice s : chatStates) {
                    // if it could be found by the chat id, let's update the state
                    if (s.getOwnerId() == value.getEntityId()) {
                        state = s;
                        break;
                    }
                }
            }

            // Acts only on a state that already exists. An empty state is dropped after the
            // notify, so listeners still receive its final preview.
            if (state != null && state.removeMediaNotice(value)) {
                notifyChatState(state);
                if (state.isEmpty()) {
                    // Removed outside the lock; the synchronized wrapper makes this single remove
                    // atomic.
                    chatStates.remove(state);
                }
            }
        }
    }

    /**
     * cancel the related state for the message, depending on its chat type
     */
    private void onChatMessage(final ChatMessage message) {
        // The chat type decides which cast is made and which collection is searched; other chat
        // types change nothing.
        if (message.getChatType() == ChatType.GROUP_CHAT) {
            GroupChatSession session = (GroupChatSession) message;

            ChatNotice state = null;

            synchronized (lock) {
                for (ChatNotice s : chatStates) {
                    // if it could be found by the chat id, let's update the state
                    if (session.getGroupChatId() == s.getOwnerId()) {
                        state = s;
                        break;
                    }
                }
            }

            if (state != null && state.removeBySession(session)) {
                notifyChatState(state);

                if (state.isEmpty()) {
                    chatStates.remove(state);
                }
            }
        } else if (message.getChatType() == ChatType.PRIVATE_CHAT) {
            PrivateChatMessage msg = (PrivateChatMessage) message;

            NoticeItem state = null;
            synchronized (lock) {
                for (NoticeItem s : privateStates) {
                    // if it could be found by the chat id, let's reset to blank
                    if (s.getId() == msg.getTimestamp()) {
                        state = s;
                        break;
                    }
                }
            }

            if (state != null) {
                state.setType(MessageType.UNKNOWN);
                notifyPrivateState(state);

                privateStates.remove(state);
            }
        } else if (message.getChatType() == ChatType.SECURED_PRIVATE_CHAT) {
            SecretChatSession sciMessage = (SecretChatSession) message;

            NoticeEntry state = null;
            synchronized (lock) {
                for (NoticeEntry s : secureStates) {
                    // if it could be found by the chat id, let's reset to blank
                    if (s.getId() == sciMessage.getSessionId()) {
                        state = s;
                        break;
                    }
                }
            }

            if (state != null) {
                state.setType(MessageType.UNKNOWN);
                notifySecureState(state);

                secureStates.remove(state);
            }
        }
    }

    /**
     * Expiry path for private items: removal comes first, then listeners receive the item's last
     * preview and id.
     */
    private void removePrivateState(NoticeItem state) {
        synchronized (lock) {
            privateStates.remove(state);
        }

        // push the update
        notifyPrivateState(state);
    }

    private void removeSecureState(NoticeEntry state) {
        synchronized (lock) {
            secureStates.remove(state);
        }

        // push the update
        notifySecureState(state);
    }

    /**
     * The state is removed only when it is empty, but listeners are notified in either case.
     */
    private void removeChatState(ChatNotice state) {
        synchronized (lock) {
            if (state.isEmpty()) {
                chatStates.remove(state);
            }
        }

        notifyChatState(state);
    }

    /**
     * Walks a copy so refs can be pruned from the live list during the loop. Refs whose listener
     * is null are removed. For the others, the preview and id are read now, so later changes to
     * the state do not alter what is delivered.
     */
    private void notifyPrivateState(NoticeItem state) {
        List<PresenceListenerRef> copy = new ArrayList<>(presenceRefs);
        for (final PresenceListenerRef ref : copy) {
            if (null != ref.getListener()) {
                final String value = state.getPreview();
                final long stateId = state.getId();
                TaskDispatcher.runOrPost(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again inside the task because the listener may be gone by the
                        // time runOrPost runs it.
                        if (null != ref.getListener()) {
                            ref.getListener().onChanged(value, stateId);
                        }
                    }
                });
            } else {
                presenceRefs.remove(ref);
            }
        }
    }

    /**
     * Same delivery steps as notifyPrivateState, for the secure listeners.
     */
    private void notifySecureState(NoticeEntry state) {
        List<GroupListenerRef> copy = new ArrayList<>(groupRefs);
        for (final GroupListenerRef ref : copy) {
            if (null != ref.getListener()) {
                final String value = state.getPreview();
                final long stateId = state.getId();
                TaskDispatcher.runOrPost(new Runnable() {

                    @Override
                    public void run() {
                        if (ref.getListener() != null) {
                            ref.getListener().onUpdated(value, stateId);
                        }
                    }
                });
            } else {
                groupRefs.remove(ref);
            }
        }
    }

    private void notifyChatState(ChatNotice state) {
        List<ChatListenerRef> copy = new ArrayList<>(chatRefs);
        for (final ChatListenerRef ref : copy) {
            if (null != ref.getListener()) {
                // The preview is built once per listener, using that listener's format type.
                final String value = state.buildPreview(ref.getListener().getFormatType());
                final long stateId = state.getOwnerId();
                TaskDispatcher.runOrPost(new Runnable() {

                    @Override
                    public void run() {
                        if (ref.getListener() != null) {
                            ref.getListener().onStateChanged(value, stateId);
                        }
                    }
                });
            } else {
                chatRefs.remove(ref);
            }
        }
    }

    /**
     * Expiry callback attached to every ChatNotice created here; it passes the state to
     * removeChatState.
     */
    private class ChatStateCallback implements ValueConsumer<ChatNotice> {

        @Override
        public void accept(ChatNotice expiredState) {
            removeChatState(expiredState);
        }
    }

    /**
     * Subscriber for received messages, it clears the related notice states
     */
    private class MessageSubscriber extends AbstractSessionHandler {

        @Override
        public void onMessage(ChatMessage message) {
            onChatMessage(message);
        }
    }

    /**
     * 监听会话状态变动的监听，通常是有关于会话的回调
     */
    private final class ChatStatusSubscriber extends ConversationEventAdapter {

        @Override
        public synchronized void onMediaNotice(MediaNotice value) {
            PresenceManager.this.onMediaNotice(value);
        }

        @Override
        public synchronized void onLinkNotice(LinkNotice value) {
            PresenceManager.this.onLinkNotice(value);
        }


    }

    /**
     * 监听 Presence 事件的响应订阅方对象
     */
    private class FriendStatusSubscriber extends ConversationUpdateAdapter {

        @Override
        public void onPlainNotice(PlainNotice value) {
            PresenceManager.this.onPlainNotice(value);
        }

        @Override
        public void onSystemNotice(SystemNotice value) {
            PresenceManager.this.removeSystemNotice(value);
        }

    }

    /**
     * 监听加密私聊事件的订阅对象
     */
    private class GroupStatusSubscriber extends ConversationRefreshAdapter {

        @Override
        public void onSecuredThread(final SecuredThreadItem value) {
            PresenceManager.this.onSecuredThread(value);
        }

    }

    /**
     * ChatStateListener 监听器弱引用封装
     */
    private class ChatListenerRef {

        /**
         * The j2objc annotation marks this field as a weak reference in translated Objective-C
         * code; on the JVM it is an ordinary reference. That is why notify methods check for null.
         */
        @Weak
        private final ChatStateListener listener;

        /**
         * 构造方法
         *
         * @param listener chatListener
         */
        public ChatListenerRef(ChatStateListener listener) {
            this.listener = listener;
        }

        /**
         * 获取chatListener的实例方法
         *
         * @return 聊天状态listener
         */
        public ChatStateListener getListener() {
            return listener;
        }

    }

    /**
     * NoticeListener 监听器弱引用封装
     */
    private class PresenceListenerRef {

        @Weak
        private final NoticeListener listener;

        /**
         * 构造方法
         *
         * @param listener presenceListener
         */
        public PresenceListenerRef(NoticeListener listener) {
            this.listener = listener;
        }

        /**
         * 获取presenceListener的实例
         *
         * @return listenerHandler
         */
        public NoticeListener getListener() {
            return listener;
        }

    }

    /**
     * NoticeCallback 监听器弱引用封装
     */
    private class GroupListenerRef {

        @Weak
        private final NoticeCallback listener;

        /**
         * 构造方法
         *
         * @param listener groupListener
         */
        public GroupListenerRef(NoticeCallback listener) {
            this.listener = listener;
        }

        /**
         * 获取groupListener的实例
         *
         * @return listenerHandler
         */
        public NoticeCallback getListener() {
            return listener;
        }

    }

    /**
     * 聊天消息格式化的一个接口
     */
    public interface Formatter {

        /**
         * 将消息类型格式化为文本
         *
         * @param type MessageType
         * @return 格式化后的文本
         */
        String format(MessageType type);
    }

    /**
     * Hands out the adapter that routes user status pages into onStatusById.
     */
    public UserStatusCallback getMessageListener() {
        return messageListener;
    }
}
