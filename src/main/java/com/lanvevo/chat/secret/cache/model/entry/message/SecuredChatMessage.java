package com.lanvevo.chat.secret.cache.model.entry.message;

import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

/**
 * Conversation entry whose type is always the secured private chat.
 */
public final class SecuredChatMessage extends Conversation
{
	public SecuredChatMessage(
			final long ownerId,
			final String chatId,
			final long localId,
			final MessageContent info,
			final ChatMessage.MessageStatus state,
			final ChatMessage.MessageDirection kind,
			final String sig,
			final List<ContactEntry> keyList)
	{
		super(ownerId, chatId, localId, info, state, kind, sig, keyList);
	}

	@Override
	public ChatType getType() {
		return ChatType.SECURED_PRIVATE_CHAT;
	}

}
