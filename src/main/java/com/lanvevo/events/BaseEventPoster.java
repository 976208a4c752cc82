/*
 * Shared abstract parent for the event posters that extend AbstractEventSink.
 */
package com.lanvevo.events;

import com.alsara.corefeatures.events.AbstractEventSink;

public abstract class BaseEventPoster extends AbstractEventSink {
}
