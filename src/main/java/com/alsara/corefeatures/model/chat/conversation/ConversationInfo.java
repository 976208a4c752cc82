/*
 * Contract for a conversation list entry: its Details value and, when there is one, a snapshot of
 * the last message, along with the text and expiry from Expirable.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.entity.Details;

public interface ConversationInfo extends Expirable {

    Details getKind();

    Optional<Conversation.MessageSnapshot> getLastMessage();
}
