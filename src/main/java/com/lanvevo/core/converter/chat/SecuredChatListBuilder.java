package com.lanvevo.core.converter.chat;

import com.google.common.base.Optional;
import com.lanvevo.chat.secret.cache.model.entry.SecretOutgoingMessageImpl;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.f.sync.GroupManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.SecuredChat;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.base2.ChatSyncManager;
import com.alsara.lib.behind.client.datamodel.entity.Details;

import java.util.ArrayList;
import java.util.List;

public final class SecuredChatListBuilder {
    public static List<SecuredChat> buildItems(List<SecretOutgoingMessageImpl> privateSecretRecords) {
        List<SecuredChat> securedChats = new ArrayList<>();
        for (SecretOutgoingMessageImpl secuedRecord : privateSecretRecords) {
            securedChats.add(buildItem(secuedRecord));
        }
        return securedChats;
    }

    public static SecuredChat buildItem(SecretOutgoingMessageImpl privateSecretRecordImpl) {
        final SecuredChatSessionManager manager = SecuredChatSessionManager.getInstance();
        Details privateChatVo = getChatEntity(privateSecretRecordImpl.getMessageId());
        boolean blocked = manager.isNotifyEnabled(privateSecretRecordImpl.getChatId());
        int sortOrder = manager.countUnread(privateSecretRecordImpl.getChatId());
        final Optional<Long> chatsIdOptional = getCoreService().getState(ChatType.SECURED_PRIVATE_CHAT, privateSecretRecordImpl.getChatId());
        /* convert to ui model */
        Optional<SecuredChatMessage> securedMessageOptional = privateSecretRecordImpl.getMessage();
        Optional<Conversation.MessageSnapshot>
                messageOptional;
        if (securedMessageOptional.isPresent()) {
            SecuredChatMessage securedMessage = securedMessageOptional.get();
            messageOptional = Optional.of(toUiModel(securedMessage));
        } else {
            messageOptional = Optional.absent();
        }
        return new SecuredChat(privateSecretRecordImpl.getSequence(),
                sortOrder, privateSecretRecordImpl.getTextOptional().orNull(), privateSecretRecordImpl.isSecret(),
                privateChatVo, messageOptional.orNull(), blocked, privateSecretRecordImpl.getInitiator(),
                privateSecretRecordImpl.getChatId(),
                privateSecretRecordImpl.getChatStatus(), privateSecretRecordImpl.getDuration(), chatsIdOptional.orNull());
    }

    private static Conversation.MessageSnapshot toUiModel(SecuredChatMessage securedMessage) {
        return new Conversation.MessageSnapshot(
                securedMessage.getKind(), securedMessage.getState(), securedMessage.getDirection(), securedMessage.getId(),
                securedMessage.getKey(), securedMessage.getId(),
                securedMessage.getText(), securedMessage.getParticipants());
    }


    private static Details getChatEntity(long chatId) {
        return GroupManager.getInstance().getProfileRecord(chatId);
    }

    private static ChatSyncManager getCoreService() {
        return ChatSyncManager.getInstance();
    }
}
