/*
 * Has the same fields as GroupMemberEvent plus a text string. The message id goes to
 * IdentifiedEntity, and the rest are stored as given.
 */
package com.alsara.corefeatures.sync.model.notice;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class GroupNoticeEvent extends IdentifiedEntity {
    private final long operatorId;
    private final long time;
    private final ChatType group;
    private final String text;

    /**
     * The order is messageId, group, operatorId, time, text. OperatorId and time are both longs,
     * so a swap between them still compiles.
     */
    public GroupNoticeEvent(long messageId, ChatType group, long operatorId, long time, String text) {
        super(messageId);
        this.operatorId = operatorId;
        this.group = group;
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return this.time;
    }

    public long getOperatorId() {
        return this.operatorId;
    }

    public ChatType getGroup() {
        return this.group;
    }

    public String getText() {
        return this.text;
    }
}
