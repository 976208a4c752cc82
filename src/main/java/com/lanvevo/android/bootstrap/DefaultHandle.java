/*
 * A concrete AbstractEventSource with no added members, typed as an EventSource.
 */
package com.lanvevo.android.bootstrap;

import com.alsara.lib.behind.client.event.AbstractEventSource;
import com.alsara.lib.behind.client.event.EventSource;

public class DefaultHandle extends AbstractEventSource implements EventSource {
}
