package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.NullAware;

/**
 * Conversation data that carries a ChatType and reports whether it is a null placeholder.
 */
public interface TypedUserData extends NullAware {
    /**
     * Type of the conversation
     * {@link ChatType}
     */
    ChatType getType();
}
