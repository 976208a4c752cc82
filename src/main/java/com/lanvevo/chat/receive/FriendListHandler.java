/*
 * Hands the whole immutable list of toggle actions to the chat manager's chat store in one call,
 * with no filtering or conversion.
 */
package com.lanvevo.chat.receive;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.sync.ChatManager;
import com.alsara.corefeatures.model.action.ToggleAction;

/**
 * Saves a list of {@link ToggleAction} entries.
 */
public final class FriendListHandler {

    public void saveContacts(final ImmutableList<ToggleAction> immutableList) {
        ChatManager.getChatStore().saveChatEntities(immutableList);
    }
}
