/*
 * Response message that wraps one CodeHolder, fixed at construction and held in a final field.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.CodeHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class CodeMessage extends BaseMessage {

    private final CodeHolder item;

    public CodeMessage(CodeHolder item) {
        this.item = item;
    }

}
