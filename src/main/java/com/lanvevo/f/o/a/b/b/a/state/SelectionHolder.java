/*
 * Response message that holds one OptionalProfile, set once by the constructor and returned
 * unchanged by getItem.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.OptionalProfile;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class SelectionHolder extends BaseMessage {

    private final OptionalProfile item;

    public SelectionHolder(OptionalProfile item) {
        this.item = item;
    }

    public OptionalProfile getItem() {
        return item;
    }

}
