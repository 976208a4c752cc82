/*
 * Drains pending chat messages. It gathers them from the private, group and secured chat managers
 * into one list. A self-reposting Runnable then sends them one at a time through the manager that
 * matches each message's chat type.
 */
package com.lanvevo.f.sync;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.executor.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches pending chat messages one at a time.
 */
public final class MessageDispatcher {

    /**
     * Collects the pending messages and dispatches one of them every 50 ms.
     */
    public void dispatchPending() {

        // The list holds private messages first, then group unread messages, then secured
        // messages; each run takes index 0, so sending follows that order.
        final List<ChatMessage> pending = collectPending();

        if (pending.isEmpty()) {
            return;
        }

		// The Runnable shares the pending list. Each run removes the head, and the finally block
		// reposts the Runnable while items remain, so three messages go out about 50, 100 and 150
		// ms after this call. The finally block also reposts when dispatchMessage throws, so one
		// failure does not stop the remaining messages.
		final Runnable task = new Runnable() {

			@Override
			public void run() {

				try {
					if (pending.isEmpty()) {
						return;
					}
					dispatchMessage(pending.remove(0));
				} finally {
					if (!pending.isEmpty()) {
						TaskDispatcher.postDelayed(this, 50L);
					}
				}
				
			}
		};

		if (!pending.isEmpty()) {
			TaskDispatcher.postDelayed(task, 50L);
		}
    }

    private GroupChatManager getGroupManager() {
        return GroupChatManager.getInstance();
    }

    private List<ChatMessage> collectPending() {

        final List<ChatMessage> messages = new ArrayList<ChatMessage>();

        messages.addAll(getPrivateChatManager().listAllMessages());
        messages.addAll(getGroupManager().getUnreadList());
        messages.addAll(getSecuredChatManager().listLatestMessages());

        return messages;
    }

    private ChatSessionManager getPrivateChatManager() {
        return ChatSessionManager.getInstance();
    }

    private SecuredChatSessionManager getSecuredChatManager() {
        return SecuredChatSessionManager.getInstance();
    }

    /**
     * Class.cast throws ClassCastException if the object does not match its chat type. Chat types
     * other than the three listed are dropped without being sent.
     */
    private void dispatchMessage(final ChatMessage message) {
        switch (message.getChatType()) {
            case GROUP_CHAT:
                getGroupManager().displayMessage(GroupChatSession.class.cast(message));
                break;
            case PRIVATE_CHAT:
                getPrivateChatManager().handleOutgoingMessage(PrivateChatMessage.class.cast(message));
                break;
            case SECURED_PRIVATE_CHAT:
                getSecuredChatManager().sendMessage(SecretChatSession.class.cast(message));
                break;
            default:
                break;
        }
    }
}
