/*
 * Base for chat event handlers: subclasses supply the contact cache through getCache and implement
 * handleEvent, while the shared helpers read the signed-in user id from ServiceLookup, update
 * cached names, save session settings and pass chat messages to the sync service.
 */
package com.alsara.corefeatures.handler;

import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.context.ServiceLookup;

public abstract class BaseChatHandler {

	/**
	 * The account holder is looked up again on every call instead of being kept in a field.
	 */
	protected final long getSelfUin() {
		return ServiceLookup.getAccountHolder().getUserId();
	}


	protected final void handleSenderMessage(final RecallSummary.RecallTarget message) {
		long uin = message.getId();
		// No name is written for the user's own id or for any id the cache marks as official.
		if (uin != getSelfUin() && !getCache().isOfficial(uin)) {
			getCache().updateName(uin, message.getLabel());
		}
	}


	protected final void applyAccountInfo(final RecallSummary event) {
		// Nothing is saved when the summary carries no session.
		if (event.getSession().isPresent()) {
			getCache().saveSetting(event.getSession().get());
		}
	}


	protected final void dispatchChatMessage(final ChatMessage message) {
		Services.getSyncService().dispatch(message);
	}


	protected abstract void handleEvent(RecallSummary event);


	protected abstract ContactBase getCache();
}
