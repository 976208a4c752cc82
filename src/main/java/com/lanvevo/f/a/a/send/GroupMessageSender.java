package com.lanvevo.f.a.a.send;

import com.google.common.base.Strings;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageAckRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageRequest;
import com.lanvevo.client.service.messaging.sync.request.remote.chat.referral.task.TaskMessageSyncRequest;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.GroupConversation;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.PrivateConversation;
import com.lanvevo.framework.core.app.chat.cache.entity.event.conversation.info.SecuredPrivateConversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.net.RequestSender;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.UUID;

/**
 * Sends one outgoing chat message: the message gets its uuid and send time, is stored locally as
 * SENDING, and then goes out as the "TM" request of its chat type. The "SCF" answer
 * (ScfSyncHandler) finds the stored record by the uuid and sets SERVER_RECEIVED or FAILED.
 * Media is uploaded by the app before a message reaches this sender (it only passes messages
 * whose status is SENDING, not SENDING_ATTACHMENT). The private, group and secured chat managers
 * all send through it.
 */
public final class GroupMessageSender {

    private static class InstanceHolder {
        private static final GroupMessageSender INSTANCE = new GroupMessageSender();
    }

    private GroupMessageSender() {
    }

    public static GroupMessageSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendMessage(ChatMessage message) {
        sendMessageWithOptions(message, true, false);
    }

    /**
     * storeFirst: write the message to the local store of its chat type before the request, so
     * the send result can find it by uuid. Every caller passes true for it and false for the
     * second flag; the code gives no meaning for the second flag, so it changes nothing here.
     */
    public void sendMessageWithOptions(ChatMessage message, boolean storeFirst, boolean secondFlag) {
        final ProtocolRequest request = buildRequest(message);
        // Like MessageDispatcher, chat types other than the three are dropped without effect.
        if (request == null) {
            return;
        }
        if (storeFirst) {
            store(message);
        }
        RequestSender.getInstance().write(request);
    }

    /**
     * The uuid is the message key (the app's msgKey), else the unique id, else a new one; both
     * fields then hold it. A send time already set by the converter is kept.
     */
    private void prepare(ChatMessage message) {
        String uuid = Strings.emptyToNull(message.getMessageKey());
        if (uuid == null) {
            uuid = Strings.emptyToNull(message.getUniqueId());
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        message.setMessageKey(uuid);
        message.setUniqueId(uuid);
        if (message.getTimestamp() <= 0) {
            message.setTimestamp(NetUtils.getServerTime());
        }
        if (message.getLocalTime() <= 0) {
            message.setLocalTime(message.getTimestamp());
        }
        // The group send cell shows the session's last message time once the send is handed over.
        if (message instanceof GroupChatSession) {
            ((GroupChatSession) message).setLastMessageTime(message.getTimestamp());
        }
        if (message.getSenderId() == 0) {
            message.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        }
        message.setDirection(ChatMessage.MessageDirection.OUT);
        message.setStatus(ChatMessage.MessageStatus.SENDING);
    }

    private void store(ChatMessage message) {
        switch (message.getChatType()) {
            case PRIVATE_CHAT:
                ChatSessionManager.getInstance().saveMessage((PrivateChatMessage) message);
                break;
            case GROUP_CHAT:
                GroupChatManager.getInstance().storeMessage((GroupChatSession) message);
                break;
            case SECURED_PRIVATE_CHAT:
                SecuredChatSessionManager.getInstance().saveMessageRecord((SecretChatSession) message);
                break;
            default:
                break;
        }
    }

    private ProtocolRequest buildRequest(ChatMessage message) {
        prepare(message);
        switch (message.getChatType()) {
            case PRIVATE_CHAT:
                return new TaskMessageSyncRequest(toPrivate((PrivateChatMessage) message));
            case GROUP_CHAT:
                return new TaskMessageRequest(toGroup((GroupChatSession) message));
            case SECURED_PRIVATE_CHAT:
                return new TaskMessageAckRequest(toSecured((SecretChatSession) message));
            default:
                return null;
        }
    }

    /**
     * The keys follow what MessageParser reads back: "dntcnt" is the pinned flag (kept on
     * screenshot and red-packet notices), "referuuid" the extra text, "sdt" the self-destruct
     * time (position), "ruid" the mentions; the message carries no "pruuid" for a private chat.
     */
    private PrivateConversation toPrivate(PrivateChatMessage m) {
        return new PrivateConversation(m.getSenderId(), peerOf(m), m.getContent(), m.getUniqueId(),
                m.getAlternativeText(), m.isPinned(), m.getPosition(), null, m.getExtraText(),
                m.getQuote().orNull(), m.getMentions(), m.getConversationExtra().orNull(), m.getReference().orNull());
    }

    /**
     * "atuid" is the mentions and "amsnm" the (anonymous) nickname; no field of the session says
     * "mention all", so "atall" is not sent.
     */
    private GroupConversation toGroup(GroupChatSession m) {
        return new GroupConversation(m.getSenderId(), m.getChatId(), m.getContent(), m.getUniqueId(),
                m.getAlternativeText(), m.isPinned(), m.getPosition(), m.getMentions(), m.getExtraText(),
                m.getQuote().orNull(), m.getMembers(), false, m.getConversationExtra().orNull(),
                m.getReference().orNull(), m.getNickname());
    }

    /**
     * "msrid" is the secured chat id (its key encrypts the body) and "tuid" the peer; "pruuid" is
     * the key of the last message received from the peer.
     */
    private SecuredPrivateConversation toSecured(SecretChatSession m) {
        return new SecuredPrivateConversation(m.getSenderId(), m.getSessionId(), m.getContent(), m.getUniqueId(),
                m.getAlternativeText(), m.isPinned(), m.getExtraText(), m.getQuote().orNull(), m.getMentions(),
                m.getLastReceivedKey(), m.getConversationExtra().orNull(), peerOf(m), m.getReference().orNull());
    }

    /**
     * The peer is the chat id of a stored message; a message built for sending may carry it as
     * the receiver id instead.
     */
    private long peerOf(MessageMeta m) {
        return m.getReceiverId() != 0 ? m.getReceiverId() : m.getChatId();
    }
}
