/*
 * Immutable pair of a room id and a GroupInfo.SendLimit. RequestParams reads it to build the rid
 * and mu request fields.
 */
package com.alsara.corefeatures.request.conversation;

import com.alsara.corefeatures.model.group.GroupInfo;

public final class ConversationRef {
    private final GroupInfo.SendLimit mode;
    private final long roomId;

    /**
     * Stores sendLimit without a check, so a null mode throws a NullPointerException once
     * RequestParams calls getValue on it.
     */
    public ConversationRef(long roomId, GroupInfo.SendLimit sendLimit) {
        this.roomId = roomId;
        this.mode = sendLimit;
    }

    public GroupInfo.SendLimit getMode() {
        return this.mode;
    }

    public long getRoomId() {
        return this.roomId;
    }
}
