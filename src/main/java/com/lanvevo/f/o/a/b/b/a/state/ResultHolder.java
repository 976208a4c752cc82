/*
 * Response message carrying a single AccessRule, fixed at construction and returned by getItem as
 * the same reference it was given.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ResultHolder extends BaseMessage {

    private final AccessRule item;

    public ResultHolder(AccessRule item) {
        this.item = item;
    }

    public AccessRule getItem() {
        return item;
    }

}
