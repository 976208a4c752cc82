/*
 * Wraps an ItemModel as a BaseMessage; it is stored once in a final field and returned as-is by
 * getSource.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.ItemModel;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class SourceRef extends BaseMessage {

    private final ItemModel source;

    public SourceRef(ItemModel source) {
        this.source = source;
    }

    public ItemModel getSource() {
        return source;
    }

}
