/*
 * Abstract type that only requires subclasses to supply a queue of objects.
 */
package com.alsara.lib.behind.client.event.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class QueueHolder {

    protected abstract ConcurrentLinkedQueue<? extends Object> getListeners();
}
