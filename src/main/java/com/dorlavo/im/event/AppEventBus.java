package com.dorlavo.im.event;

import com.google.common.eventbus.EventBus;

public class AppEventBus {
    /**
     * A single bus is shared across the app; Java class initialization makes its creation
     * thread-safe.
     */
    public static EventBus getEventBus() {
        return EventBusHolder.bus;
    }

    // Holder class so the shared bus is created on first use.
    private static class EventBusHolder {
        private static final EventBus bus = new EventBus();
    }
}
