/*
 * Package-private base storing one id in a final long for ThreadIdDirect and ThreadIdGroup.
 */
package com.lanvevo.core.bus.events.chat.thread.ids;

abstract class ThreadIdBase {
    private final long id;

    ThreadIdBase(long id) {
        this.id = id;
    }
}
