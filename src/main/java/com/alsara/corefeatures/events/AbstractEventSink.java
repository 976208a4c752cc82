/*
 * Adds one abstract page-loading hook to the event-bus registration base.
 */
package com.alsara.corefeatures.events;

public abstract class AbstractEventSink extends EventBusRegistrar {

    public abstract void loadPage(long companionId, String state);

}
