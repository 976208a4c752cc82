package com.lanvevo.core.network.api.chat.process.incoming.message;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.message.convert.GroupMessageMapper;
import com.lanvevo.message.convert.PrivateMessageMapper;
import com.lanvevo.message.convert.SecuredMessageMapper;

import java.util.Collections;

/**
 * Hands one received message (a "TM" push) to the manager of its chat type, converted to the
 * session form that manager keeps. Other chat types are dropped.
 */
public final class MessageDispatcher {

    /** The cast follows the chat type, as MessageParser builds one class per room type. */
    public void dispatch(ExtendedChatMessage message) {
        switch (message.getLabel()) {
            case GROUP_CHAT:
                GroupChatManager.getInstance().storeAndIndexMessage(GroupMessageMapper.fromRemoteMessage((GroupChatMessage) message));
                break;
            case PRIVATE_CHAT:
                // The sender's nickname is kept (a stranger gets a record), so the chat list knows the peer.
                if (message.getSenderId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
                    GroupManager.getInstance().updateNames(Collections.singletonMap(message.getSenderId(), message.getSenderName()));
                }
                ChatSessionManager.getInstance().notifyNewSessionByKey(new PrivateMessageMapper().fromRemoteMessage((PrivateChatMessage) message));
                break;
            case SECURED_PRIVATE_CHAT:
                SecretChatSession session = SecuredMessageMapper.fromRemoteMessage((SecuredPrivateChatMessage) message);
                SecuredChatSessionManager.getInstance().saveMessageRecord(session);
                SecuredChatEventDispatcher.getInstance().notifySecretSession(session);
                break;
            default:
                break;
        }
    }
}
