/*
 * Abstract BaseMessage subtype that adds one boolean flag, which stays false until setFlag is
 * called.
 */
package com.alsara.lib.behind.client.api.message.data.response;

public abstract class FlagMessage extends BaseMessage {

	private boolean flag;

	public FlagMessage() {
		super();
	}

	public final boolean getFlag() {
		return this.flag;
	}

	public final void setFlag(boolean pFlag) {
		this.flag = pFlag;
	}
}
