/*
 * Singleton whose one method posts an account's member list on a private Guava EventBus.
 */
package com.lanvevo.events;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.EventBus;
import com.lanvevo.core.bus.events.group.list.ListHolder;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.alsara.corefeatures.events.EventBusRegistrar;

public final class MemberEventPoster extends EventBusRegistrar {
    private static final MemberEventPoster INSTANCE = new MemberEventPoster();
    private final EventBus eventBus = new EventBus();

    private MemberEventPoster() {
    }

    public static MemberEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    /**
     * The list is already immutable, so it is passed on without copying, and the account id and
     * the list reach subscribers together in one ListHolder.
     */
    public void postMemberList(long accountId, ImmutableList<FlaggedEvent> token) {
        this.eventBus.post(new ListHolder(accountId, token));
    }
}
