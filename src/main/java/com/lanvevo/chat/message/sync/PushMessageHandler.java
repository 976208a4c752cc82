/*
 * Saves a list of call summaries for the current user through ChatDataManager in one call, and
 * does nothing when the list is empty.
 */
package com.lanvevo.chat.message.sync;

import com.lanvevo.chat.store.ChatDataManager;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.message.base.UserScopedBase;

import java.util.List;

public final class PushMessageHandler extends UserScopedBase {

    public void sendMessages(List<CallSummary> messages) {
        if (!messages.isEmpty()) {
            ChatDataManager.getInstance().saveGroupItems(currentUserId(), messages);
        }
    }
}
