/*
 * Holds the same data as ProfileNameEvent under a separate type: an entity id for the superclass
 * plus a name returned unchanged.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.profile;

import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class ProfileRefreshEvent extends IdentifiedEntity {
    private final String name;

    /**
     * @param entityId       ID,用户ID或群组ID
     * @param name           Profile.nickname
     */
    public ProfileRefreshEvent(long entityId, String name) {
        super(entityId);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
