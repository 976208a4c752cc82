/*
 * Hands out one Guava EventBus, shared across the process, through a static getter. The bus is
 * created lazily the first time a caller asks for it, using a holder class.
 */
package com.dorlavo.im.chat.photo.event;

import com.google.common.eventbus.EventBus;

public class EventBusProvider {
    private static class BusHolder {
        private static final EventBus bus = new EventBus();
    }

    public static EventBus getEventBus() {
        return BusHolder.bus;
    }
}
