package com.alsara.corefeatures.model.summary;

import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * A chat's summary as stored at the given time: its content and the keyboard markup parsed from it.
 */
public final class TimedChatSummary extends FixedTimed {

    private final String content;

    private final ActionGrid keyboard;

    public TimedChatSummary(final long timestamp, final String content, final ActionGrid keyboard) {
        super(timestamp);
        this.content = content;
        this.keyboard = keyboard;
    }
}
