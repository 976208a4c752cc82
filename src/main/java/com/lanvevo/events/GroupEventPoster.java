/*
 * Singleton that posts group membership changes on a private Guava EventBus, one holder object per
 * call.
 */
package com.lanvevo.events;

import com.google.common.eventbus.EventBus;
import com.lanvevo.core.bus.events.group.CollectionHolder;
import com.lanvevo.core.bus.events.group.IdHolder;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.events.EventBusRegistrar;

import java.util.Collection;

public final class GroupEventPoster extends EventBusRegistrar {
    private static final GroupEventPoster INSTANCE = new GroupEventPoster();
    private final EventBus eventBus = new EventBus();

    private GroupEventPoster() {
    }

    public static GroupEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    /**
     * Unlike the block batch, this method has no empty check, so an empty collection is still
     * posted.
     */
    public void postGroupMembers(Collection<GroupInfo> members) {
        eventBus().post(new CollectionHolder(members));
    }

    /**
     * Removal is keyed by a single id wrapped in an IdHolder.
     */
    public void postGroupRemoved(long userId) {
        eventBus().post(new IdHolder(userId));
    }
}
