/*
 * BaseRequest variant that adds start and end times to the reason, detail and device name passed
 * to the superclass. All of these values are fixed at construction.
 */
package com.alsara.lib.behind.client.q.f.model;

import com.alsara.lib.behind.client.datamodel.enums.DisconnectReason;

public final class TimedRequest extends BaseRequest {
    private final long start;
    private final long end;

    public TimedRequest(final DisconnectReason reason, final String detail, final String deviceName,
            final long start, final long end) {
        super(reason, detail, deviceName);
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return end;
    }
}
