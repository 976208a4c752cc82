/*
 * Routes a received chat target to one of three handlers chosen by its type, then passes the same
 * target to ChatEventRegistry. Each handler reads ids and the name text from the target and
 * compares one id with the current user id from ChatHistoryStore. On that outcome it updates
 * session managers, caches and listener hubs and posts an event. The dispatcher keeps no state of
 * its own: every effect lands in shared singletons, so the order of calls inside each branch is
 * what a change must keep.
 */
package com.lanvevo.core.protocol.im.client.handler.message.receive.dispatch;

import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache.MessageCache;
import com.lanvevo.chat.cache.MessageDraftCache;
import com.lanvevo.chat.cache.MessageIndexCache;
import com.lanvevo.chat.cache.MessageMetaCache;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.events.ChatEventPoster;
import com.lanvevo.events.FriendEventPoster;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.logic.manager.hub.ChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.PrivateChatListenerHub;
import com.lanvevo.chat.logic.manager.hub.SecuredChatListenerHub;
import com.lanvevo.f.a.chat2.PrivateChatManager;
import com.lanvevo.f.a.chat2.SecuredChatManager;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.GroupChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.PrivateChatTarget;
import com.lanvevo.f.o.a.c.c.model.chat.SecuredPrivateChatTarget;
import com.lanvevo.app.ChatHistoryStore;

/**
 * 消息结构体分发
 * */
public final class MessageDispatcher {

    /**
     * Created eagerly when the class loads; with the private constructor below, getInstance is the
     * only way to reach it.
     */
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    private MessageDispatcher() {}

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Each case casts to the subclass that matches the type, so a target whose type and class
     * disagree throws ClassCastException. A type with no case skips local handling but still
     * reaches the registry, and a null type throws NullPointerException from the enum switch.
     */
    public void dispatch(ChatTarget chatTarget) {
        switch (chatTarget.getType()) {
            case PRIVATE_CHAT:
                dispatchPrivateChat((PrivateChatTarget) chatTarget);
                break;
            case GROUP_CHAT:
                dispatchGroupChat((GroupChatTarget) chatTarget);
                break;
            case SECURED_PRIVATE_CHAT:
                dispatchSecuredChat((SecuredPrivateChatTarget) chatTarget);
                break;
        }
        // Runs after the branch-specific updates, so registry listeners see the managers and
        // caches already changed.
        ChatEventRegistry.getInstance().dispatch(chatTarget);
    }

