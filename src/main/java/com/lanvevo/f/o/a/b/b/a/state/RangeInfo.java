/*
 * Mutable response message with a start, an end and a name, each set by its own setter. Start and
 * end begin at 0 and name at null, and no order between start and end is enforced.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class RangeInfo extends BaseMessage {

    private long start;
    private long end;
    private String name;

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public String getName() {
        return this.name;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setName(String name) {
        this.name = name;
    }

}
