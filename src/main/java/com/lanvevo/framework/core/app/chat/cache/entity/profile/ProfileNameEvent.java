/*
 * Pairs an entity id, handed to the superclass, with a name string that is stored and returned as
 * given, including null or empty.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.profile;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

/**
 * ProfileName设置事件，包括当前用户与群组
 */
public final class ProfileNameEvent extends IdentifiedEntity {
    private final String name;

    /**
     * @param entityId       ID,用户ID或群组ID
     * @param name           Profile.nickname
     */
    public ProfileNameEvent(long entityId, String name) {
        super(entityId);
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
