/*
 * Processes one recall result in a fixed order. It applies status side effects, writes the message
 * send status, records order and recall data in the preferences store, and, on success, updates
 * expiry and read time when the serial is the current user's id. All stores come from Services on
 * each call.
 */
package com.alsara.corefeatures.message.base.handler;

import com.alsara.corefeatures.base2.ChatWriteRepository;
import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.services.Services;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.util.NetUtils;

public class RemoveResultHandler {

	/**
	 * Status and send-status updates run before setOrder and recordRecall, and the self check runs
	 * last and only on success.
	 */
	public void handle(RecallDetail recallDetail) {
		handleStatus(recallDetail);
		updateSendStatus(recallDetail);
		Services.getPreferences().setOrder(recallDetail.getSerial(), recallDetail.getRecallTime());
		Services.getPreferences().recordRecall(recallDetail);
		if (recallDetail.isSucceeded()) {
			notifyIfSelf(recallDetail.getSerial(), recallDetail.getRecallTime());
		}
	}

	/**
	 * Protected and not final, so subclasses may supply a different user id than the account
	 * holder's.
	 */
	protected long currentUserId() {
		return ServiceLookup.getAccountHolder().getUserId();
	}

	/**
	 * Runs only when the serial equals the current user's id; then the expiry and the group
	 * service read time both get the recall time.
	 */
	private void notifyIfSelf(long recipient, long time) {
		if (recipient == currentUserId()) {
			Services.getPreferences().setExpiry(recipient, time);
			Services.getGroupService().updateReadTime(recipient, time);
		}
	}

	/**
	 * Success adds a notification entry, DIALOGIST_IN_YOUR_BLACKLIST removes that contact, and
	 * every other status changes nothing here.
	 */
	private void handleStatus(RecallDetail recallDetail) {
		final SendResult status = recallDetail.getStatus();
		switch (status) {
			case SUCCEEDED:
				Services.getNotificationService().notifyEntry(recallDetail.getSerial(), recallDetail.getText(),
						recallDetail.getRecallTime());
				break;
			case DIALOGIST_IN_YOUR_BLACKLIST:
				Services.getNetworkService().removeContact(recallDetail.getSerial());
				break;
			default:
				break;

		}
	}

	/**
	 * On success, the status is SERVER_RECEIVED unless the id looked up by the message text has
	 * timed out, in which case it is FAILED. On failure, the status is always FAILED, with a
	 * sub-status only for IN_DIALOGIST_BLACKLIST or EXIST_ILLEGAL_CHAR.
	 */
	private void updateSendStatus(RecallDetail recallDetail) {
		final ChatWriteRepository store = Services.getPreferences();
		final ChatMessage.MessageStatus status;
		int subStatus = 0;
		if (recallDetail.isSucceeded()) {
			final boolean timedOut = NetUtils.isTimedOut(store.getIdByName(recallDetail.getText()));
			status = timedOut ? ChatMessage.MessageStatus.FAILED : ChatMessage.MessageStatus.SERVER_RECEIVED;
		} else {
			status = ChatMessage.MessageStatus.FAILED;
			final SendResult result = recallDetail.getStatus();
			if (result == SendResult.IN_DIALOGIST_BLACKLIST || result == SendResult.EXIST_ILLEGAL_CHAR) {
				subStatus = result.getValue();
			}
		}
		// A non-zero sub-status selects the overload that stores it. Otherwise the plain overload
		// receives the same status, FAILED or SERVER_RECEIVED.
		if (subStatus != 0) {
			store.updateStatus(recallDetail.getSerial(),
					recallDetail.getText(),
					recallDetail.getMessageId(),
					recallDetail.getRecallTime(),
					status, subStatus);
		} else {
			store.updateStatus(recallDetail.getSerial(),
					recallDetail.getText(),
					recallDetail.getMessageId(),
					recallDetail.getRecallTime(),
					ChatMessage.MessageStatus.FAILED == status ? ChatMessage.MessageStatus.FAILED
							: ChatMessage.MessageStatus.SERVER_RECEIVED);
		}
	}

}
