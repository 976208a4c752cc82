/*
 * Singleton that signals the start and end of a sync on a private Guava EventBus, using two marker
 * events that take no arguments.
 */
package com.lanvevo.events;

import com.google.common.eventbus.EventBus;
import com.lanvevo.f.g.e.c.SyncStartedEvent;
import com.lanvevo.f.g.e.c.SyncFinishedEvent;
import com.alsara.corefeatures.events.EventBusRegistrar;

public final class SyncEventPoster extends EventBusRegistrar {
    private static final SyncEventPoster INSTANCE = new SyncEventPoster();
    private final EventBus eventBus = new EventBus();

    private SyncEventPoster() {
    }

    public static SyncEventPoster getInstance() {
        return INSTANCE;
    }

    @Override
    protected EventBus eventBus() {
        return this.eventBus;
    }

    /**
     * Nothing pairs the two calls, so a start without a matching finish is posted as it is.
     */
    public void postSyncStarted() {
        eventBus().post(new SyncStartedEvent());
    }

    public void postSyncFinished() {
        eventBus().post(new SyncFinishedEvent());
    }
}
