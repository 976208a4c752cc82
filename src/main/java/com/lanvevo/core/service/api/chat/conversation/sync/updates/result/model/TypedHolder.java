/*
 * Shared base that stores one ConversationScope for the list holders in this package. Its getter
 * is final, so subclasses cannot change how the scope is reported.
 */
package com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model;

import com.alsara.corefeatures.status.ConversationOptions.ConversationScope;

public abstract class TypedHolder {
    private final ConversationScope type;

    TypedHolder(ConversationScope type) {
        this.type = type;
    }

    public final ConversationScope getType() {
        return this.type;
    }
}
