package com.lanvevo.chat;

import com.alsara.corefeatures.model.chat.conversation.ConversationInfo;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

/**
 * A chat record that also exposes the account type of the other party.
 */
public interface PrivateRecord extends ChatRecord, ConversationInfo {

    AccountType getAccountType();
}
