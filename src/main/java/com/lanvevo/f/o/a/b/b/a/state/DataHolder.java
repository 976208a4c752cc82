/*
 * Response message carrying one LabelValue, set once in the constructor and returned unchanged by
 * getItem. The class is not final.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.value.LabelValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class DataHolder extends BaseMessage {

    private final LabelValue item;

    public DataHolder(LabelValue item) {
        this.item = item;
    }

    public LabelValue getItem() {
        return item;
    }

}
