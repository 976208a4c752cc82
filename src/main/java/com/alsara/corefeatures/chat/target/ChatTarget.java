/*
 * Abstract base for a chat destination that holds a target id and an owner id. Its protected
 * constructor lets only subclasses build one.
 */
package com.alsara.corefeatures.chat.target;

public abstract class ChatTarget {

    private final long targetId;
    private final long ownerId;

    protected ChatTarget(long targetId, long ownerId) {
        this.targetId = targetId;
        this.ownerId = ownerId;
    }

    public final long getOwnerId() {
        return ownerId;
    }

    public final long getTargetId() {
        return targetId;
    }

}
