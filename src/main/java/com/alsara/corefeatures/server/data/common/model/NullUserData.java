/*
 * Null-object form of TypedUserData: isNull always returns true and getType always returns
 * UNKNOWN, and subclasses cannot override either.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.alsara.corefeatures.model.message.ChatType;

public abstract class NullUserData implements TypedUserData {
    @Override
    public final boolean isNull() {
        return true;
    }

    @Override
    public final ChatType getType() {
        return ChatType.UNKNOWN;
    }
}
