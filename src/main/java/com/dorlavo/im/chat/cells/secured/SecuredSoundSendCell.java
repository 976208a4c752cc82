/*
 * A sound send cell for secured chats that reports its own type and forces the secured sound
 * upload type when binding. After a successful send, it saves a secret-chat copy of the message
 * through a cache-manager task, then writes the saved ids back into the message.
 */
package com.dorlavo.im.chat.cells.secured;

import com.lanvevo.android.upload.UploadContract.UploadType;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.personalsend.SoundCell;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.MessageConverter;

public final class SecuredSoundSendCell extends SoundCell {

	@Override
	public MessageType getType() {
		return MessageType.SECURED_SEND_SOUND;
	}

	@Override
	protected void onSendSuccess() {
		// The conversion and save run as a task on the chat cache manager rather than inline in
		// the send callback.
		ChatCacheManager.getInstance().runTask(new Cancelable() {
			@Override
			public void execute() {
				SecretChatSession session1 = MessageConverter.toOutgoingSecretMessage(message);
				// A null conversion saves nothing and leaves the message ids unchanged.
				if (session1 != null) {
					if (message.shouldResetSeq()) {
						// reset the sequence number before saving
						session1.setSeqNo(0);
					}
					SecuredChatFacade.getInstance().saveGroupInfo(session1);
					if (message != null) {
						// The ids are copied only after saveGroupInfo, so the message carries the
						// key and server id read from the saved session.
						message.setMsgKey(session1.getUniqueId());
						message.setServerId(session1.getServerId());
					}
				}
			}
		});
	}

	@Override
	protected void onSendFailed() {
		SecuredChatFacade.getInstance().hasMessage(message.getConversationId(), message.getUniqueId());
	}

	@Override
	protected void bindSoundMessage(ChatMessageViewHolder h, String url, UploadType t, boolean left) {
		// Whatever upload type the caller passes is replaced with securedsound.
		super.bindSoundMessage(h, url, UploadType.securedsound, left);
	}

}
