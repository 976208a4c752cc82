/*
 * Direct thread id variant; the id itself is kept by ThreadIdBase.
 */
package com.lanvevo.core.bus.events.chat.thread.ids;

public final class ThreadIdDirect extends ThreadIdBase {

    public ThreadIdDirect(long id) {
        super(id);
    }
}
