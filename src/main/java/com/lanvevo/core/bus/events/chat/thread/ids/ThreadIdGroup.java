/*
 * Group thread id variant; the id itself is kept by ThreadIdBase.
 */
package com.lanvevo.core.bus.events.chat.thread.ids;

public final class ThreadIdGroup extends ThreadIdBase {

    public ThreadIdGroup(long id) {
        super(id);
    }
}
