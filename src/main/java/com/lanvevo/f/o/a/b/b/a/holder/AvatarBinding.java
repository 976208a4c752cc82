/*
 * Carries the IdTitleData given to its constructor inside a BaseMessage; the field is final and
 * has no getter.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class AvatarBinding extends BaseMessage {

    private final IdTitleData source;

    public AvatarBinding(IdTitleData source) {
        this.source = source;
    }
}