    /**
     * Read on every call rather than cached, so a change of logged-in user applies to the next
     * target.
     */
    private long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getUserId();
    }

    /**
     * The conversation key is the target's sequence, and the value compared with the current user
     * comes from getGroupId. The self branch records the sequence first, then does the text, read,
     * cache and notify steps only when hasPendingEntry holds for the same pair.
     */
    private void dispatchGroupChat(GroupChatTarget chatTarget) {
        long conversationId = chatTarget.getSequence();
        long selfId = getCurrentUserId();
        long messageId = chatTarget.getId();
        String previewText = chatTarget.getName();
        long senderId = chatTarget.getGroupId();
        GroupChatManager chatManager = GroupChatManager.getInstance();
        if (selfId == senderId) {
            chatManager.updateMemberSequence(conversationId, messageId);
            if (chatManager.hasPendingEntry(conversationId, messageId)) {
                MessageManager.getInstance().updateText(conversationId, previewText);
                // Fully qualified because the imported GroupChatManager name already refers to the
                // com.lanvevo.chat.manager class.
                com.lanvevo.f.a.chat2.GroupChatManager.getInstance().clearRead(conversationId, messageId);
                MessageMetaCache.getInstance().invalidateKey(conversationId);
                chatManager.notifyId(conversationId);
            }
            // Both branches call updateIfEnabled, but here it runs after the pending block, while
            // the other branch calls it first.
            ChatListenerHub.getInstance().updateIfEnabled(conversationId, messageId);
            ChatEventPoster.getInstance().postChatTyping(conversationId, messageId);
        } else {
            ChatListenerHub.getInstance().updateIfEnabled(conversationId, messageId);
            chatManager.markOutgoingRead(conversationId, messageId);
            MessageManager.getInstance().toggleRead(conversationId, previewText);
            ChatEventPoster.getInstance().postChatMute(conversationId, messageId, senderId);
        }
        // Runs for both branches with the same four values, after the branch work.
        ChatMessageService.getInstance().updateIfNewer(selfId, conversationId, senderId, messageId);
    }

    /**
     * Same split as the group handler, keyed by sequence. The self branch touches only the session
     * manager, plus the record, read and draft caches when containsMessage holds. Only the other
     * branch updates the listener hub and calls postFriendUnblock, which reads the target's
     * sequence and id again.
     */
    private void dispatchSecuredChat(SecuredPrivateChatTarget securedPrivateChatTarget) {
        long senderId = securedPrivateChatTarget.getChatId();
        long sequence = securedPrivateChatTarget.getSequence();
        String text = securedPrivateChatTarget.getName();
        long currentUserId = getCurrentUserId();
        long messageId = securedPrivateChatTarget.getId();
        SecuredChatSessionManager chatManager = SecuredChatSessionManager.getInstance();
        if (currentUserId == senderId) {
            chatManager.updateLatestMessage(sequence, messageId);
            boolean existByMessageId = chatManager.containsMessage(sequence, messageId);
            if (existByMessageId) {
                ChatRecordManager.getInstance().markRead(sequence, text);
                SecuredChatManager.getInstance().clearRead(sequence, messageId);
                MessageDraftCache.getInstance().invalidateKey(sequence);
                chatManager.notifyId(sequence);
            }
        } else {
            SecuredChatListenerHub.getInstance().updateIfEnabled(sequence, messageId);
            chatManager.updateMessageValue(sequence, text);
            ChatRecordManager.getInstance().clearDraftIfSame(sequence, text);
            FriendEventPoster.getInstance().postFriendUnblock(securedPrivateChatTarget.getSequence(), securedPrivateChatTarget.getId());
        }
    }

    /**
     * The key changes with the branch. When chatId equals the current user, every call is keyed by
     * sequence; otherwise every call is keyed by chatId and sequence goes unused. For example,
     * chatId 7 with current user 7 updates entries for the sequence and posts
     * postMessageDelivered, while chatId 9 sets the name and hub entry for 9 and posts
     * postMessageRead.
     */
    private void dispatchPrivateChat(PrivateChatTarget privateChatTarget) {
        long chatId = privateChatTarget.getChatId();
        long sequence = privateChatTarget.getSequence();
        String text = privateChatTarget.getName();
        long currentUserId = getCurrentUserId();
        long messageId = privateChatTarget.getId();
        ChatSessionManager chatManager = ChatSessionManager.getInstance();
        if (chatId == currentUserId) {
            MessageCache.getInstance().updateCursor(sequence, messageId);
            chatManager.updateLatestMessage(sequence, messageId);
            PrivateChatManager.getInstance().clearRead(sequence, messageId);
            MessageIndexCache.getInstance().invalidateKey(sequence);
            chatManager.notifyId(sequence);
            MessageEventManager.getInstance().toggleRead(sequence, text);
            PrivateChatListenerHub.getInstance().updateIfEnabled(sequence, messageId);
            MessageEventPoster.getInstance().postMessageDelivered(privateChatTarget.getSequence(), privateChatTarget.getId());
        } else {
            PrivateChatListenerHub.getInstance().updateIfEnabled(chatId, messageId);
            chatManager.setName(chatId, text);
            MessageEventManager.getInstance().toggleRead(chatId, text);
            MessageEventPoster.getInstance().postMessageRead(privateChatTarget.getChatId(), privateChatTarget.getId());
        }
    }

}
