/*
 * Narrows the inherited listener queue to StatusVisitor, so EventDispatcher's notify methods reach
 * only those listeners.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.messages.listeners.StatusVisitor;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class MediaEventDispatcher extends EventDispatcher {
    @Override
    protected abstract ConcurrentLinkedQueue<? extends StatusVisitor> getListeners();
}
