/*
 * Callbacks for clearing unread counts or deleting a conversation by id.
 */
package com.dorlavo.im.message;

/**
 * 会话监听器
 */
public interface ConversationListener {
	void onUnreadCleared(long uid);

	void onConversationDeleted(long uid, boolean deleted);
}
