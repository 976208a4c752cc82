/*
 * Runs a database update for one chat message, choosing the facade by the side and kind of chat
 * the message came from. Private messages go to ChatMessageFacade keyed by message time. Group
 * messages go to ChatFacade and secured messages to SecuredChatFacade, both keyed by server time.
 * Every call also passes the message key and receiver id.
 */
package com.dorlavo.im.chat.messagedelete;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;

public class DeleteMessageRunnable implements Runnable {

	/**
	 * Prefix for each log line, joined to the text without a space.
	 */
	private final String tag = "DeleteMessageInDatabaseRunnable";

	private ChatMessage message;

	public DeleteMessageRunnable(ChatMessage chatMessage) {
		this.message = chatMessage;
	}

	@Override
	public void run() {
		// Message kinds not listed here run nothing.
		switch (this.message.getMessageFrom()) {
		case MESSAGE_TO:
		case MESSAGE_FROM:
			// delete private message record in database
			ChatMessageFacade.getInstance().updateContent(message.getMsgTime(),
					message.getMsgKey(), message.getReceiverId());
			Logger.log2(tag + "delete private message record in database");
			break;
		case MESSAGE_GROUP_TO:
		case MESSAGE_GROUP_FROM:
		case MESSAGE_GROUP_TIPS:
			// delete group message record in database
			ChatFacade.getInstance().deleteMessageByKey(message.getServerTime(),
					message.getMsgKey(), message.getReceiverId());
			Logger.log2(tag + "delete group message record in database");
			break;
		case MESSAGE_SECURED_TO:
		case MESSAGE_SECURED_FROM:
			// delete secured message record in database
			SecuredChatFacade.getInstance().updateUnreadCount(
					message.getMsgKey(), message.getReceiverId(),
					message.getServerTime());
			Logger.log2(tag + "delete secured message record in database");
			break;
		case MESSAGE_TIPS:
			// delete tips record in database
			if (message.getSubtypeFlag() == ChatType.PRIVATE_CHAT) {
				ChatMessageFacade.getInstance().updateContent(
						message.getMsgTime(), message.getMsgKey(),
						message.getReceiverId());
			} else if (message.getSubtypeFlag() == ChatType.SECURED_PRIVATE_CHAT) {
				SecuredChatFacade.getInstance().updateUnreadCount(
						message.getMsgKey(), message.getReceiverId(),
						message.getServerTime());
			}
		default:
			break;
		}

	}
}
