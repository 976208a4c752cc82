/*
 * Keeps the OptionalIdPairData passed at construction in a final field of this BaseMessage, with
 * no accessor.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public class PanelBinding extends BaseMessage {
    private final OptionalIdPairData source;

    public PanelBinding(OptionalIdPairData config) {
        source = config;
    }
}
