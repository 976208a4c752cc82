/*
 * Builds a ShareCard from a decoded ChatDescriptor. The id, caption, description and pinned flag
 * come from the descriptor, and the display name comes from GroupManager using the same id.
 */
package com.lanvevo.message.convert;

import com.lanvevo.chat.secret.data.chat.record.ChatDescriptor;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.action.ShareCard;

public final class UserModelConverter {

    public static ShareCard toUserModel(ChatDescriptor input) {
        String caption = input.getCaption();
        String description = input.getDescription();
        String displayName = GroupManager.getInstance().getDisplayName(input.getId());
        long id = input.getId();
        boolean pinned = input.isPinned();

        return new ShareCard(id, displayName, caption, description, pinned);
    }
}
