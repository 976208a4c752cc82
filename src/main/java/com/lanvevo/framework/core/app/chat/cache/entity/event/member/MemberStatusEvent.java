/*
 * Pairs an entity id, held by the superclass, with a member id and a ChatType; the getters return
 * the constructor's values unchanged.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.event.member;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * 成员状态事件，由群ID或聊天ID及成员ID构成
 *
 */
public final class MemberStatusEvent extends IdentifiedEntity {
    private final ChatType type;
    private final long memberId;

    /**
     * @param entityId       群ID或者聊天ID
     * @param chatType       会话类型，群或者个人
     * @param memberId       成员ID
     */
    public MemberStatusEvent(long entityId, ChatType chatType, long memberId) {
        super(entityId);
        // chatType is not checked, so a null type is stored and later returned by getType.
        this.type = chatType;
        this.memberId = memberId;
    }

    public final long getMemberId() {
        return memberId;
    }

    public ChatType getType() {
        return type;
    }
}
