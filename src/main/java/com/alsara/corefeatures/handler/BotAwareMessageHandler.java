/*
 * Routes recall notifications by account kind and records recall positions. handleRecall asks the
 * cache whether the id is a bot, then writes the recall id as the order through the store from
 * getRecordStore. For the current user it also updates the group service read time. For anyone
 * else it only stores the optional note text as the name. handleEvent instead forwards the recall
 * id to the cache service store.
 */
package com.alsara.corefeatures.handler;

import com.google.common.base.Optional;
import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.chat.recall.Recallable;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.services.Services;

public abstract class BotAwareMessageHandler extends BaseChatHandler {

	protected final ConfiguredLongStore getMessageStore() {
		return Services.getCacheService();
	}

	protected final void handleRecall(final Recallable message) {
		long uin = message.getTime();
		long msgId = message.getRecallId();
		// The bot check runs before the self check, so an id marked as a bot never reaches the
		// read-time update, even when it equals the current user.
		if (AccountProfile.AccountType.BOT == getCache()
				.getProfileEditor(uin)) {
			updateState(uin, msgId);
		} else if (uin == getSelfUin()) {
			updateState(uin, msgId);
			Services.getGroupService()
					.updateReadTime(uin, msgId);
		} else {
			// This branch writes no order, and it saves nothing when the note is absent.
			handleTextContent(message);
		}
	}

	private void updateState(final long uin, final long msgId) {
		getRecordStore().setOrder(uin, msgId);
	}

	private void handleTextContent(final Recallable message) {
		Optional<String> content = message.getOptionalNote();
		if (content.isPresent()) {
			saveText(message.getTime(), content.get());
		}
	}

	private void saveText(final long acctId, final String value) {
		getRecordStore().setName(acctId, value);
	}

	@Override
	protected final void handleEvent(final RecallSummary message) {
		// When the current user sent it, the chat peer is used instead of the sender
		long uin = message.getId().getId() == getSelfUin() ? message.getTime()
				: message.getId().getId();
		getMessageStore().updateIfEnabled(uin, message.getRecallId());
	}


	protected abstract ChatWriteRepository getRecordStore();
}
