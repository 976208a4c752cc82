/*
 * Stores the PageResult given to its constructor in a final field of this BaseMessage.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.PageResult;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class ShareBinding extends BaseMessage {
    private final PageResult source;

    public ShareBinding(PageResult config) {
        source = config;
    }
}
