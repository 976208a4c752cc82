/*
 * Carries one member id alongside the entity id given to the superclass; both are set once in the
 * constructor and only read afterwards.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.member;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * 成员ID事件
 *
 */
public final class MemberIdEvent extends IdentifiedEntity {
    private final long memberId;

    /**
     * @param entityId       群ID或者聊天ID
     * @param memberId       成员ID
     */
    public MemberIdEvent(long entityId, long memberId) {
        super(entityId);

        this.memberId = memberId;
    }

    public final long getMemberId() {
        return memberId;
    }
}
