package com.lanvevo.chat;

import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.conversation.Conversation.MessageSnapshot;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.entity.Details;

public final class PrivateChat extends Conversation implements PrivateRecord {

    /**
     * Kept so a private chat can report the account type of the other party.
     */
    private final AccountType accountType;
    private final boolean enabled;

    @Override
    public AccountType getAccountType() {
        return accountType;
    }

    @Override
    public TimelineItem.ItemType getType() {
        return TimelineItem.ItemType.PRIVATE_CHAT;
    }

    /**
     * The enabled flag is stored here and is not passed to Conversation.
     */
    public PrivateChat(long timestamp, int userId, String uiName, boolean enabled, Details avatar, MessageSnapshot snapshot, boolean starred, AccountType type, Long updatedAt) {
        super(timestamp, userId, uiName, avatar, starred, snapshot, updatedAt);
        this.enabled = enabled;
        this.accountType = type;
    }

}
