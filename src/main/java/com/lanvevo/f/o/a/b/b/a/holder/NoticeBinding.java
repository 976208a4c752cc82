/*
 * Holds the RidVidDelInput given at construction in a final field of this BaseMessage; no getter
 * exposes it.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.RidVidDelInput;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class NoticeBinding extends BaseMessage {
    private final RidVidDelInput source;

    public NoticeBinding(RidVidDelInput config) {
        source = config;
    }
}
