package com.alsara.corefeatures.userentry.state;

import com.alsara.corefeatures.request.conversation.ConversationRef;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Representation of user state.
 */
public final class UserState extends BaseMessage {
	/**
	 * The count starts at zero and changes only through setCount(); the owner is fixed when the
	 * state is built.
	 */
	private int count;
	private ConversationRef owner;

	/**
	 * Create a user state.
	 * 
	 * @param owner
	 *            owner of this user.
	 */
	public UserState(ConversationRef owner) {
		this.owner = owner;
	}

	/**
	 * Get the owner of this user.
	 */
	public ConversationRef getOwner() {
		return owner;
	}

	/**
	 * Set the count of the user.
	 * 
	 * @param count
	 *            count of the user.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Get the count of the user.
	 */
	public int getCount() {
		return count;
	}
}
