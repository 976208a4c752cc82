/*
 * Forwards handler registration and removal to a Guava EventBus that subclasses supply; the final
 * methods let them change only which bus is used.
 */
package com.alsara.corefeatures.events;

import com.google.common.eventbus.EventBus;

public abstract class EventBusRegistrar {
    protected abstract EventBus eventBus();

    public final void register(Object handler) {
        eventBus().register(handler);
    }

    public final void unregister(Object handler) {
        eventBus().unregister(handler);
    }

}
