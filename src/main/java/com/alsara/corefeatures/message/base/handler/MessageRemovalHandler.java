/*
 * Deletes a chat message when a user is removed. Removal is unconditional when the removed user is
 * the current account; otherwise it depends on the value the chat store returns for the message.
 */
package com.alsara.corefeatures.message.base.handler;

import com.google.common.base.Optional;
import com.alsara.corefeatures.base2.ChatBase;
import com.alsara.corefeatures.message.base.UserScopedBase;
import com.alsara.corefeatures.services.Services;

public abstract class MessageRemovalHandler extends UserScopedBase {

    /**
     * Self-removal deletes without any lookup. For anyone else, removeIfMatch first compares the
     * store's value for the message.
     */
    protected void removeMessage(long messageId, long removedUserId) {
        boolean isSelf = currentUserId() == removedUserId;
        if (isSelf) {
            getStore().deleteMessage(messageId);
        } else {
            removeIfMatch(messageId, removedUserId);
        }
    }

    private ChatBase getStore() {
        return Services.getChatService();
    }

    private void removeIfMatch(long messageId, long removedUserId) {
        ChatBase store = getStore();
        Optional<Long> checkUserId = store.getMessageTime(messageId);
        // An absent value, or one different from removedUserId, keeps the message. For example, a
        // stored value of 42 with removedUserId 42 deletes it, while 41 leaves it.
        if (checkUserId.isPresent() && checkUserId.get() == removedUserId) {
            store.deleteMessage(messageId);
        }
    }

}
