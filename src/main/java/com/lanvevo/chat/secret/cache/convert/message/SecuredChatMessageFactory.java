/*
 * Builds SecuredChatMessage values from two sources: a stored ChatLabelRecord, whose encoded
 * content and packed user id and name strings must be decoded first, and a SecretChatSession,
 * whose fields are already typed and are copied across as they are. Both paths end in the same
 * eight-argument constructor, so argument position alone decides which message slot each source
 * value lands in. The record path declares BankJsonException and lets it propagate. The session
 * path declares no checked exception.
 */
package com.lanvevo.chat.secret.cache.convert.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.helper.ChatMessageHelper;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.message.codec.ChatContentCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;

import java.util.List;

public final class SecuredChatMessageFactory {
    public static SecuredChatMessage fromLocalMessage(final ChatLabelRecord record) throws BankJsonException {
        // Decoding comes first. If the codec or the user list parser throws, the exception leaves
        // the method before any message is built. The type is resolved from the record's int
        // content type.
        final MessageContent content = ChatContentCodec.decodeContent(MessageContent.ContentType.from(record.getContentType()),
                record.getContent(), ChatType.SECURED_PRIVATE_CHAT, record.getOwnerId());
        final ImmutableList<ContactEntry> list = UserIdListParser.parseUserList(record.getUserIds(), record.getUserNames());
        // The list is handed to the helper before it is stored in the message.
        ChatMessageHelper.applyUserInfoListDefault(list);
        final long owner = record.getOwnerId();
        final String chatId = record.getChatId();
        // getSeqNo reads the record's cursor column, and that value fills the local id slot.
        final long localId = record.getSeqNo();
        final ChatMessage.MessageStatus status = record.getStatus();
        // The record holds the direction as an int, which MessageDirection.from converts before it
        // reaches the constructor.
        final ChatMessage.MessageDirection kind = ChatMessage.MessageDirection.from(record.getDirection());
        final String key = record.getSignature();
        // Arguments must follow the constructor's order: owner, chat id, local id, content,
        // status, direction, signature, contacts.
        return new SecuredChatMessage(owner, chatId, localId, content, status, kind, key, list);
    }
    
    public static SecuredChatMessage fromSecretChatSession(final SecretChatSession session){
        final long sessionId = session.getSessionId();
        final String chatId = session.getUniqueId();
        final long localId = session.getLocalId();
        final MessageContent content = session.getContent();
        final ChatMessage.MessageStatus status = session.getStatus();
        final ChatMessage.MessageDirection direction = session.getDirection();
        final String signature = session.getSignature();
        final List<ContactEntry> contacts = session.getMentions();

        // The session id fills the owner slot, and the session's mentions become the contact list.
        return new SecuredChatMessage(sessionId, chatId, localId, content, status, direction, signature, contacts);
    }
}
