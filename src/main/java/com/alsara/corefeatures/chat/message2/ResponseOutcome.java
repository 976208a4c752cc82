/*
 * Pairs a bot status with a MessageInfo. Success is an identity check against BotStatus.SUCCEED,
 * and the result is returned whatever the status.
 */
package com.alsara.corefeatures.chat.message2;

import com.alsara.corefeatures.status.BotCodes;

public final class ResponseOutcome {

	private final BotCodes.BotStatus status;
	private final MessageInfo result;

	public ResponseOutcome(BotCodes.BotStatus status, MessageInfo result) {
		this.status = status;
		this.result = result;
	}

	public MessageInfo getResult() {
		return result;
	}

	public boolean isSucceeded() {
		return BotCodes.BotStatus.SUCCEED == this.status;
	}

}
