/*
 * Conversation subtype for secured private chat messages. It passes all eight constructor values
 * to the parent unchanged and reports SECURED_PRIVATE_CHAT as its type whatever the input. The
 * other accessors are aliases of parent getters, so several names return the same value.
 */
package com.lanvevo.chat.secret.cache.model.entry.message;

import com.alsara.corefeatures.conversation.Conversation;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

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
		// Fixed constant. Nothing passed to the constructor affects it.
		return ChatType.SECURED_PRIVATE_CHAT;
	}

	// The values under the names the chat code reads them by, in the slots
	// SecuredChatMessageFactory fills: the uuid as title, the local id as last-read time.

	public String getMessageKey() {
		return getTitle();
	}

	public String getKey() {
		return getTitle();
	}

	public String getSenderName() {
		return getTitle();
	}

	public long getId() {
		return getLastReadTime();
	}

	public MessageContent getKind() {
		return getInfo();
	}

	public MessageContent getContent() {
		return getInfo();
	}

	public ChatMessage.MessageDirection getDirection() {
		// Returns the parent's getOwner value, typed as a direction.
		return getOwner();
	}

	public String getText() {
		// Reads the parent's summary, not the content that getContent returns.
		return getSummary();
	}
}
